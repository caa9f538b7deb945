/* Stand-in for the Phonetisaurus grapheme-to-phoneme library (libphonetisaurus_jni) behind
 * com.cyviren.sphinxandroid.PhonGenerator. It loads no model: a word's phones are its letters,
 * upper-cased and separated by spaces. */
#include <jni.h>
#include <ctype.h>
#include <stdlib.h>
#include <string.h>

JNIEXPORT jint JNICALL Java_com_cyviren_sphinxandroid_PhonGenerator_Init(JNIEnv *env, jclass cls, jstring model) {
    return 1;
}

JNIEXPORT void JNICALL Java_com_cyviren_sphinxandroid_PhonGenerator_Destroy(JNIEnv *env, jclass cls, jint handle) {
}

JNIEXPORT jstring JNICALL Java_com_cyviren_sphinxandroid_PhonGenerator_GenPhone(JNIEnv *env, jclass cls,
        jint handle, jstring word) {
    const char *chars = (*env)->GetStringUTFChars(env, word, NULL);
    size_t len = strlen(chars);
    char *phones = malloc(len * 2 + 1);
    size_t n = 0;
    for (size_t i = 0; i < len; i++) {
        if (!isalpha((unsigned char) chars[i])) continue;
        if (n > 0) phones[n++] = ' ';
        phones[n++] = (char) toupper((unsigned char) chars[i]);
    }
    phones[n] = '\0';
    (*env)->ReleaseStringUTFChars(env, word, chars);
    jstring result = (*env)->NewStringUTF(env, phones);
    free(phones);
    return result;
}

/* Stand-in for the CMU-Cambridge language model toolkit library (libcmuclmtk_jni) behind
 * com.cyviren.sphinxandroid.LmGenerator. It builds no statistical model: the generated file
 * lists the words added, one per line. */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAX_WORDS 4096

static char *words[MAX_WORDS];
static int word_count = 0;

JNIEXPORT jint JNICALL Java_com_cyviren_sphinxandroid_LmGenerator_InitGrammar(JNIEnv *env, jclass cls, jstring dir) {
    for (int i = 0; i < word_count; i++) free(words[i]);
    word_count = 0;
    return 1;
}

JNIEXPORT void JNICALL Java_com_cyviren_sphinxandroid_LmGenerator_AddWordToGrammar(JNIEnv *env, jclass cls,
        jint handle, jstring word) {
    if (word_count >= MAX_WORDS) return;
    const char *chars = (*env)->GetStringUTFChars(env, word, NULL);
    words[word_count++] = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, word, chars);
}

JNIEXPORT void JNICALL Java_com_cyviren_sphinxandroid_LmGenerator_GenerateGrammar(JNIEnv *env, jclass cls,
        jint handle, jstring filename) {
    const char *path = (*env)->GetStringUTFChars(env, filename, NULL);
    FILE *out = fopen(path, "w");
    (*env)->ReleaseStringUTFChars(env, filename, path);
    if (out == NULL) return;
    for (int i = 0; i < word_count; i++) fprintf(out, "%s\n", words[i]);
    fclose(out);
}

/* Stand-in for the easr offline recognition engine (libeasr) behind com.cyviren.asr.easr.Asr.
 * It decodes no audio: the text heard is the system property "recognizer.heard" (unset means
 * silence), and an utterance ends at the first audio written. The heard text is a result
 * (confidence 100) when it equals a quoted word of the grammar. Messages go to
 * Asr.onRecognizerMessage: START_RECORD when recognition starts (the recognizer turns the mic on
 * only then), RESULT or SPEECH_TIMEOUT at the first audio. */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define MAX_WORDS 1024
#define MAX_PARAMS 16
#define MSG_START_RECORD 0x1000
#define MSG_SPEECH_TIMEOUT 0x1102
#define MSG_RESULT 0x2000

static char *words[MAX_WORDS];
static int word_count = 0;
static char *result = NULL;
static int params[MAX_PARAMS];
static int listening = 0;

static void send_message(JNIEnv *env, jclass asr, int msg) {
    jmethodID on_message = (*env)->GetStaticMethodID(env, asr, "onRecognizerMessage", "(I)I");
    (*env)->CallStaticIntMethod(env, asr, on_message, msg);
}

static void clear_result(void) {
    free(result);
    result = NULL;
}

static char *heard_text(JNIEnv *env) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get_property = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;)Ljava/lang/String;");
    jstring heard = (jstring) (*env)->CallStaticObjectMethod(env, system, get_property,
            (*env)->NewStringUTF(env, "recognizer.heard"));
    if (heard == NULL) return NULL;
    const char *chars = (*env)->GetStringUTFChars(env, heard, NULL);
    char *copy = chars[0] ? strdup(chars) : NULL;
    (*env)->ReleaseStringUTFChars(env, heard, chars);
    return copy;
}

JNIEXPORT jint JNICALL Java_com_cyviren_asr_easr_Asr_jniInitialize(JNIEnv *env, jclass cls, jstring dir) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_cyviren_asr_easr_Asr_jniRelease(JNIEnv *env, jclass cls) {
    clear_result();
    return 0;
}

JNIEXPORT jint JNICALL Java_com_cyviren_asr_easr_Asr_jniCreateGrammar(JNIEnv *env, jclass cls,
        jbyteArray data, jint length) {
    for (int i = 0; i < word_count; i++) free(words[i]);
    word_count = 0;
    char *text = calloc(length + 1, 1);
    (*env)->GetByteArrayRegion(env, data, 0, length, (jbyte *) text);
    /* every "word" between double quotes is one word of the grammar */
    char *p = text;
    while (word_count < MAX_WORDS && (p = strchr(p, '"')) != NULL) {
        char *end = strchr(p + 1, '"');
        if (end == NULL) break;
        words[word_count++] = strndup(p + 1, end - p - 1);
        p = end + 1;
    }
    free(text);
    return 0;
}

JNIEXPORT void JNICALL Java_com_cyviren_asr_easr_Asr_jniStartRecognize(JNIEnv *env, jclass cls, jstring grammar) {
    clear_result();
    listening = 1;
    send_message(env, cls, MSG_START_RECORD);
}

JNIEXPORT void JNICALL Java_com_cyviren_asr_easr_Asr_jniStopRecognize(JNIEnv *env, jclass cls) {
    listening = 0;
    clear_result();
}

JNIEXPORT void JNICALL Java_com_cyviren_asr_easr_Asr_jniSetParameter(JNIEnv *env, jclass cls, jint type, jint value) {
    if (type >= 0 && type < MAX_PARAMS) params[type] = value;
}

JNIEXPORT void JNICALL Java_com_cyviren_asr_easr_Asr_jniWriteAudioData(JNIEnv *env, jclass cls,
        jbyteArray data, jint size) {
    if (!listening) return;
    listening = 0;
    char *heard = heard_text(env);
    if (heard == NULL) {
        send_message(env, cls, MSG_SPEECH_TIMEOUT);
        return;
    }
    for (int i = 0; i < word_count; i++) {
        if (strcmp(words[i], heard) == 0) {
            result = strdup(heard);
            break;
        }
    }
    free(heard);
    send_message(env, cls, MSG_RESULT);
}

JNIEXPORT jint JNICALL Java_com_cyviren_asr_easr_Asr_jniGetResultCount(JNIEnv *env, jclass cls) {
    return result != NULL ? 1 : 0;
}

JNIEXPORT jstring JNICALL Java_com_cyviren_asr_easr_Asr_jniGetResultText(JNIEnv *env, jclass cls, jint index) {
    return (result != NULL && index == 0) ? (*env)->NewStringUTF(env, result) : NULL;
}

JNIEXPORT jint JNICALL Java_com_cyviren_asr_easr_Asr_jniGetResultConfidence(JNIEnv *env, jclass cls, jint index) {
    return (result != NULL && index == 0) ? 100 : 0;
}

/* Stand-in for the Aitalk4 offline recognition engine (libAitalk4) behind
 * com.iflytek.asr.AsrService.Asr. It decodes no audio: the text heard is the system property
 * "recognizer.heard" (unset means silence), and an utterance ends at the first audio appended.
 * The heard text is a result when it equals an item of the lexicon. Messages go to Asr.callback. */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define MAX_ITEMS 1024
#define MAX_PARAMS 16

static char *items[MAX_ITEMS];
static int item_count = 0;
static char *resource_path = NULL;
static int params[MAX_PARAMS];
static volatile int audio_seen = 0;
static volatile int stopped = 0;

static char *copy_string(JNIEnv *env, jstring s) {
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    char *copy = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return copy;
}

static void send_message(JNIEnv *env, jclass asr, int what) {
    jfieldID field = (*env)->GetStaticFieldID(env, asr, "callback",
            "Lcom/iflytek/asr/AsrService/AsrMessageListener;");
    jobject listener = (*env)->GetStaticObjectField(env, asr, field);
    if (listener == NULL) return;
    jclass listener_class = (*env)->GetObjectClass(env, listener);
    jmethodID on_message = (*env)->GetMethodID(env, listener_class, "onMessage", "(I)V");
    (*env)->CallVoidMethod(env, listener, on_message, what);
}

static int in_lexicon(const char *text) {
    for (int i = 0; i < item_count; i++) {
        if (strcmp(items[i], text) == 0) return 1;
    }
    return 0;
}

static void add_result(JNIEnv *env, jstring text) {
    jclass recognizer = (*env)->FindClass(env, "com/iflytek/asr/AsrService/AsrRecognizer");
    jmethodID get_instance = (*env)->GetStaticMethodID(env, recognizer, "getInstance",
            "()Lcom/iflytek/asr/AsrService/AsrRecognizer;");
    jobject instance = (*env)->CallStaticObjectMethod(env, recognizer, get_instance);
    jmethodID get_results = (*env)->GetMethodID(env, recognizer, "GetResults", "()Ljava/util/ArrayList;");
    jobject results = (*env)->CallObjectMethod(env, instance, get_results);
    jclass result_class = (*env)->FindClass(env, "com/cyviren/voicerecognition/RecognitionResult");
    jmethodID init = (*env)->GetMethodID(env, result_class, "<init>", "(ILjava/lang/String;)V");
    jobject result = (*env)->NewObject(env, result_class, init, 100, text);
    jclass list_class = (*env)->GetObjectClass(env, results);
    jmethodID add = (*env)->GetMethodID(env, list_class, "add", "(Ljava/lang/Object;)Z");
    (*env)->CallBooleanMethod(env, results, add, result);
}

JNIEXPORT jint JNICALL Java_com_iflytek_asr_AsrService_Asr_JniCreate(JNIEnv *env, jclass cls,
        jstring path, jobject fd, jlongArray offsets) {
    free(resource_path);
    resource_path = copy_string(env, path);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_iflytek_asr_AsrService_Asr_JniDestroy(JNIEnv *env, jclass cls) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_iflytek_asr_AsrService_Asr_JniStart(JNIEnv *env, jclass cls, jstring grammar) {
    audio_seen = 0;
    stopped = 0;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_iflytek_asr_AsrService_Asr_JniAppendData(JNIEnv *env, jclass cls,
        jbyteArray data, jint len) {
    audio_seen = 1;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_iflytek_asr_AsrService_Asr_JniStop(JNIEnv *env, jclass cls) {
    stopped = 1;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_iflytek_asr_AsrService_Asr_JniExit(JNIEnv *env, jclass cls) {
    stopped = 1;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_iflytek_asr_AsrService_Asr_JniBuildGrammar(JNIEnv *env, jclass cls,
        jbyteArray data, jint len) {
    for (int i = 0; i < item_count; i++) free(items[i]);
    item_count = 0;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_iflytek_asr_AsrService_Asr_JniLexiconInsertItem(JNIEnv *env, jclass cls,
        jstring label, jstring item, jint weight) {
    if (item_count >= MAX_ITEMS) return -1;
    items[item_count++] = copy_string(env, item);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_iflytek_asr_AsrService_Asr_JniLexiconUpdate(JNIEnv *env, jclass cls, jstring label) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_iflytek_asr_AsrService_Asr_JniSetParam(JNIEnv *env, jclass cls, jint id, jint value) {
    if (id < 0 || id >= MAX_PARAMS) return -1;
    params[id] = value;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_iflytek_asr_AsrService_Asr_JniRunTask(JNIEnv *env, jclass cls) {
    send_message(env, cls, 0x310); /* START_RECORD */
    int waited = 0;
    while (!audio_seen && !stopped && waited < params[2]) {
        usleep(10000);
        waited += 10;
    }
    if (stopped) return 0;
    send_message(env, cls, 0x311); /* STOP_RECORD */
    /* A Stop while STOP_RECORD was handled ends the run with no result too. */
    if (stopped) return 0;

    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get_property = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;)Ljava/lang/String;");
    jstring heard = (jstring) (*env)->CallStaticObjectMethod(env, system, get_property,
            (*env)->NewStringUTF(env, "recognizer.heard"));
    if (audio_seen && heard != NULL && (*env)->GetStringUTFLength(env, heard) > 0) {
        char *text = copy_string(env, heard);
        if (in_lexicon(text)) add_result(env, heard);
        free(text);
        send_message(env, cls, 1280); /* RESULT */
    } else {
        send_message(env, cls, 1041); /* SPEECH_TIMEOUT */
    }
    return 0;
}

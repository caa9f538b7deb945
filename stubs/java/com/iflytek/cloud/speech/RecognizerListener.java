// Stand-in for the iFlytek cloud SDK (com.iflytek.cloud.speech): the recognizer listener.
package com.iflytek.cloud.speech;

public interface RecognizerListener {
    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onError(SpeechError error);

    void onResult(RecognizerResult result, boolean isLast);

    void onVolumeChanged(int volume);
}

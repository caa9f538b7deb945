// Stand-in for the iFlytek speech service SDK (com.iflytek.speech): the recognizer listener.
package com.iflytek.speech;

public interface RecognizerListener {
    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onError(int errorCode);

    void onResult(RecognizerResult result, boolean isLast);

    void onVolumeChanged(int volume);

    abstract class Stub implements RecognizerListener {
    }
}

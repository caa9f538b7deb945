// Stand-in for the iFlytek cloud SDK (com.iflytek.cloud.speech): the listener of a user request.
package com.iflytek.cloud.speech;

import android.os.Bundle;

public interface SpeechListener {
    void onEvent(int eventType, Bundle params);

    void onData(byte[] data);

    void onCompleted(SpeechError error);
}

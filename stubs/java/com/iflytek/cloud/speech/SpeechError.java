// Stand-in for the iFlytek cloud SDK (com.iflytek.cloud.speech): an error with its code.
package com.iflytek.cloud.speech;

public class SpeechError {
    private final int mErrorCode;

    public SpeechError(int errorCode) {
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}

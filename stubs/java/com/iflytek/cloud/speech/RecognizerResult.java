// Stand-in for the iFlytek cloud SDK (com.iflytek.cloud.speech): a recognition result.
package com.iflytek.cloud.speech;

public class RecognizerResult {
    private final String mResult;

    public RecognizerResult(String result) {
        mResult = result;
    }

    public String getResultString() {
        return mResult;
    }
}

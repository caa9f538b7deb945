// Stand-in for the iFlytek speech service SDK (com.iflytek.speech): a recognition result.
package com.iflytek.speech;

public class RecognizerResult {
    private final String mResult;

    public RecognizerResult(String result) {
        mResult = result;
    }

    public String getResultString() {
        return mResult;
    }
}

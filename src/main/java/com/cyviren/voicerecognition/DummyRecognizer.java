/*
 * A recognizer that performs no recognition: results are injected by the caller through
 * SetStringResults or AddResult, and a stop is reported to an optional listener. The audio,
 * grammar and destroy hooks do nothing.
 */
package com.cyviren.voicerecognition;

import com.cyviren.log.Logger;

import java.util.ArrayList;

public class DummyRecognizer extends AbstractRecognizer {

    private static final String TAG = "DummyRecognizer";

    private IListener mListener = null;

    public DummyRecognizer(IListener listener) {
        super();
        mListener = listener;
    }

    public interface IListener {
        public void OnStop();
    }

    @Override
    public void DoDestroy() {
    }

    @Override
    public void OnAudioStop() {

    }

    @Override
    public void DoRecognize() {
    }

    /**
     * Called by Stop only while a recognition thread is alive.
     */
    @Override
    public void DoStop() {
        if (mListener != null) {
            mListener.OnStop();
        }
    }

    @Override
    public void PutAudio(byte[] audioRawData, int length) {

    }

    @Override
    public void SetGrammar(String grammarFile) {
    }

    /**
     * Gives descending confidences in list order, starting at 80: three strings get 80, 79 and 78,
     * so ReSortResult keeps their order. A null list just clears the results.
     */
    public void SetStringResults(ArrayList<String> results) {
        mRecognitionResult.clear();
        if (results != null) {
            int confidence = 80;
            for (String s : results) {
                RecognitionResult result = new RecognitionResult(confidence, s);
                mRecognitionResult.add(result);
                Logger.info(TAG, "has result:" + s);
                confidence--;
            }
        }
    }

    public void ClearResults() {
        mRecognitionResult.clear();
    }

    /**
     * Appends the result without sorting; call ReSortResult to order it by confidence.
     */
    public void AddResult(String res, int confidence) {
        RecognitionResult result = new RecognitionResult(confidence, res);
        mRecognitionResult.add(result);
    }

}

/*
 * Defines the shared lifecycle for speech recognizers: recorded audio flows from a VoiceRecord,
 * through an internal RecordCallback, into the subclass's PutAudio and OnAudioStop, while Start
 * runs the subclass's DoRecognize on a new thread guarded by a timeout timer. The fields
 * mRecognizerThread, mIsRecognizeStartPending and mRecognizeWorkerThreadTimer are shared between
 * the caller, that thread and the timer thread, and together they keep a second Start from running
 * while one is active. Results go into mRecognitionResult, and the subclass reports them through
 * onResult or onError, which first cancel the timeout.
 */
package com.cyviren.voicerecognition;

import android.content.Context;
import android.util.Log;

import com.cyviren.log.CommonUtil;
import com.cyviren.log.Logger;
import com.cyviren.voice.MicrophoneVoiceRecord;
import com.cyviren.voice.RecordCallback;
import com.cyviren.voice.VoiceRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;

public abstract class AbstractRecognizer {

    /**
     * Sorts results by descending confidence: for confidences 60 and 90 the difference is -30, so
     * compare returns 1 and the 90 result is placed first.
     */
    static class RecognitionResultComparator implements Comparator<RecognitionResult> {

        final AbstractRecognizer recognizer;

        RecognitionResultComparator(AbstractRecognizer recog) {
            this.recognizer = recog;
        }

        @Override
        public int compare(RecognitionResult o1, RecognitionResult o2) {
            int diff = o1.confidence_ - o2.confidence_;
            if (diff > 0) {
                return -1;
            } else if (diff < 0) {
                return 1;
            }
            return 0;
        }

    }

    private static final String TAG = "AbstractRecognizer";

    /**
     * Non-null only while a recognition thread exists; the thread clears it just before it exits.
     */
    protected volatile Thread mRecognizerThread = null;

    protected VoiceRecognizerCallback mVoiceRecognizerCallback = null;

    protected Context mContext = null;

    protected ArrayList<RecognitionResult> mRecognitionResult = new ArrayList<RecognitionResult>();

    protected VoiceRecord mVoiceRecord = null;

    protected String mRecognizerResourcePath = null;

    protected Timer mRecognizeWorkerThreadTimer = null;
    /**
     * Timeout in milliseconds, measured from when the recognition thread starts.
     */
    protected int mRecognizeTimeout = 20000;
    /**
     * Set by Start and cleared when the thread finishes or the timeout fires; while it is true,
     * further Start calls return at once.
     */
    protected volatile boolean mIsRecognizeStartPending = false;

    public abstract void DoStop();

    public void Init(Context context, String recognizerResDir) {
        mContext = context;
        mRecognizerResourcePath = recognizerResDir;
    }

    /**
     * Forwards recorder events to the current VoiceRecognizerCallback and feeds audio into the
     * subclass.
     */
    private RecordCallback mVoiceRecordCallback = new RecordCallback() {
        @Override
        public void onStartRecord() {
            if (mVoiceRecognizerCallback != null) {
                mVoiceRecognizerCallback.onStartVoiceRecord();
            }
        }

        @Override
        public void onStopRecord() {
            if (mVoiceRecognizerCallback != null) {
                mVoiceRecognizerCallback.onStopVoiceRecord();
            }
        }

        @Override
        public void onCancelRecord() {
            if (mVoiceRecognizerCallback != null) {
                mVoiceRecognizerCallback.onCancelVoiceRecord();
            }
        }

        @Override
        public int PutAudio(byte[] data, int size) {
            AbstractRecognizer.this.PutAudio(data, size);
            // Returns the full size so the recorder counts every byte as consumed.
            return size;
        }

        public void OnAudioStop() {
            AbstractRecognizer.this.OnAudioStop();
        }
    };

    public void setVoiceRecord(VoiceRecord vr) {
        mVoiceRecord = vr;
        mVoiceRecord.setCallback(mVoiceRecordCallback);
    }

    /**
     * setVoiceRecord assigns the field again and attaches the forwarding callback to the
     * microphone recorder.
     */
    public void setDefaultVoiceRecord() {
        mVoiceRecord = MicrophoneVoiceRecord.getInstance();
        setVoiceRecord(mVoiceRecord);
    }

    public void Start(VoiceRecognizerCallback callback) {
        Logger.info(TAG, "Start recognition");

        // Blocks a second Start while a recognition is pending.
        if (mIsRecognizeStartPending) {
            Logger.info(TAG, "Start, mIsRecognizeStartPending");
            return;
        }

        mIsRecognizeStartPending = true;

        if (mRecognizerThread != null) {
            Logger.info(TAG, "Start, mRecognizerThread != null");
            return;
        }

        mVoiceRecognizerCallback = callback;
        // Results from the previous run are discarded before the new run begins.
        mRecognitionResult.clear();

        // Stop clears mVoiceRecord, so a Start after a Stop falls back to the microphone recorder
        // unless another recorder was set in between.
        if (mVoiceRecord == null) {
            setDefaultVoiceRecord();
        }

        mVoiceRecord.prepare();

        // the recognizer thread notifies this object once it has started
        final Object startedSignal = new Object();
        mRecognizerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Wakes Start(), which waits on startedSignal. If this runs before Start() begins waiting,
                // Start() simply waits out its 300 ms limit.
                synchronized (startedSignal) {
                    startedSignal.notifyAll();
                }

                // Cancels any leftover timer before a fresh one is scheduled for this run.
                stopRecognizeWorkerThreadTimer();

                // Daemon timer. When it fires it stops recognition and reports ERROR_TIMEOUT only
                // if no result has been stored yet.
                mRecognizeWorkerThreadTimer = new Timer(true);
                mRecognizeWorkerThreadTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Logger.info(TAG, "time out");
                        mIsRecognizeStartPending = false;
                        Stop();
                        if (mRecognitionResult.isEmpty()) {
                            onError(RecognizerController.ERROR_TIMEOUT);
                        }
                    }
                }, mRecognizeTimeout);

                // Blocks until the subclass's DoRecognize returns; the method is synchronized on
                // this object, so recognitions never overlap.
                recognizeWorkerThread();

                mIsRecognizeStartPending = false;
                mRecognizerThread = null;
                Logger.info(TAG, "exit voice recognize thread");
            }
        });

        mRecognizerThread.start();

        // Waits at most 300 ms for the thread to signal that it has started, then pauses another
        // 50 ms before returning.
        synchronized (startedSignal) {
            try {
                startedSignal.wait(300);
            } catch (InterruptedException e) {
                Logger.error(TAG, Log.getStackTraceString(e));
            }
        }

        CommonUtil.sleepMillis(50);
    }

    /**
     * Cancels the timeout and recording and drops the recorder reference. DoStop runs only while a
     * recognition thread is alive.
     */
    public void Stop() {
        Logger.info(TAG, "Stop recognition");

        stopRecognizeWorkerThreadTimer();

        if (mVoiceRecord != null) {
            mVoiceRecord.cancelRecord();
            mVoiceRecord = null;
        }

        if (mRecognizerThread != null) {
            DoStop();
        }
    }

    public void Destroy() {
        Logger.info(TAG, "Destroy");
        DoDestroy();
    }

    public abstract void DoDestroy();

    /**
     * load grammar into recognizer
     *
     * @param grammarFile
     */
    public abstract void SetGrammar(String grammarFile);

    /**
     * put the raw audio into recognizer for recognition
     */
    public abstract void PutAudio(byte[] audioRawData, int length);

    /**
     * tell the recognizer that the whole audio data is done and the recognition
     * can get a result now.
     */
    public abstract void OnAudioStop();

    /**
     * entry point for the recognition (need extend for different idr engine)
     */
    public abstract void DoRecognize();

    /**
     * Cancels the timeout so it cannot report an error after a result has been delivered.
     */
    protected void onResult() {
        stopRecognizeWorkerThreadTimer();
        if (mVoiceRecognizerCallback != null) {
            mVoiceRecognizerCallback.onResults(this);
        }
    }

    protected void onError(int error) {
        stopRecognizeWorkerThreadTimer();
        if (mVoiceRecognizerCallback != null) {
            mVoiceRecognizerCallback.onError(this, error);
        }
    }

    /**
     * Returns the live list, not a copy, so ReSortResult and later Start calls change what the
     * caller holds.
     */
    public ArrayList<RecognitionResult> GetResults() {
        return mRecognitionResult;
    }

    /**
     * Sorts a copy as an array, then refills the same list so existing references see the new
     * order.
     */
    public void ReSortResult() {
        RecognitionResult[] results = new RecognitionResult[mRecognitionResult.size()];
        mRecognitionResult.toArray(results);
        Arrays.sort(results, new RecognitionResultComparator(this));
        mRecognitionResult.clear();
        for (RecognitionResult result : results) {
            mRecognitionResult.add(result);
        }
    }

    final synchronized void recognizeWorkerThread() {
        DoRecognize();
    }

    final void stopRecognizeWorkerThreadTimer() {
        if (mRecognizeWorkerThreadTimer != null) {
            mRecognizeWorkerThreadTimer.cancel();
            mRecognizeWorkerThreadTimer = null;
        }
    }


    public VoiceRecord GetVoiceRecord() {
        return mVoiceRecord;
    }

    public interface VoiceRecognizerCallback {

        public void onStartVoiceRecord();

        public void onStopVoiceRecord();

        public void onCancelVoiceRecord();

        public void onResults(AbstractRecognizer recog);

        public void onError(AbstractRecognizer recog, int error);

    }
}

/*
 * Base for clients that own one recognizer and the dictionary it recognizes against. A subclass
 * creates mRecognizer during Init and implements StartRecognition. Recorder access and abort are
 * passed on to the recognizer and do nothing until it exists.
 */
package com.cyviren.voicerecognition;

import android.content.Context;

import com.cyviren.voice.VoiceRecord;

import java.util.HashSet;

public abstract class AbstractRecognizerClient {

    public interface OnRefreshDataCompleteListener {
        public void onRefreshDataComplete();
    }

    public interface IInitListener {
        public void onInitComplete(AbstractRecognizerClient recognizerClient, boolean ok);
    }

    protected Context mContext = null;

    protected IInitListener mInitListener = null;

    protected String mDataPath = null;

    /**
     * Null until a subclass's Init assigns it; every delegating method below checks for null.
     */
    public AbstractRecognizer mRecognizer = null;

    protected HashSet<String> mDictionary = null;

    public AbstractRecognizerClient(HashSet<String> dictionary) {
        mDictionary = dictionary;
    }

    public void Init(Context context, IInitListener initListener,
                     String resourceDataDir) {
        mContext = context;
        mInitListener = initListener;
        mDataPath = resourceDataDir;
    }

    /**
     * The base only stores the new dictionary and never calls the listener; subclasses rebuild
     * their data and notify it.
     */
    public void refresh(HashSet<String> dictionary, OnRefreshDataCompleteListener listener) {
        mDictionary = dictionary;
    }

    public void release() {
    }

    public void SetVoiceRecord(VoiceRecord vr) {
        if (mRecognizer != null) {
            mRecognizer.setVoiceRecord(vr);
        }
    }

    public VoiceRecord GetVoiceRecord() {
        if (mRecognizer != null) {
            return mRecognizer.GetVoiceRecord();
        }
        return null;
    }

    public abstract void StartRecognition(AbstractRecognizer.VoiceRecognizerCallback callback);

    /**
     * Calls Stop, which cancels the timeout and recording without invoking any callback itself.
     */
    public void AbortRecognition() {
        if (mRecognizer != null) {
            mRecognizer.Stop();
        }
    }
}

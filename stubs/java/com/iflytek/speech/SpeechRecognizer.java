// Stand-in for the iFlytek speech service SDK (com.iflytek.speech): the dictation recognizer.
// It recognizes nothing itself: the text heard is the system property "recognizer.heard" (unset
// means silence). An utterance ends at the first audio written, or when listening stops.
// Callbacks are posted to the main looper.
package com.iflytek.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Each utterance here gives one onResult with isLast true and never calls onVolumeChanged, whereas
 * the iFlytek recognizer can deliver several partial results before the last one and reports the
 * volume while it records.
 */
public class SpeechRecognizer implements ISpeechModule {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final HashMap<String, String> mParams = new HashMap<String, String>();
    private RecognizerListener mListener = null;

    public SpeechRecognizer(Context context, final InitListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInit(SpeechRecognizer.this, 0);
            }
        });
    }

    public void setParameter(String key, String value) {
        mParams.put(key, value);
    }

    public synchronized void startListening(final RecognizerListener listener) {
        mListener = listener;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onBeginOfSpeech();
            }
        });
    }

    public void writeAudio(byte[] buffer, int offset, int length) {
        endUtterance(true);
    }

    public void stopListening(RecognizerListener listener) {
        endUtterance(true);
    }

    public void cancel(RecognizerListener listener) {
        endUtterance(false);
    }

    public void destory() {
        endUtterance(false);
    }

    private synchronized void endUtterance(boolean report) {
        final RecognizerListener listener = mListener;
        mListener = null;
        if (listener == null || !report) {
            return;
        }
        final String heard = System.getProperty("recognizer.heard");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onEndOfSpeech();
                if (heard == null || heard.isEmpty()) {
                    listener.onError(10118);
                } else {
                    listener.onResult(new RecognizerResult(toJson(heard)), true);
                }
            }
        });
    }

    private static String toJson(String heard) {
        try {
            JSONObject word = new JSONObject().put("w", heard);
            JSONObject ws = new JSONObject().put("cw", new JSONArray().put(word));
            return new JSONObject().put("ws", new JSONArray().put(ws)).toString();
        } catch (JSONException e) {
            return "";
        }
    }
}

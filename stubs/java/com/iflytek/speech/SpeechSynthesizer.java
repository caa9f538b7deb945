// Stand-in for the iFlyTek speech service client SDK (com.iflytek.speech), which no registry serves.
// Plain: it plays no sound; the text is logged and every callback is posted to the main looper.
package com.iflytek.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer implements ISpeechModule {

	static final String TAG = "SpeechSynthesizer";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<String, String> parameters = new HashMap<String, String>();

	public SpeechSynthesizer(Context context, final InitListener listener) {
		// The one voice this stand-in has.
		parameters.put("local_speakers", "xiaoyan");
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onInit(SpeechSynthesizer.this, 0);
			}
		});
	}

	public String getParameter(String key) {
		return parameters.get(key);
	}

	public boolean setParameter(String key, String value) {
		parameters.put(key, value);
		return true;
	}

	public void startSpeaking(String text, final SynthesizerListener listener) {
		Log.i(TAG, text);
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onSpeakBegin();
			}
		});
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onCompleted(0);
			}
		});
	}

	public void stopSpeaking(SynthesizerListener listener) {
		handler.removeCallbacksAndMessages(null);
	}

	public void destory() {
		handler.removeCallbacksAndMessages(null);
	}
}

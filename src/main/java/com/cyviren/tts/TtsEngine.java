/*
 * Base class for speech engines that holds the context, string resources and current completion
 * callback. speak with a stream type falls back to plain speak. Plain speak stops current output
 * and, for non-empty text, stores the callback that notifyDone later fires. init and release do
 * nothing by default, and isAvailable returns false.
 */
package com.cyviren.tts;

import android.content.Context;

public abstract class TtsEngine {

	protected TtsCallback callback = null;

	protected Context context = null;

	protected TtsResources resources = null;

	public TtsEngine(Context context, TtsResources resources) {
		this.context = context;
		this.resources = resources;
	}

	public void init() {

	}

	public void release() {
	}

	public TtsResources getResources() {
		return resources;
	}

	public void speak(String text, int streamType, TtsCallback callback) {
		speak(text, callback);
	}

	public void speak(String text, TtsCallback callback) {
		stop();
		// Null or empty text returns before setCallback, so the previous callback stays in place.
		if ( text == null || text.isEmpty() )
			return;
		setCallback(callback);
	}

	public abstract void stop();

	public void speakResource(int resId, TtsCallback callback) {
		speak(resources.getString(resId), callback);
	}

	public void setCallback(TtsCallback callback) {
		this.callback = callback;
	}

	protected void notifyDone() {
		// A local copy keeps the reference fixed between the null check and the call even if
		// setCallback runs in between.
		TtsCallback callback = this.callback;
		if (callback != null) {
			callback.onComplete();
		}
	}

	public boolean isAvailable() {
		return false;
	}
}

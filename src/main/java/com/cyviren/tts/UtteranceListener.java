/*
 * Receives the platform engine's progress events for AndroidTts. Only onDone acts: it posts a
 * CompletionRunnable to the main looper so the completion callback runs on the main thread. Start
 * and error events are ignored.
 */
package com.cyviren.tts;

import android.os.Handler;
import android.os.Looper;
import android.speech.tts.UtteranceProgressListener;

class UtteranceListener extends UtteranceProgressListener {
	final AndroidTtsInitListener owner;
	
	UtteranceListener(final AndroidTtsInitListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onDone(String utteranceId) {
		// need to switch to main thread
		new Handler(Looper.getMainLooper()).post(new CompletionRunnable(this));
	}

	@Override
	public void onError(String utteranceId) {

	}

	@Override
	public void onStart(String utteranceId) {

	}

}

/*
 * TtsEngine backed by Android's TextToSpeech. init builds the engine, which starts asynchronously;
 * AndroidTtsInitListener sets ready once startup succeeds, and until then speak and stop do
 * nothing. Each speak flushes the queue and replaces what is playing. The fixed utterance id lets
 * UtteranceListener trigger the completion callback.
 */
package com.cyviren.tts;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.HashMap;

public class AndroidTts extends TtsEngine {

	TextToSpeech tts = null;
	/**
	 * Shared parameter map: the utterance id is set once in init and the stream entry is
	 * overwritten on each speak.
	 */
	private HashMap<String, String> params = null;
	boolean ready = false;
	
	public AndroidTts(Context context, TtsResources resources) {
		super(context, resources);
	}

	@Override
	public void init() {
		super.init();
		this.params = new HashMap<String, String>();
		this.params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID,
				"UTTERANCE_ID_ANDROID_TTS");
		initEngine();
	}
	
	@Override
	public void release() {
		// Clearing tts turns later speak and stop calls into no-ops.
		if (tts != null) {
			tts.shutdown();
			tts = null;
		}
	}

	@Override
	public void speak(String text, TtsCallback callback) {
		speak(text, TextToSpeech.Engine.DEFAULT_STREAM, callback);
	}

	@Override
	public void speak(String text, int streamType, TtsCallback callback) {
		if (ready && tts != null) {
			// super.speak stops current speech and records the callback that notifyDone will fire.
			super.speak(text, callback);
			this.params.put(TextToSpeech.Engine.KEY_PARAM_STREAM,
					String.valueOf(streamType));
			tts.speak(text, TextToSpeech.QUEUE_FLUSH, params);
		}
	}

	@Override
	public void stop() {
		if (ready && tts != null) {
			tts.stop();
		}
	}

	private void initEngine() {
		tts = new TextToSpeech(context, new AndroidTtsInitListener(this));
	}
}

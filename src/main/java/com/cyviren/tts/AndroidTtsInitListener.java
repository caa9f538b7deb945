/*
 * Finishes AndroidTts setup when the platform engine reports success: US English, speech rate 0.9,
 * a progress listener, then ready. On failure ready stays false.
 */
package com.cyviren.tts;

import android.speech.tts.TextToSpeech;

import java.util.Locale;

class AndroidTtsInitListener implements TextToSpeech.OnInitListener {

	final AndroidTts engine;
	
	AndroidTtsInitListener(AndroidTts engine) {
		this.engine = engine;
	}
	
    @Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			engine.tts.setLanguage(Locale.US);
			engine.tts.setSpeechRate(0.9f);
			engine.tts.setOnUtteranceProgressListener(new UtteranceListener(
					this));
			engine.ready = true;
		}

	}

}

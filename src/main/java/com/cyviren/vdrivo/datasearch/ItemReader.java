/*
 * Speaks each item's text through the TTS engine, passing the same completion callback every time;
 * stop halts speech.
 */
package com.cyviren.vdrivo.datasearch;

import com.cyviren.tts.TtsCallback;
import com.cyviren.tts.TtsEngine;

/**
 * Reads items aloud.
 */
public class ItemReader {

	private final TtsEngine tts;
	private final TtsCallback done;

	public ItemReader(TtsEngine tts, TtsCallback done) {
		this.tts = tts;
		this.done = done;
	}

	void read(DataItem item) {
		tts.speak(item.getText(), done);
	}

	void stop() {
		tts.stop();
	}
}

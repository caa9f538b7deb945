/*
 * Single-method callback that engines call when an utterance has finished, or at once when the
 * engine cannot speak.
 */
package com.cyviren.tts;

public interface TtsCallback {

	void onComplete();
}

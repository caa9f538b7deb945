// Stand-in for the iFlyTek speech service client SDK (com.iflytek.speech), which no registry serves.
package com.iflytek.speech;

/**
 * Synthesis events of a SpeechSynthesizer.
 */
public interface SynthesizerListener {

	void onBufferProgress(int percent);

	void onCompleted(int code);

	void onSpeakBegin();

	void onSpeakPaused();

	void onSpeakProgress(int percent);

	void onSpeakResumed();

	/**
	 * Base class that clients extend.
	 */
	public abstract static class Stub implements SynthesizerListener {

		public Stub() {
		}
	}
}

/*
 * Runnable that calls onComplete on the stored TtsCallback if it is non-null; IFlyTekSynthListener
 * posts it to the main thread.
 */
package com.cyviren.tts;

class CallbackRunnable implements Runnable {

	final IFlyTekSynthListener listener;
	private final TtsCallback callback;

	CallbackRunnable(final IFlyTekSynthListener listener,
			final TtsCallback callback) {
		this.listener = listener;
		this.callback = callback;
	}

	@Override
	public void run() {
		if (callback != null) {
			callback.onComplete();
		}
	}
}

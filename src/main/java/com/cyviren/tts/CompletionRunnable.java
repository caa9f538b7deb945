/*
 * Runnable that calls notifyDone on the AndroidTts engine, reached through the listener's owner
 * chain.
 */
package com.cyviren.tts;

class CompletionRunnable implements Runnable {

	final UtteranceListener listener;
	
	CompletionRunnable(final UtteranceListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void run() {
		listener.owner.engine.notifyDone();
	}
}

/*
 * Runs the controller's caller announcement again, one second after the previous one finished.
 */
package com.cyviren.vdrivo.d;

class DelayedSpeakRetry implements Runnable {
    final SpeakDoneCallback callback;

    DelayedSpeakRetry(SpeakDoneCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.controller.speakIncomingCaller();
    }
}

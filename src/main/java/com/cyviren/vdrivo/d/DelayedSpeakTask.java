/*
 * Speaks the incoming caller announcement, posted 500 ms after ringing starts.
 */
package com.cyviren.vdrivo.d;

class DelayedSpeakTask implements Runnable {
    final DialerController controller;

    DelayedSpeakTask(DialerController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.speakIncomingCaller();
    }
}

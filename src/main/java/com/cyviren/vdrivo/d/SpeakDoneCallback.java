/*
 * After each caller announcement finishes, schedules DelayedSpeakRetry one second later, which
 * speaks again only while still ringing.
 */
package com.cyviren.vdrivo.d;

import android.os.Handler;

import com.cyviren.tts.TtsCallback;

class SpeakDoneCallback implements TtsCallback {
    final DialerController controller;

    SpeakDoneCallback(DialerController controller) {
        this.controller = controller;
    }

    @Override
    public void onComplete() {
        new Handler().postDelayed(new DelayedSpeakRetry(this), 1000);
    }
}

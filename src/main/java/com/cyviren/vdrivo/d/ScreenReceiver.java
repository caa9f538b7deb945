/*
 * Screen broadcasts drive the controller: screen off applies the call wake state, screen on
 * reapplies the keep-screen-on preference, and any other action is ignored.
 */
package com.cyviren.vdrivo.d;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ScreenReceiver extends BroadcastReceiver {
    final ScreenController controller;

    ScreenReceiver(ScreenController controller) {
        this.controller = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            controller.applyCallWakeState();
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            controller.applyKeepScreenOnPref();
        }
    }
}

/*
 * Listens for screen-on and screen-off broadcasts through a ScreenReceiver and provides two
 * helpers that adjust the service's wake lock. One releases the lock whenever a call is ringing or
 * active; the other acquires it when the keep_screen_on preference is set. unregister does nothing
 * when no receiver is registered.
 */
package com.cyviren.vdrivo.d;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.cyviren.vdrivo.VDrivoService;

public class ScreenController {
    private Context context = null;
    private ScreenReceiver screenReceiver = null;

    public ScreenController(Context context) {
        this.context = context;
    }


    public void register() {
        screenReceiver = new ScreenReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        context.registerReceiver(screenReceiver, filter);
    }

    public void unregister() {
        if (screenReceiver != null) {
            context.unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
    }

    final void applyCallWakeState() {
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // Any non-idle state, ringing or off-hook, releases the lock.
        if (tm.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
            VDrivoService.getInstance().setWakeLockHeld(false);
        }
    }

    final void applyKeepScreenOnPref() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to false, so the lock is acquired only after the preference has been turned on.
        boolean keepScreenOn = prefs.getBoolean("keep_screen_on", false);
        if (keepScreenOn) {
            VDrivoService.getInstance().setWakeLockHeld(true);
        }
    }
}

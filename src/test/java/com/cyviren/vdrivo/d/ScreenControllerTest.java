/*
 * Checks that, with keep_screen_on set, the service releases its wake lock when the screen turns
 * off during an off-hook call and holds it again when the screen turns on with the phone idle.
 * Each broadcast is delivered by idling the main looper, and the call state is set first so the
 * receiver sees it when it runs.
 */
package com.cyviren.vdrivo.d;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import android.os.*;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.cyviren.vdrivo.VDrivoService;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class ScreenControllerTest {

    @Test
    public void screenOffDuringACallDropsTheWakeLockAndScreenOnTakesItBack() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("keep_screen_on", true).commit();
        ServiceController<VDrivoService> controller = Robolectric.buildService(VDrivoService.class).create();
        ShadowTelephonyManager phone = shadowOf(app.getSystemService(TelephonyManager.class));

        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        // The call state returns to idle before the screen-on broadcast, and the lock must be held
        // again after that broadcast.
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        controller.destroy();
    }
}

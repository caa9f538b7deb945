/*
 * Checks the service's lifecycle and how it reacts to settings while it runs. The launcher
 * activity finishes after starting the service and the settings screen. The created service
 * becomes the singleton instance, exposes its module, speech engine and controllers, and clears
 * the instance on destroy. A second test writes keep_screen_on and app_auto_start and checks that
 * the wake lock and the Bluetooth receiver's enabled state follow each change, but only until the
 * service is destroyed.
 */
package com.cyviren.vdrivo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import android.content.pm.PackageManager;
import android.os.*;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.cyviren.easyclick.international.CoreApplication;
import com.cyviren.easyclick.setting.SettingActivity;
import com.cyviren.tts.AndroidTts;
import com.cyviren.vdrivo.bluetooth.BluetoothBroadcastReceiver;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class VDrivoServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void set(String key, boolean value) {
        // commit() writes before returning; the assertions after each call read the effect with no
        // looper idle in between.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, value).commit();
    }

    private static boolean wakeLockHeld() {
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        // Robolectric reports only the most recently created wake lock; null means none was
        // created, which counts as not held.
        return lock != null && lock.isHeld();
    }

    private int receiverState() {
        // Returns one of PackageManager's COMPONENT_ENABLED_STATE values for the
        // BluetoothBroadcastReceiver component, which app_auto_start toggles.
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, BluetoothBroadcastReceiver.class));
    }

    @Test
    public void launcherStartsTheServiceWhichAttachesTheModule() {
        // MainActivity finishes during setup; its two start requests are read back from the
        // application's queues in the order they were made.
        assertTrue(Robolectric.buildActivity(MainActivity.class).setup().get().isFinishing());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(VDrivoService.class.getName(), started.getComponent().getClassName());
        assertEquals(SettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        ServiceController<VDrivoService> controller = Robolectric.buildService(VDrivoService.class, started).create();
        VDrivoService service = controller.get();
        assertSame(service, VDrivoService.getInstance());
        assertSame(((VDrivoApplication) app).getModule(), service.getAppModule());
        assertTrue(service.getAppModule() instanceof CoreApplication);
        assertTrue(service.getTtsEngine() instanceof AndroidTts);
        assertNotNull(service.getDialerController());
        assertNotNull(service.getInstallManager());
        assertNotNull(service.getUpdateChecker());
        assertNotNull(service.getVoiceController());
        controller.destroy();
        assertNull(VDrivoService.getInstance());
    }

    @Test
    public void preferencesAndKeysWhileTheServiceRuns() {
        set("keep_screen_on", true);
        ServiceController<VDrivoService> controller = Robolectric.buildService(VDrivoService.class).create();
        assertTrue(wakeLockHeld());
        set("keep_screen_on", false);
        assertFalse(wakeLockHeld());
        set("keep_screen_on", true);
        assertTrue(wakeLockHeld());
        set("app_auto_start", true);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, receiverState());
        set("app_auto_start", false);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, receiverState());

        KeyEventActivity screen = Robolectric.buildActivity(KeyEventActivity.class).setup().get();
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());

        controller.destroy();
        assertFalse(wakeLockHeld());
        set("keep_screen_on", false);
        set("keep_screen_on", true);
        // Toggling keep_screen_on after destroy must not acquire the lock again, which shows the
        // service stops reacting to the preference once destroyed.
        assertFalse(wakeLockHeld());
    }
}

package com.cyviren.vdrivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import com.cyviren.easyclick.international.CoreApplication;
import com.cyviren.easyclick.setting.SettingActivity;
import com.cyviren.tts.AndroidTts;
import com.cyviren.vdrivo.bluetooth.BluetoothBroadcastReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class VDrivoServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    private static boolean wakeLockHeld() {
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        return lock != null && lock.isHeld();
    }

    @Test
    public void launcherStartsServiceWhichAttachesTheModule() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(VDrivoService.class.getName(), started.getComponent().getClassName());
        assertEquals(SettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.get().isFinishing());

        ServiceController<VDrivoService> controller = Robolectric.buildService(VDrivoService.class, started).create();
        VDrivoService service = controller.get();
        assertSame(service, VDrivoService.getInstance());
        assertSame(((VDrivoApplication) app).getModule(), service.getAppModule());
        assertTrue(service.getAppModule() instanceof CoreApplication);
        assertTrue(service.getCallManager() instanceof AndroidTts);
        assertNotNull(service.getRecorder());
        assertNotNull(service.getDvrManager());
        assertNotNull(service.getLocationManager());
        assertNotNull(service.getVoiceController());
        controller.destroy();
        assertNull(VDrivoService.getInstance());
    }

    @Test
    public void preferencesDriveWakeLockAndAutoStartReceiver() {
        prefs().edit().putBoolean("keep_screen_on", true).commit();
        ServiceController<VDrivoService> controller = Robolectric.buildService(VDrivoService.class).create();
        assertTrue(wakeLockHeld());
        prefs().edit().putBoolean("keep_screen_on", false).commit();
        assertFalse(wakeLockHeld());
        prefs().edit().putBoolean("keep_screen_on", true).commit();
        assertTrue(wakeLockHeld());

        ComponentName receiver = new ComponentName(app, BluetoothBroadcastReceiver.class);
        prefs().edit().putBoolean("app_auto_start", true).commit();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getComponentEnabledSetting(receiver));
        prefs().edit().putBoolean("app_auto_start", false).commit();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                app.getPackageManager().getComponentEnabledSetting(receiver));

        controller.destroy();
        assertFalse(wakeLockHeld());
        prefs().edit().putBoolean("keep_screen_on", false).commit();
        prefs().edit().putBoolean("keep_screen_on", true).commit();
        assertFalse(wakeLockHeld());
    }

    @Test
    public void backFinishesAKeyEventActivityWhileTheServiceRuns() {
        ServiceController<VDrivoService> controller = Robolectric.buildService(VDrivoService.class).create();
        KeyEventActivity activity = Robolectric.buildActivity(Screen.class).setup().get();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        controller.destroy();
    }

    public static class Screen extends KeyEventActivity {
    }
}

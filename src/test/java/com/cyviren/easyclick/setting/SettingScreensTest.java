/*
 * Checks the settings, about and FM transmitter screens against a service built by Robolectric.
 * setUp creates VDrivoService and keeps its app module, and tearDown puts that module back and
 * destroys the service. This matters because openFm swaps in a RecordingDevice that logs each FM
 * command as a string. Screens are opened through intents captured from the settings activity.
 * Tests read preferences, check icons by drawable resource id, the wake lock, component state and
 * the recorded commands.
 */
package com.cyviren.easyclick.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyviren.easyclick.R;
import com.cyviren.easyclick.ui.ScreenTestSupport;
import com.cyviren.vdrivo.DeviceBase;
import com.cyviren.vdrivo.DrawableIds;
import com.cyviren.vdrivo.VDrivoService;
import com.cyviren.vdrivo.bluetooth.BluetoothBroadcastReceiver;
import com.cyviren.vdrivo.bluetooth.BluetoothRemoteDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingScreensTest {
  private ServiceController<VDrivoService> service;
  private DeviceBase ownModule;

  /** Records the FM commands instead of sending them to a car unit. */
  static class RecordingDevice extends BluetoothRemoteDevice {
    /**
     * Filled in call order and compared as a whole through toString.
     */
    final List<String> sent = new ArrayList<String>();

    @Override
    public void sendStopPacket() {
      sent.add("stop");
    }

    @Override
    public void sendChannel(int channel) {
      sent.add("channel " + channel);
    }

    @Override
    public void sendStatusRequest() {
      sent.add("status");
    }

    /**
     * Overridden empty, so the base attach does not run when the service takes this device.
     */
    @Override
    public void attach(VDrivoService service) {
    }
  }

  @Before
  public void setUp() {
    service = Robolectric.buildService(VDrivoService.class).create();
    // Kept so tearDown can put the service's own module back after openFm replaces it.
    ownModule = service.get().getAppModule();
  }

  @After
  public void tearDown() {
    service.get().setAppModule(ownModule);
    service.destroy();
  }

  private SettingActivity openSettings() {
    return Robolectric.buildActivity(SettingActivity.class).setup().get();
  }

  private static int checkIcon(View row) {
    ImageView check = row.findViewById(R.id.prefActionButton);
    // Returns the resource id the check icon's drawable was created from, for comparison with
    // DrawableIds.
    return shadowOf(check.getDrawable()).getCreatedFromResId();
  }

  private static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  // Keep screen on stores the preference, shows the check and holds the wake lock.
  @Test
  public void keepScreenOnTogglesPreferenceIconAndWakeLock() throws Exception {
    SettingActivity activity = openSettings();
    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
    View row = activity.findViewById(R.id.prefKeepScreenOn);

    row.performClick();
    assertTrue(pref.getBoolean("keep_screen_on", false));
    assertEquals(DrawableIds.btn_check, checkIcon(row));
    // The toggle also takes a wake lock, and the latest one made must be held.
    assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    ScreenTestSupport.shoot(activity.getWindow().getDecorView(), "setting");

    row.performClick();
    // The default true makes the check fail if the key was removed instead of set to false.
    assertFalse(pref.getBoolean("keep_screen_on", true));
    assertEquals(DrawableIds.btn_uncheck, checkIcon(row));
  }

  @Test
  public void autoStartRowShowsStoredValueAndTapDisablesReceiver() {
    // Stored before the activity opens, so the row reads it during setup.
    PreferenceManager.getDefaultSharedPreferences(service.get()).edit().putBoolean("app_auto_start", true).commit();
    SettingActivity activity = openSettings();
    View row = activity.findViewById(R.id.prefAutoStart);
    assertEquals(DrawableIds.btn_check, checkIcon(row));
    assertEquals(View.VISIBLE, row.findViewById(R.id.prefInfo).getVisibility());

    row.performClick();
    assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("app_auto_start", true));
    // Turning auto start off also disables the Bluetooth broadcast receiver component.
    assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, activity.getPackageManager()
        .getComponentEnabledSetting(new ComponentName(activity, BluetoothBroadcastReceiver.class)));
  }

  // About shows the app version and "--" for an unnamed device; Back closes it.
  @Test
  public void aboutShowsVersionsAndBackCloses() throws Exception {
    SettingActivity settings = openSettings();
    settings.findViewById(R.id.prefAbout).performClick();
    // The about screen is built from the intent the settings row started, not launched by the row
    // itself.
    Intent intent = shadowOf(settings).getNextStartedActivity();
    AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();

    assertEquals(about.getString(R.string.title_action_bar_about), text(about, R.id.title_action_bar));
    assertEquals("1.0", text(about, R.id.appVersionText));
    // No named device is attached, so the device version shows "--".
    assertEquals("--", text(about, R.id.deviceVersionText));
    ScreenTestSupport.shoot(about.getWindow().getDecorView(), "about");

    about.findViewById(R.id.btn_action_bar_back).performClick();
    assertTrue(about.isFinishing());
  }

  private FmTransmitterActivity openFm(RecordingDevice device) {
    // Set before opening settings, so the FM screen's commands reach the recording device.
    service.get().setAppModule(device);
    SettingActivity settings = openSettings();
    settings.findViewById(R.id.prefFMTransmitter).performClick();
    Intent intent = shadowOf(settings).getNextStartedActivity();
    return Robolectric.buildActivity(FmTransmitterActivity.class, intent).setup().get();
  }

  private static void release(SeekBar bar, int progress) {
    // The listener is taken from the shadow and called by hand with fromUser true, then released,
    // as at the end of a user drag.
    SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
    bar.setProgress(progress);
    listener.onProgressChanged(bar, progress, true);
    listener.onStopTrackingTouch(bar);
  }

  // The FM screen stops the transmitter, then sends the chosen channel.
  @Test
  public void fmTransmitterSendsChosenChannel() throws Exception {
    RecordingDevice device = new RecordingDevice();
    FmTransmitterActivity fm = openFm(device);
    // Opening the screen sends a stop command first.
    assertEquals("[stop]", device.sent.toString());

    release(fm.findViewById(R.id.fmTransmitterChannelSeekBar), 25);
    // Progress maps to 87.5 plus a tenth per step, so 25 gives 90.0.
    assertEquals("90.0", text(fm, R.id.channelText));
    fm.findViewById(R.id.fmTransmitterChannelNextButton).performClick();
    assertEquals("90.1", text(fm, R.id.channelText));
    ScreenTestSupport.shoot(fm.getWindow().getDecorView(), "fm_transmitter");
    fm.findViewById(R.id.fmTransmitterChannelClearScanButton).performClick();
    // Channels are sent in hundredths: 90.0 as 9000 on release and 90.1 as 9010 on the next
    // button, and the clear-scan button requests status.
    assertEquals("[stop, channel 9000, channel 9010, status]", device.sent.toString());
  }

  @Test
  public void fmChannelStopsAtBothEnds() {
    RecordingDevice device = new RecordingDevice();
    FmTransmitterActivity fm = openFm(device);
    SeekBar bar = fm.findViewById(R.id.fmTransmitterChannelSeekBar);

    // 205 steps give 87.5 plus 20.5, the top of 108.0.
    release(bar, 205);
    fm.findViewById(R.id.fmTransmitterChannelNextButton).performClick();
    assertEquals("108.0", text(fm, R.id.channelText));
    release(bar, 0);
    fm.findViewById(R.id.fmTransmitterChannelPreviousButton).performClick();
    assertEquals("87.5", text(fm, R.id.channelText));
    // Each end is sent again when a button presses past it, so 10800 and 8750 each appear twice.
    assertEquals("[stop, channel 10800, channel 10800, channel 8750, channel 8750]", device.sent.toString());
  }

  // With no service running the FM screen still shows channels, sends nothing and closes.
  @Test
  public void fmScreenWithoutServiceOpensAndCloses() {
    service.destroy();
    // The service is gone, so tearDown puts back null.
    ownModule = null;
    // Built with no intent, since no settings screen starts it.
    ActivityController<FmTransmitterActivity> screen = Robolectric.buildActivity(FmTransmitterActivity.class).setup();
    FmTransmitterActivity fm = screen.get();
    release(fm.findViewById(R.id.fmTransmitterChannelSeekBar), 25);
    fm.findViewById(R.id.fmTransmitterChannelClearScanButton).performClick();
    assertEquals("90.0", text(fm, R.id.channelText));
    screen.destroy();
  }
}

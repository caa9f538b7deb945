/*
 * Robolectric screen tests for the power-save screen, the confirm dialog and the speech-component
 * install dialog; each is rendered to a PNG and then driven by taps. setUp mounts storage, builds
 * a plain Activity as the dialogs' context, and deletes any speech package left at its download
 * path. The install tests need VDrivoService running, and one of them serves the package from a
 * local HTTP server whose URL is passed through the "speech.component.url" system property.
 * tearDown clears that property and stops the server and service only when a test created them.
 */
package com.cyviren.easyclick.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cyviren.easyclick.R;
import com.cyviren.log.FileUtil;
import com.cyviren.vdrivo.VDrivoService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UiScreensTest {
  /**
   * Stays null unless a test builds the service; tearDown checks for null.
   */
  private ServiceController<VDrivoService> service;
  private HttpServer server;
  private final List<String> requests = new CopyOnWriteArrayList<String>();
  /**
   * A bare Activity that serves only as the context for the dialogs.
   */
  private Activity activity;
  private File speechApk;

  @Before
  public void setUp() {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    // The speech package's download location: app_dir/download_dir/<name>.apk under external
    // storage.
    speechApk = FileUtil.getExternalFile(activity.getString(R.string.app_dir) + "/"
        + activity.getString(R.string.download_dir) + "/" + activity.getString(R.string.iflytek_apk_name) + ".apk");
    // installRules shows that a file already at this path installs at once without downloading, so
    // a leftover file from an earlier test would change what the other install test sees.
    speechApk.delete();
  }

  @After
  public void tearDown() {
    // System properties outlive the test, so the URL is cleared to keep it from reaching later
    // tests.
    System.clearProperty("speech.component.url");
    if (server != null) {
      server.stop(0);
    }
    if (service != null) {
      service.destroy();
    }
  }

  // The power-save screen dims, shows over the lock screen and closes on a tap.
  @Test
  public void powerSaveScreenDimsAndClosesOnTap() throws Exception {
    ActivityController<PowerSaveActivity> controller = Robolectric.buildActivity(PowerSaveActivity.class).setup();
    PowerSaveActivity screen = controller.get();
    WindowManager.LayoutParams attributes = screen.getWindow().getAttributes();
    // Masking with both flags and comparing with the mask checks that both are set, whatever other
    // flags the window has.
    int flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
    assertEquals(flags, attributes.flags & flags);
    // A delta of 0 demands exactly 0.01.
    assertEquals(0.01f, attributes.screenBrightness, 0f);
    assertTrue(PowerSaveActivity.isScreenResumed());
    ScreenTestSupport.shoot(screen.getWindow().getDecorView(), "power_save");

    screen.findViewById(R.id.view_content).performClick();
    // A tap on the content finishes the screen.
    assertTrue(screen.isFinishing());
    // The static resumed flag is expected to be cleared once the activity is paused and stopped.
    controller.pause().stop();
    assertFalse(PowerSaveActivity.isScreenResumed());
  }

  // The confirm dialog shows its message and OK closes it.
  @Test
  public void confirmDialogShowsMessageAndOkCloses() throws Exception {
    ConfirmDialog dialog = new ConfirmDialog(activity);
    dialog.setMessage("Delete all?");
    dialog.show();
    assertEquals("Delete all?", ((TextView) dialog.findViewById(R.id.textview_dialog)).getText().toString());
    ScreenTestSupport.shoot(dialog.getWindow().getDecorView(), "dialog_confirm");

    dialog.findViewById(R.id.button_ok).performClick();
    assertFalse(dialog.isShowing());
  }

  // Install downloads the speech component, opens its installer, and its arrival restarts the TTS.
  @Test
  public void installsSpeechComponentAndRestartsTts() throws Exception {
    // installRules shows that without the service Install changes nothing, so it is created first.
    service = Robolectric.buildService(VDrivoService.class).create();
    byte[] apk = "speech component package".getBytes("UTF-8");
    server = ScreenTestSupport.serve(Collections.singletonMap("/speech.apk", apk), requests);
    // The dialog reads its download URL from this property.
    System.setProperty("speech.component.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/speech.apk");
    IflytekInstallDialog dialog = new IflytekInstallDialog(activity);
    dialog.show();
    ScreenTestSupport.shoot(dialog.getWindow().getDecorView(), "dialog_install_iflytek");

    dialog.findViewById(R.id.button_install).performClick();
    // Once the download starts, Cancel appears and the message shows the installing title with 0%.
    assertEquals(View.VISIBLE, dialog.findViewById(R.id.button_cancel).getVisibility());
    assertEquals(activity.getString(R.string.dialog_installing_iflytek_title) + "0%",
        dialog.messageText.getText().toString());
    // The dialog closes when the download ends and the installer is opened.
    assertTrue(ScreenTestSupport.idleUntil(() -> !dialog.isShowing()));
    Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, install.getAction());
    assertTrue(install.getData().getPath().endsWith("/" + activity.getString(R.string.iflytek_apk_name) + ".apk"));

    // Keeps the current TTS instance so a new one can be detected after the package-added
    // broadcast.
    TextToSpeech before = ShadowTextToSpeech.getLastTextToSpeechInstance();
    sendPackageAdded(activity, "com.iflytek.speechcloud");
    assertNotSame(before, ShadowTextToSpeech.getLastTextToSpeechInstance());
  }

  @Test
  public void installRules() throws Exception {
    // Without the service, Install changes nothing.
    IflytekInstallDialog idle = new IflytekInstallDialog(activity);
    idle.show();
    idle.findViewById(R.id.button_install).performClick();
    // The button row stays visible, Cancel stays hidden and the message is unchanged, so no
    // download started.
    assertEquals(View.VISIBLE, idle.findViewById(R.id.linearlayout_button).getVisibility());
    assertEquals(View.GONE, idle.findViewById(R.id.button_cancel).getVisibility());
    assertEquals(activity.getString(R.string.dialog_install_iflytek_message), idle.messageText.getText().toString());
    idle.dismiss();

    // A component already downloaded installs at once; another package's arrival does not restart the TTS.
    service = Robolectric.buildService(VDrivoService.class).create();
    // A single byte is enough for a file to exist at the download path.
    try (FileOutputStream out = new FileOutputStream(speechApk)) {
      out.write(1);
    }
    IflytekInstallDialog dialog = new IflytekInstallDialog(activity);
    dialog.show();
    dialog.findViewById(R.id.button_install).performClick();
    // With the file present the dialog closes at once; no server runs in this test, so nothing was
    // downloaded.
    assertFalse(dialog.isShowing());
    assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    TextToSpeech before = ShadowTextToSpeech.getLastTextToSpeechInstance();
    sendPackageAdded(activity, "com.example.other");
    // A package other than the speech component leaves the TTS instance unchanged.
    assertSame(before, ShadowTextToSpeech.getLastTextToSpeechInstance());
  }

  /**
   * Sends ACTION_PACKAGE_ADDED with a "package:" data URI, then idles the main looper so
   * registered receivers run before the caller checks the result.
   */
  private static void sendPackageAdded(Context context, String packageName) {
    context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
    shadowOf(Looper.getMainLooper()).idle();
  }
}

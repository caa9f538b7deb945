/*
 * Robolectric tests of the About screen's update check, run against a local HTTP server that
 * stands in for the update host. setUp starts the server, points the app's "update_url" metadata
 * at it, and only then builds AboutActivity. check() puts a version description in the shared
 * bodies map, taps the check button, waits for the server to log the request, and returns whatever
 * dialog appears. The server thread reads bodies and appends to requests while the test thread
 * writes and reads them. Each test then drives the dialog and checks either the install intent or
 * that nothing was fetched or started.
 */
package com.cyviren.easyclick.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.cyviren.easyclick.R;
import com.cyviren.easyclick.ui.AppUpdateDialog;
import com.cyviren.easyclick.ui.ScreenTestSupport;
import com.cyviren.vdrivo.VDrivoService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpdateCheckTest {
  private ServiceController<VDrivoService> service;
  private HttpServer server;
  /**
   * Response bodies keyed by request path; a path with no entry gets a 404. The concurrent map
   * lets the test thread add bodies while the server thread reads them.
   */
  private final Map<String, byte[]> bodies = new ConcurrentHashMap<String, byte[]>();
  /**
   * Every path the server was asked for, in arrival order. The copy-on-write list lets the test
   * scan it while the server thread appends.
   */
  private final List<String> requests = new CopyOnWriteArrayList<String>();
  private Application app;
  private AboutActivity about;
  private String base;

  @Before
  public void setUp() throws Exception {
    app = RuntimeEnvironment.getApplication();
    // The downloaded package is written to a file that the first test reads back, so storage must
    // report as mounted.
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    service = Robolectric.buildService(VDrivoService.class).create();
    server = ScreenTestSupport.serve(bodies, requests);
    // The server binds port 0, so the real port is read back and every URL is built from it.
    base = "http://127.0.0.1:" + server.getAddress().getPort();
    // Writes the metadata straight into Robolectric's package info before the activity is built,
    // so the check asks the local server.
    shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
        .applicationInfo.metaData.putString("update_url", base + "/update.json");
    about = Robolectric.buildActivity(AboutActivity.class).setup().get();
  }

  @After
  public void tearDown() {
    // A delay of 0 stops the server at once, so the next test can start its own on a fresh port.
    server.stop(0);
    service.destroy();
  }

  /** Serves a description of version "2.0" with the given build id, taps Check and returns the dialog shown, if any. */
  private AppUpdateDialog check(int buildId, String apkPath) throws Exception {
    // Each call replaces the previous description, so a test's last check() decides what the
    // server offers.
    bodies.put("/update.json", ("{\"buildid\":" + buildId + ",\"version\":\"2.0\",\"appname\":\"com.example.update\","
        + "\"appurl\":\"" + base + apkPath + "\",\"note\":\"\"}").getBytes("UTF-8"));
    about.findViewById(R.id.button_check_update).performClick();
    // The request is answered off the main thread, so the main looper is idled until the server
    // has seen it.
    assertTrue(ScreenTestSupport.idleUntil(() -> requests.contains("/update.json")));
    // A newer build than the manifest's versionCode 1 gets up to 10 s to show its dialog; any other gets 1 s.
    for (int i = 0; i < (buildId > 1 ? 200 : 20) && ShadowDialog.getLatestDialog() == null; i++) {
      // Idling runs whatever the background work posted to the main thread; the sleep gives that
      // work time to finish.
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
    }
    // Returns null if no dialog showed within the loop.
    return (AppUpdateDialog) ShadowDialog.getLatestDialog();
  }

  private static String message(AppUpdateDialog dialog) {
    return ((TextView) dialog.findViewById(R.id.textview_dialog)).getText().toString();
  }

  // A newer version is offered, downloaded and handed to the installer.
  @Test
  public void newerVersionIsDownloadedAndInstalled() throws Exception {
    byte[] apk = "update package".getBytes("UTF-8");
    bodies.put("/app.apk", apk);
    AppUpdateDialog dialog = check(2, "/app.apk");
    // The message is the update title followed by the offered version, here "2.0".
    assertEquals(about.getString(R.string.dialog_app_has_update_title) + "2.0", message(dialog));
    // Writes target/screens/dialog_app_update.png.
    ScreenTestSupport.shoot(dialog.getWindow().getDecorView(), "dialog_app_update");

    dialog.findViewById(R.id.button_install).performClick();
    // The dialog closes only after the download ends, so this wait covers the whole transfer.
    assertTrue(ScreenTestSupport.idleUntil(() -> !dialog.isShowing()));
    // The progress text is left at its final value, 100%.
    assertTrue(message(dialog).endsWith("100%"));
    Intent install = shadowOf(app).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, install.getAction());
    assertEquals("application/vnd.android.package-archive", install.getType());
    String path = install.getData().getPath();
    assertTrue(path.endsWith("/" + about.getString(R.string.app_update_file_name) + ".apk"));
    // The file named in the intent must hold exactly the bytes the server sent.
    assertArrayEquals(apk, Files.readAllBytes(new File(path).toPath()));
  }

  @Test
  public void sameVersionShowsNoDialog() throws Exception {
    // Build id 1 is not newer, so the short 1 s wait must end with no dialog.
    assertNull(check(1, "/app.apk"));
  }

  @Test
  public void skipClosesWithoutDownloading() throws Exception {
    AppUpdateDialog dialog = check(2, "/app.apk");
    dialog.findViewById(R.id.button_skip).performClick();
    // Skip closes at once; the looper is then idled so any posted work runs before the test checks
    // that the package was never requested.
    assertFalse(dialog.isShowing());
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(requests.contains("/app.apk"));
  }

  @Test
  public void missingPackageClosesWithoutInstall() throws Exception {
    // "/missing.apk" has no body, so the server answers 404.
    AppUpdateDialog dialog = check(2, "/missing.apk");
    dialog.findViewById(R.id.button_install).performClick();
    assertTrue(ScreenTestSupport.idleUntil(() -> !dialog.isShowing()));
    assertTrue(requests.contains("/missing.apk"));
    // No installer intent is started after the failed download.
    assertNull(shadowOf(app).getNextStartedActivity());
  }
}

/*
 * Tests app downloads and installs against a local HTTP server on a free port. The server returns
 * 10000 zero bytes for /app.apk and 404 for every other path. The test class is itself the
 * download listener and records progress, done and cancelled events; each download's install
 * callback adds an installed entry to the same list, which the assertions read in order. The
 * service supplies the InstallManager, whose files live in its download directory on external
 * storage reported as mounted.
 */
package com.cyviren.vdrivo.d;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import android.net.Uri;
import android.os.*;

import com.cyviren.log.FileUtil;
import com.cyviren.vdrivo.VDrivoService;
import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class InstallManagerTest implements DownloadListener {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<String>();
    private HttpServer server;
    private ServiceController<VDrivoService> controller;
    private InstallManager manager;

    @Before
    public void setUp() throws Exception {
        // The download directory is on external storage, so storage is reported mounted before the
        // service starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Port 0 picks a free port, and backlog 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/app.apk");
            // A length of -1 sends the headers with no body, as the 404 case needs.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? 10000 : -1);
            if (found) {
                exchange.getResponseBody().write(new byte[10000]);
            }
            exchange.close();
        });
        server.start();
        controller = Robolectric.buildService(VDrivoService.class).create();
        manager = controller.get().getInstallManager();
    }

    @After
    public void tearDown() {
        controller.destroy();
        server.stop(0);
    }

    public void onDownloadDone() {
        events.add("done");
    }

    public void onProgress(int percent) {
        events.add("progress " + percent);
    }

    public void onCancelled() {
        events.add("cancelled");
    }

    private File apk(String name) {
        return FileUtil.getExternalFile(manager.downloadDir + "/" + name + ".apk");
    }

    private AppDownload start(String name, String path) {
        AppDownload download = manager.addDownload("com.example." + name, name,
                "http://127.0.0.1:" + server.getAddress().getPort() + path);
        download.setListener(this);
        // start takes the install callback, which runs with the package name once that package is
        // reported added.
        download.start(packageName -> events.add("installed " + packageName));
        return download;
    }

    private void awaitDone() throws InterruptedException {
        // Waits up to 250 rounds of 20 ms, about five seconds, idling the main looper so listener
        // events posted there are recorded.
        for (int i = 0; i < 250 && !events.contains("done"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(events.contains("done"));
    }

    @Test
    public void downloadsInstallsAndReportsTheInstall() throws Exception {
        apk("app").delete();
        start("app", "/app.apk");
        awaitDone();
        // By the time done arrives the file is complete: progress 100 comes first, the installer
        // intent points at the saved file, and the file holds all 10000 bytes.
        assertTrue(events.indexOf("progress 100") < events.indexOf("done"));
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(apk("app").getAbsolutePath(), installer.getData().getPath());
        assertEquals(10000, apk("app").length());

        // A package-added broadcast for the same package name fires the install callback given to
        // start.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.app")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("installed com.example.app", events.get(events.size() - 1));
    }

    @Test
    public void duplicateCachedMissingAndCancelledDownloads() throws Exception {
        assertNotNull(manager.addDownload("com.example.twice", "twice", "http://127.0.0.1/"));
        // A second download for a package that is still pending is refused with null.
        assertNull(manager.addDownload("com.example.twice", "twice", "http://127.0.0.1/"));

        // A file already at the target path, even a single byte, counts as downloaded: done is
        // reported at once with no progress, and the installer starts.
        Files.write(apk("cached").toPath(), new byte[1]);
        start("cached", "/app.apk");
        assertEquals("[done]", events.toString());
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());

        events.clear();
        start("missing", "/missing");
        awaitDone();
        // A 404 still ends with done but starts no installer, and the same package can be added
        // again afterwards.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNotNull(manager.addDownload("com.example.missing", "missing", "http://127.0.0.1/"));

        events.clear();
        apk("cancelled").delete();
        // Cancelling right after start reports cancelled synchronously; the wait afterwards shows
        // that the abandoned transfer never starts an installer later.
        start("cancelled", "/app.apk").cancel();
        assertEquals("[cancelled]", events.toString());
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}

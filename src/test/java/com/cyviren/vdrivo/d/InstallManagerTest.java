package com.cyviren.vdrivo.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InstallManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<String>();
    private HttpServer server;
    private ServiceController<VDrivoService> controller;
    private InstallManager manager;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", exchange -> {
            events.add("request");
            exchange.sendResponseHeaders(200, 10000);
            exchange.getResponseBody().write(new byte[10000]);
            exchange.close();
        });
        server.createContext("/missing", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        controller = Robolectric.buildService(VDrivoService.class).create();
        manager = controller.get().getDvrManager();
    }

    @After
    public void tearDown() {
        controller.destroy();
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private File apk(String name) {
        return FileUtil.getExternalFile(manager.downloadDir + "/" + name + ".apk");
    }

    private AppDownload start(String name, String path) {
        AppDownload download = manager.addDownload("com.example." + name, name, url(path));
        download.setListener(new DownloadListener() {
            public void onDownloadDone() {
                events.add("done");
            }

            public void onProgress(int percent) {
                events.add("progress " + percent);
            }

            public void onCancelled() {
                events.add("cancelled");
            }
        });
        download.start(packageName -> events.add("installed " + packageName));
        return download;
    }

    private void awaitDone() throws InterruptedException {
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
        assertTrue(events.indexOf("progress 100") < events.indexOf("done"));

        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(apk("app").getAbsolutePath(), installer.getData().getPath());
        assertEquals(10000, apk("app").length());

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.app")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("installed com.example.app", events.get(events.size() - 1));
    }

    @Test
    public void duplicateCachedMissingAndCancelledDownloads() throws Exception {
        assertNotNull(manager.addDownload("com.example.twice", "twice", url("/app.apk")));
        assertNull(manager.addDownload("com.example.twice", "twice", url("/app.apk")));

        FileOutputStream cached = new FileOutputStream(apk("cached"));
        cached.write(1);
        cached.close();
        start("cached", "/app.apk");
        assertEquals("[done]", events.toString());
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());

        events.clear();
        apk("missing").delete();
        start("missing", "/missing");
        awaitDone();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNotNull(manager.addDownload("com.example.missing", "missing", url("/missing")));

        events.clear();
        apk("cancelled").delete();
        start("cancelled", "/app.apk").cancel();
        assertEquals("[cancelled]", events.toString());
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}

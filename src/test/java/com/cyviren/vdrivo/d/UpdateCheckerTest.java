/*
 * Tests the update checker against a local HTTP server. The server's JSON answer takes the buildId
 * field at request time, so each test can change it. The app's update_url meta-data is pointed at
 * the server's port before the service is created, and results from the checker's callbacks are
 * gathered in a list that await polls. Cases cover a newer build reported on the main thread, an
 * equal build, an unreachable server, and an ignored build, which a silent check reports and a
 * normal check drops.
 */
package com.cyviren.vdrivo.d;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.*;

import com.cyviren.vdrivo.VDrivoService;
import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.*;

import java.net.*;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<UpdateInfo> results = new ArrayList<UpdateInfo>();
    private HttpServer server;
    private ServiceController<VDrivoService> controller;
    private PackageInfo info;
    private int buildId;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = ("{buildid: " + buildId + ", version: '2.0', appname: 'com.example.app',"
                    + " appurl: 'http://127.0.0.1/app.apk', note: ''}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Edits to this package info's meta-data are what the checker sees when it reads
        // update_url.
        info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        setPort(server.getAddress().getPort());
        // One above the installed versionCode, so the server announces a newer build unless a test
        // changes it.
        buildId = info.versionCode + 1;
        controller = Robolectric.buildService(VDrivoService.class).create();
    }

    @After
    public void tearDown() {
        controller.destroy();
        server.stop(0);
    }

    private void setPort(int port) {
        info.applicationInfo.metaData.putString("update_url", "http://127.0.0.1:" + port + "/update.json");
    }

    private UpdateInfo await() throws InterruptedException {
        // Up to 250 rounds of 20 ms with main-looper idling; remove(0) throws if nothing arrived,
        // which fails the test.
        for (int i = 0; i < 250 && results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return results.remove(0);
    }

    @Test
    public void newerBuildIsReportedOnTheMainThread() throws Exception {
        controller.get().getUpdateChecker().checkForUpdate(result -> {
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            results.add(result);
        });
        UpdateInfo result = await();
        assertEquals("2.0", result.getVersion());
        assertEquals("com.example.app", result.getName());
        assertEquals("http://127.0.0.1/app.apk", result.getDownloadUrl());
    }

    @Test
    public void sameBuildUnreachableServerAndIgnoredBuild() throws Exception {
        UpdateChecker checker = controller.get().getUpdateChecker();
        assertEquals(0, checker.ignoreVersion);
        buildId = info.versionCode;
        checker.checkForUpdate(results::add);
        // A build equal to the installed one still calls back, with a result whose version is
        // null.
        assertNull(await().getVersion());

        // Binding port 0 and closing the socket yields a port that is very likely unused, so the
        // request fails to connect.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        setPort(closed.getLocalPort());
        checker.checkForUpdate(results::add);
        assertNull(await().getVersion());

        buildId = info.versionCode + 1;
        checker.setIgnoreVersion(buildId);
        // A fresh checker reads the ignored build back, showing that setIgnoreVersion outlasts the
        // instance that set it.
        checker = new UpdateChecker(app);
        assertEquals(buildId, checker.ignoreVersion);
        setPort(server.getAddress().getPort());
        List<UpdateInfo> ignored = new ArrayList<UpdateInfo>();
        checker.checkForUpdate(ignored::add);
        checker.checkUpdateSilently(results::add);
        assertEquals("2.0", await().getVersion());
        // The sleep and idle give the normal check time to answer, so an empty list shows it
        // dropped the ignored build rather than merely being slow.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ignored.isEmpty());
    }
}

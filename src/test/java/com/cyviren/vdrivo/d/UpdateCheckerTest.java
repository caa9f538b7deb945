package com.cyviren.vdrivo.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;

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

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private ServiceController<VDrivoService> controller;
    private UpdateChecker checker;
    private PackageInfo info;
    private int buildId;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/update.json", exchange -> {
            byte[] body = ("{\"buildid\": " + buildId + ", \"version\": \"2.0\", \"appname\": \"com.example.app\","
                    + " \"appurl\": \"http://127.0.0.1/app.apk\", \"note\": \"\"}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/update.json");
        buildId = info.versionCode + 1;
        controller = Robolectric.buildService(VDrivoService.class).create();
        checker = controller.get().getLocationManager();
    }

    @After
    public void tearDown() {
        controller.destroy();
        server.stop(0);
    }

    private void setUrl(String url) {
        info.applicationInfo.metaData.putString("update_url", url);
    }

    private static UpdateInfo await(List<UpdateInfo> results) throws InterruptedException {
        for (int i = 0; i < 250 && results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return results.get(0);
    }

    @Test
    public void newerBuildIsReportedOnTheMainThread() throws Exception {
        List<UpdateInfo> results = new ArrayList<UpdateInfo>();
        List<Boolean> onMain = new ArrayList<Boolean>();
        checker.checkForUpdate(result -> {
            onMain.add(Looper.myLooper() == Looper.getMainLooper());
            results.add(result);
        });
        UpdateInfo result = await(results);
        assertEquals("[true]", onMain.toString());
        assertEquals("2.0", result.getVersion());
        assertEquals("com.example.app", result.getName());
        assertEquals("http://127.0.0.1/app.apk", result.getDownloadUrl());
    }

    @Test
    public void sameBuildUnreachableServerAndIgnoredBuild() throws Exception {
        List<UpdateInfo> results = new ArrayList<UpdateInfo>();
        buildId = info.versionCode;
        checker.checkForUpdate(results::add);
        assertNull(await(results).getVersion());

        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        closed.close();
        setUrl("http://127.0.0.1:" + closed.getLocalPort() + "/update.json");
        results.clear();
        checker.checkForUpdate(results::add);
        assertNull(await(results).getVersion());

        assertEquals(0, checker.ignoreVersion);
        buildId = info.versionCode + 1;
        checker.setIgnoreVersion(buildId);
        checker = new UpdateChecker(app);
        assertEquals(buildId, checker.ignoreVersion);

        setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/update.json");
        List<UpdateInfo> ignored = new ArrayList<UpdateInfo>();
        results.clear();
        checker.checkForUpdate(ignored::add);
        checker.checkUpdateSilently(results::add);
        assertEquals("2.0", await(results).getVersion());
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ignored.isEmpty());
    }
}

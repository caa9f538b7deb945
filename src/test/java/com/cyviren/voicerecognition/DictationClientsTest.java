/*
 * Tests the two dictation clients, IFlytekRecognizerClient, which needs the
 * com.iflytek.speechcloud package to be installed, and MscRecognizerClient, reusing init and run
 * from AsrRecognizerClientTest. Installing the package is faked through Robolectric's package
 * manager with a chosen version code. Some tests call the clients' listeners or the controller's
 * init listener directly, to check how partial results and failed inits are handled without a full
 * run.
 */
package com.cyviren.voicerecognition;

import static com.cyviren.voicerecognition.AsrRecognizerClientTest.init;
import static com.cyviren.voicerecognition.AsrRecognizerClientTest.run;
import static com.cyviren.voicerecognition.RecognitionTestSupport.mic;
import static com.cyviren.voicerecognition.RecognitionTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.cyviren.voicerecognition.RecognitionTestSupport.Events;
import com.iflytek.cloud.speech.RecognizerResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class DictationClientsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final String dir = ctx.getFilesDir().getPath();

    /**
     * Only the package name and version code are set; version 64 lets that client init, and 63
     * does not.
     */
    private void installSpeechService(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.iflytek.speechcloud";
        info.versionCode = versionCode;
        shadowOf(ctx.getPackageManager()).installPackage(info);
    }

    @Test
    public void dictationThroughTheSpeechService() throws Exception {
        installSpeechService(64);
        mic(true);
        RecognizerController c = init(ctx, dir, "IFlytekRecognizerClient");
        run(c, "北京西站", "results");
        assertEquals("北京西站", c.GetResults().get(0).GetString());
        // A dictation result through this client comes back with a confidence of 100.
        assertEquals(100, c.GetResults().get(0).GetConfidence());
    }

    @Test
    public void speechServiceBelowVersion64OrMissingNeverInits() throws Exception {
        // The first pass has no package installed and the second has version 63; in both the init
        // callback must not fire within 500 ms.
        for (boolean installed : new boolean[] { false, true }) {
            if (installed) {
                installSpeechService(63);
            }
            // Dictation needs no contact names, so the name set is empty.
            RecognizerController c = new RecognizerController(ctx, AsrRecognizerClientTest.names(),
                    new String[] { "IFlytekRecognizerClient" });
            AtomicBoolean inited = new AtomicBoolean();
            c.Init(dir, inited::set);
            assertFalse(waitFor(inited::get, 500));
        }
    }

    @Test
    public void dictationThroughTheCloud() throws Exception {
        mic(true);
        RecognizerController c = init(ctx, dir, "MscRecognizerClient");
        run(c, "去天安门", "results");
        assertEquals("去天安门", c.GetResults().get(0).GetString());
    }

    @Test
    public void nothingHeardGives20003InEachClient() throws Exception {
        installSpeechService(64);
        mic(true);
        for (String client : new String[] { "IFlytekRecognizerClient", "MscRecognizerClient" }) {
            RecognizerController c = init(ctx, dir, client);
            assertTrue(run(c, null, "error 20003").list.contains("error 20003"));
        }
    }

    @Test
    public void aClientThatFailsToInitIsReportedAsFailed() throws Exception {
        RecognizerController c = new RecognizerController(ctx, AsrRecognizerClientTest.names(),
                new String[] { "MscRecognizerClient" });
        AtomicReference<Boolean> inited = new AtomicReference<Boolean>();
        // Setting the callback by hand and calling the init listener with false shows the
        // controller passes the failure on as FALSE rather than leaving it unset.
        c.mInitedCallback = inited::set;
        c.mClientInitListener.onInitComplete(c.mClients[0], false);
        assertEquals(Boolean.FALSE, inited.get());
    }

    @Test
    public void startBeforeTheCloudSignInDoesNothing() throws Exception {
        // No Init is called here, and the check is that Start then adds no event at all.
        RecognizerController c = new RecognizerController(ctx, AsrRecognizerClientTest.names(),
                new String[] { "MscRecognizerClient" });
        Events e = new Events();
        c.Start(e);
        assertTrue(e.list.isEmpty());
    }

    private static String ws(String w) {
        // Builds the smallest result JSON: one word group with one candidate w.
        return "{\"ws\":[{\"cw\":[{\"w\":\"" + w + "\"}]}]}";
    }

    @Test
    public void partialResultsOfOneUtteranceMakeOneResult() throws Exception {
        installSpeechService(64);
        mic(false);
        for (String client : new String[] { "IFlytekRecognizerClient", "MscRecognizerClient" }) {
            RecognizerController c = init(ctx, dir, client);
            Events e = new Events();
            c.Start(e);
            assertTrue(e.await("start"));
            // A partial result marked not-last is followed by the last one; after Stop the
            // controller holds a single result joining both, "去天安门".
            if (c.mClients[0] instanceof MscRecognizerClient) {
                MscRecognizerClient msc = (MscRecognizerClient) c.mClients[0];
                msc.mRecognizerListener.onResult(new RecognizerResult(ws("去")), false);
                msc.mRecognizerListener.onResult(new RecognizerResult(ws("天安门")), true);
            } else {
                IFlytekRecognizerClient service = (IFlytekRecognizerClient) c.mClients[0];
                service.mRecognizerListener.onResult(new com.iflytek.speech.RecognizerResult(ws("去")), false);
                service.mRecognizerListener.onResult(new com.iflytek.speech.RecognizerResult(ws("天安门")), true);
            }
            c.Stop();
            assertEquals(1, c.GetResults().size());
            assertEquals("去天安门", c.GetResults().get(0).GetString());
        }
    }

    @Test
    public void jsonParserJoinsFirstCandidates() {
        // Only the first candidate of each word group is kept, so "到" wins over "道" and is
        // followed by "北京".
        assertEquals("到北京", JsonParser.parseIatResult(
                "{\"ws\":[{\"cw\":[{\"w\":\"到\"},{\"w\":\"道\"}]},{\"cw\":[{\"w\":\"北京\"}]}]}"));
        // Input that is not JSON gives an empty string rather than an exception.
        assertEquals("", JsonParser.parseIatResult("not json"));
    }
}

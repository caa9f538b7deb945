/*
 * Drives RecognizerController with AsrRecognizerClient, using helpers from RecognitionTestSupport.
 * init() builds a controller over a set of contact names and waits up to ten seconds for its init
 * callback to report true. run() calls heard with the text for the run, starts recognition, waits
 * for a named event, and then waits for the client's recognizer to end its run before returning
 * the event list. Tests cover a match, errors 20001 and 20003, the backup of the contact file,
 * refresh with new names, an engine made without its resources, and stopping during a run.
 */
package com.cyviren.voicerecognition;

import static com.cyviren.voicerecognition.RecognitionTestSupport.heard;
import static com.cyviren.voicerecognition.RecognitionTestSupport.mic;
import static com.cyviren.voicerecognition.RecognitionTestSupport.waitFor;
import static com.cyviren.voicerecognition.RecognitionTestSupport.waitForRunEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.cyviren.voice.MicrophoneVoiceRecord;
import com.cyviren.voicerecognition.RecognitionTestSupport.Events;
import com.iflytek.asr.AsrService.Asr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AsrRecognizerClientTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final File dir = ctx.getFilesDir();

    static HashSet<String> names(String... names) {
        return new HashSet<String>(Arrays.asList(names));
    }

    /**
     * The client is chosen by class name; the controller is usable only after its init callback
     * has passed true.
     */
    static RecognizerController init(Context ctx, String dir, String client, String... names) throws Exception {
        RecognizerController c = new RecognizerController(ctx, names(names), new String[] { client });
        AtomicBoolean ok = new AtomicBoolean();
        c.Init(dir, ok::set);
        assertTrue(waitFor(ok::get, 10000));
        return c;
    }

    static Events run(RecognizerController c, String text, String last) {
        heard(text);
        Events e = new Events();
        c.Start(e);
        boolean done = e.await(last);
        // The event list is the failure message, so a timeout shows which events did arrive.
        assertTrue(e.list.toString(), done);
        // Waiting for the run to end keeps the next run from overlapping this one.
        assertTrue(waitForRunEnd(c.mClients[0].mRecognizer, 5000));
        return e;
    }

    private RecognizerController init(String... names) throws Exception {
        RecognizerController c = init(ctx, dir.getPath(), "AsrRecognizerClient", names);
        // the engine is one instance for the process: hand it the mic again
        c.SetVoiceRecord(MicrophoneVoiceRecord.getInstance());
        return c;
    }

    @Test
    public void recognizesAContact() throws Exception {
        mic(true);
        RecognizerController c = init("张三", "李四");
        Events e = run(c, "张三", "results");
        // A match gives start, then stop, then results, with the one result holding the matched
        // name.
        assertEquals(Arrays.asList("start", "stop", "results"), e.list);
        assertEquals(1, c.GetResults().size());
        assertEquals("张三", c.GetResults().get(0).GetString());
    }

    @Test
    public void unmatchedOrNoSpeechGiveErrors() throws Exception {
        mic(true);
        RecognizerController c = init("张三", "李四");
        // A name not in the set gives error 20001; a null text gives error 20003.
        assertTrue(run(c, "王五", "error 20001").list.contains("error 20001"));
        assertTrue(run(c, null, "error 20003").list.contains("error 20003"));
    }

    @Test
    public void backupOfTheContactFileIsRestored() throws Exception {
        // The first init copies an existing contact_ file to contact_.bk; after the file is
        // overwritten with B, the second init puts A back from the backup.
        File contact = new File(dir, "contact_");
        Files.write(contact.toPath(), "A".getBytes(StandardCharsets.UTF_8));
        init("张三");
        assertEquals("A", new String(Files.readAllBytes(new File(dir, "contact_.bk").toPath()), StandardCharsets.UTF_8));
        Files.write(contact.toPath(), "B".getBytes(StandardCharsets.UTF_8));
        init("张三");
        assertEquals("A", new String(Files.readAllBytes(contact.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void refreshTakesTheNewNames() throws Exception {
        mic(true);
        RecognizerController c = init("张三", "李四");
        AtomicInteger done = new AtomicInteger();
        // The done callback must run exactly once; the final check after the run makes sure it did
        // not run again.
        c.refresh(names("张三", "王五"), done::incrementAndGet);
        assertTrue(waitFor(() -> done.get() == 1, 5000));
        run(c, "王五", "results");
        assertEquals("王五", c.GetResults().get(0).GetString());
        assertEquals(1, done.get());
    }

    @Test
    public void engineWithoutItsResourcesIsNotCreated() {
        // The wrapper returns the system resources in place of the app's, so the engine cannot
        // reach its own assets.
        Context noAssets = new ContextWrapper(ctx) {
            @Override
            public Resources getResources() {
                return Resources.getSystem();
            }
        };
        // A nonzero result from create is what the test expects when the resources are missing.
        assertNotEquals(0, Asr.create(noAssets, dir.getPath()));
    }

    @Test
    public void stopAbortsTheRun() throws Exception {
        mic(false);
        RecognizerController c = init("张三", "李四");
        // A new recorder replaces the shared microphone instance for this run.
        c.SetVoiceRecord(new MicrophoneVoiceRecord());
        heard("张三");
        Events e = new Events();
        c.Start(e);
        assertTrue(e.await("start"));
        c.Stop();
        assertTrue(waitForRunEnd(c.mClients[0].mRecognizer, 1000));
        // Always false, so this only waits 300 ms, giving any late event time to be added before
        // the list is checked.
        waitFor(() -> false, 300);
        assertEquals(Arrays.asList("start", "cancel"), e.list);
    }

    @Test
    public void stopWhileTheEngineStopsRecordingGivesNoResult() throws Exception {
        mic(true);
        RecognizerController c = init("张三", "李四");
        // The second read takes 400 ms, so the engine's STOP_RECORD waits in stopRecord meanwhile.
        int[] reads = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    // Only the second read, when the counter is 1, sleeps 400 ms; every other read
                    // sleeps 10 ms.
                    Thread.sleep(reads[0]++ == 1 ? 400 : 10);
                } catch (InterruptedException e) {
                    return 0;
                }
                return Math.min(size, 320);
            }
        });
        heard("张三");
        Events e = new Events();
        c.Start(e);
        assertTrue(e.await("stop"));
        c.Stop();
        assertTrue(waitForRunEnd(c.mClients[0].mRecognizer, 2000));
        waitFor(() -> false, 300);
        // Stop issued after the engine's stop event ends the run with cancel and no results.
        assertEquals(Arrays.asList("start", "stop", "cancel"), e.list);
    }
}

/*
 * Runs the Sphinx and Srec recognizer clients under Robolectric. Each test builds a controller
 * with AsrRecognizerClientTest's init and runs it with that class's run helper, while
 * RecognitionTestSupport fakes the mic. The Sphinx tests check the grammar written to lm/lm.jsgf
 * under the app's files folder, reads that carry several frames, and a second write after a failed
 * one. The Srec tests check that a Chinese name is recognized, that a Latin name gives error
 * 20001, and that a silent mic with a short timeout ends in cancel and error 20004.
 */
package com.cyviren.voicerecognition;

import static com.cyviren.voicerecognition.AsrRecognizerClientTest.init;
import static com.cyviren.voicerecognition.AsrRecognizerClientTest.run;
import static com.cyviren.voicerecognition.RecognitionTestSupport.heard;
import static com.cyviren.voicerecognition.RecognitionTestSupport.mic;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyviren.voice.MicrophoneVoiceRecord;
import com.cyviren.voicerecognition.RecognitionTestSupport.Events;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SphinxAndSrecClientTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * The same folder is passed to init and searched for lm/lm.jsgf.
     */
    private final String dir = ctx.getFilesDir().getPath();

    @Test
    public void sphinxRecognizesAnEnglishContact() throws Exception {
        mic(true);
        // The names cover two Latin ones, an all-capitals one and a Chinese one, and only the
        // first two are expected in the grammar.
        RecognizerController c = init(ctx, dir, "SphinxRecognizerClient", "John Smith", "Bob", "IBM", "张三");
        String jsgf = new String(Files.readAllBytes(new File(dir, "lm/lm.jsgf").toPath()), StandardCharsets.UTF_8);
        // Names appear lower-cased with spaces joined by underscores, so "John Smith" becomes
        // john_smith. The file content is the assertion message, so a failure prints the grammar.
        assertTrue(jsgf, jsgf.contains("john_smith") && jsgf.contains("bob"));
        assertFalse(jsgf, jsgf.contains("ibm") || jsgf.contains("张三"));

        long start = System.currentTimeMillis();
        run(c, "john_smith", "results");
        // The run, from before run to after it, must take at least 2000 ms of wall-clock time.
        assertTrue(System.currentTimeMillis() - start >= 2000);
        assertEquals(1, c.GetResults().size());
        // The grammar form goes in, and the display name "John Smith" must come back as the only
        // result.
        assertEquals("John Smith", c.GetResults().get(0).GetString());
    }

    @Test
    public void sphinxTakesAChunkOfSeveralFrames() throws Exception {
        // each read gives 4096 bytes, two of the recognizer's 2048-byte frames
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return 0;
                }
                // The buffer is left unfilled. An 8192-byte request gets 4096 bytes back, while a
                // request below 4096 is returned in full.
                return Math.min(size, 4096);
            }
        });
        RecognizerController c = init(ctx, dir, "SphinxRecognizerClient", "John Smith");
        run(c, "john_smith", "results");
        assertEquals("John Smith", c.GetResults().get(0).GetString());
    }

    @Test
    public void sphinxWritesItsGrammarAgainAfterAFailedWrite() throws Exception {
        File lm = new File(dir, "lm");
        // a file where the grammar's folder goes, so nothing can be written there
        assertTrue(lm.createNewFile());
        // This init must finish without throwing even though the grammar's folder is blocked by a
        // file.
        init(ctx, dir, "SphinxRecognizerClient", "Bob");
        // The delete works only while lm is still a file or an empty folder, so it also shows that
        // the first init left no grammar there.
        assertTrue(lm.delete());
        init(ctx, dir, "SphinxRecognizerClient", "Bob");
        // The second init uses the same arguments, so the grammar is written only if the failed
        // first write did not count as done.
        assertTrue(new File(lm, "lm.jsgf").exists());
    }

    @Test
    public void srecRecognizesAChineseName() throws Exception {
        mic(true);
        RecognizerController c = init(ctx, dir, "SrecRecognizerClient", "张三", "John");
        // Events are compared as an exact list, so no other event, such as an error, may show up.
        assertEquals(Arrays.asList("start", "stop", "results"), run(c, "张三", "results").list);
        assertEquals("张三", c.GetResults().get(0).GetString());
    }

    @Test
    public void srecTakesOnlyChineseNamesAndTimesOut() throws Exception {
        mic(true);
        RecognizerController c = init(ctx, dir, "SrecRecognizerClient", "张三", "John");
        // Only contains is checked here, so other events may come with error 20001.
        assertTrue(run(c, "John", "error 20001").list.contains("error 20001"));

        mic(false);
        c.SetVoiceRecord(new MicrophoneVoiceRecord());
        // Shortens the first client's recognize timeout so the silent run ends well inside the 15
        // s await.
        c.mClients[0].mRecognizer.mRecognizeTimeout = 300;
        // A valid Chinese name is set, yet the expected outcome is still error 20004 with no
        // results, because the mic gives no bytes.
        heard("张三");
        Events e = new Events();
        c.Start(e);
        assertTrue(e.await("error 20004"));
        // The exact order is start, cancel, then error 20004, with no stop and no results.
        assertEquals(Arrays.asList("start", "cancel", "error 20004"), e.list);
    }
}

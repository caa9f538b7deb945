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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SphinxAndSrecClientTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final String dir = ctx.getFilesDir().getPath();

    @Test
    public void sphinxRecognizesAnEnglishContact() throws Exception {
        mic(true);
        RecognizerController c = init(ctx, dir, "SphinxRecognizerClient", "John Smith", "Bob", "IBM", "张三");
        String jsgf = new String(Files.readAllBytes(new File(dir, "lm/lm.jsgf").toPath()), StandardCharsets.UTF_8);
        assertTrue(jsgf, jsgf.contains("john_smith") && jsgf.contains("bob"));
        assertFalse(jsgf, jsgf.contains("ibm") || jsgf.contains("张三"));

        long start = System.currentTimeMillis();
        run(c, "john_smith", "results");
        assertTrue(System.currentTimeMillis() - start >= 2000);
        assertEquals(1, c.GetResults().size());
        assertEquals("John Smith", c.GetResults().get(0).GetString());
    }

    @Test
    public void srecRecognizesAChineseName() throws Exception {
        mic(true);
        RecognizerController c = init(ctx, dir, "SrecRecognizerClient", "张三", "John");
        assertEquals(Arrays.asList("start", "stop", "results"), run(c, "张三", "results").list);
        assertEquals("张三", c.GetResults().get(0).GetString());
    }

    @Test
    public void srecTakesOnlyChineseNamesAndTimesOut() throws Exception {
        mic(true);
        RecognizerController c = init(ctx, dir, "SrecRecognizerClient", "张三", "John");
        assertTrue(run(c, "John", "error 20001").list.contains("error 20001"));

        mic(false);
        c.SetVoiceRecord(new MicrophoneVoiceRecord());
        c.mClients[0].mRecognizer.mRecognizeTimeout = 300;
        heard("张三");
        Events e = new Events();
        c.Start(e);
        assertTrue(e.await("error 20004"));
        assertEquals(Arrays.asList("start", "cancel", "error 20004"), e.list);
    }
}

/*
 * Enrolls a voice tag through the recognizer support helpers. heard sets the phrase the simulated
 * microphone delivers, and mic(true) turns that microphone on. A first recognition of an unknown
 * phrase gives recorded audio, from which StartNameTagWithRecordedData makes a tag for the chosen
 * name. After SaveNameTag, a freshly initialised client has the tag and returns its name when the
 * phrase is heard again. Every step waits with a bound of 5 s, because Init, recognition and
 * enrollment report back through callbacks.
 */
package com.cyviren.srec;

import static com.cyviren.voicerecognition.RecognitionTestSupport.heard;
import static com.cyviren.voicerecognition.RecognitionTestSupport.mic;
import static com.cyviren.voicerecognition.RecognitionTestSupport.waitFor;
import static com.cyviren.voicerecognition.RecognitionTestSupport.waitForRunEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.cyviren.voicerecognition.RecognitionTestSupport.Events;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class SrecRecognizerNameTagClientTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Builds a client whose name set holds the one tag name, and waits up to 5 s for Init to
     * report success.
     */
    private SrecRecognizerNameTagClient init() {
        SrecRecognizerNameTagClient client = new SrecRecognizerNameTagClient(new HashSet<String>(Arrays.asList("王小明")));
        AtomicBoolean ok = new AtomicBoolean();
        client.Init(ctx, (c, success) -> ok.set(success), "tags");
        assertTrue(waitFor(ok::get, 5000));
        return client;
    }

    /**
     * Queues the phrase, starts a recognition, waits for the named final event, then waits for the
     * recognizer's run to end so the next run does not overlap it.
     */
    private Events recognize(SrecRecognizerNameTagClient client, String text, String last) {
        heard(text);
        Events e = new Events();
        client.StartRecognition(e);
        assertTrue(e.await(last));
        assertTrue(waitForRunEnd(client.mRecognizer, 5000));
        return e;
    }

    @Test
    public void enrollsKeepsAndRecognizesAVoiceTag() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Creates the external storage root so saved tags have somewhere to go.
        Environment.getExternalStorageDirectory().mkdirs();
        mic(true);
        SrecRecognizerNameTagClient client = init();
        // Before enrollment the phrase matches no tag, and the run is expected to end with the
        // "error 20001" event.
        recognize(client, "老王", "error 20001");

        String[] tag = new String[2];
        // The callback gets the tag name and the recorded value; tag[0] is set last because the
        // wait below polls it.
        client.StartNameTagWithRecordedData((t, value) -> { tag[1] = value; tag[0] = t; }, "王小明");
        assertTrue(waitFor(() -> tag[0] != null, 5000));
        assertEquals("王小明", tag[0]);
        assertEquals("老王", tag[1]);

        client.SaveNameTag("王小明", "老王");
        // A new client must find the saved tag on Init.
        SrecRecognizerNameTagClient again = init();
        assertTrue(again.HasVoiceTag());
        recognize(again, "老王", "results");
        // The first result is the tag name, not the phrase heard.
        assertEquals("王小明", again.GetResults().get(0).GetString());
    }
}

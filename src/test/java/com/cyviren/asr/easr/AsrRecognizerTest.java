/*
 * Checks the offline recognizer against a grammar of contact names. setUp mounts external storage,
 * turns the test microphone on, and initializes the singleton recognizer with the app files
 * directory and the microphone recorder. grammar sets the grammar "g" and reads back the archive
 * it writes under the external directory. start queues the text the microphone will hear, starts
 * recognition on "g", waits for a named event and then waits for the run to end. Tests check which
 * names enter the engine's grammar, how they are rewritten, and what results or errors come back.
 */
package com.cyviren.asr.easr;

import static com.cyviren.voicerecognition.RecognitionTestSupport.heard;
import static com.cyviren.voicerecognition.RecognitionTestSupport.mic;
import static com.cyviren.voicerecognition.RecognitionTestSupport.waitForRunEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DatabaseUtils;
import android.os.Environment;

import com.cyviren.log.ContactNameDb;
import com.cyviren.log.FileUtil;
import com.cyviren.voice.MicrophoneVoiceRecord;
import com.cyviren.voicerecognition.RecognitionTestSupport.Events;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class AsrRecognizerTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private AsrRecognizer recognizer;

    @Before
    public void setUp() {
        // The recognizer writes its grammar files to external storage, so the storage is mounted
        // and its directory created before Init.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStorageDirectory().mkdirs();
        mic(true);
        recognizer = AsrRecognizer.GetInstance();
        recognizer.Init(ctx, ctx.getFilesDir().getPath());
        recognizer.setVoiceRecord(MicrophoneVoiceRecord.getInstance());
    }

    /** Sets the grammar and returns the archived files by name. */
    private List<String> grammar(String... names) throws Exception {
        recognizer.SetGrammar("g", new HashSet<String>(Arrays.asList(names)));
        List<String> files = new ArrayList<String>();
        File root = FileUtil.getExternalFile("x").getParentFile();
        File archive;
        try (Stream<Path> paths = Files.walk(root.toPath())) {
            // Path.endsWith matches whole name elements, so only a path ending in the elements
            // temp, va and c is taken; get throws if no such file was written.
            archive = paths.filter(p -> p.endsWith("temp/va/c")).findFirst().get().toFile();
        }
        try (ZipFile zip = new ZipFile(archive)) {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                try (InputStream in = zip.getInputStream(entry)) {
                    // Each entry becomes its name, a colon and its UTF-8 content, kept in the
                    // zip's entry order.
                    files.add(entry.getName() + ":" + new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
            }
        }
        return files;
    }

    private Events start(String text, String last) {
        heard(text);
        Events e = new Events();
        recognizer.Start(e, "g");
        assertTrue(e.await(last));
        // Waiting for the run to end keeps a later start from overlapping this one.
        assertTrue(waitForRunEnd(recognizer, 5000));
        return e;
    }

    @Test
    public void recognizesAContactOnTheGrammar() throws Exception {
        List<String> files = grammar("O'Neil", "Bob", "aabb");
        assertEquals(4, files.size());
        String engineGrammar = files.get(3);
        // The fourth entry, named 3, holds the engine grammar, where the apostrophe in O'Neil is
        // written as a space.
        assertTrue(engineGrammar, engineGrammar.startsWith("3:") && engineGrammar.contains("\"O Neil\"")
                && engineGrammar.contains("\"Bob\""));
        assertFalse(engineGrammar, engineGrammar.contains("aabb"));

        start("O Neil", "results");
        assertEquals(1, recognizer.GetResults().size());
        // The result maps back to the name as it was given, apostrophe included.
        assertEquals("O'Neil", recognizer.GetResults().get(0).GetString());
    }

    @Test
    public void unmatchedOrNoSpeechGiveErrors() throws Exception {
        grammar("O'Neil", "Bob");
        // Speech that matches no grammar name ends in error 20001; no speech at all, a null text,
        // ends in error 20003.
        assertTrue(start("Zed", "error 20001").list.contains("error 20001"));
        assertTrue(start(null, "error 20003").list.contains("error 20003"));
    }

    @Test
    public void contactNameCheckerRejectsListedHeadAndTailPairs() throws Exception {
        // rejected: a word of 4+ letters starting with a listed head pair and ending with a listed tail pair
        // accepted: capital head, shorter word, unlisted tail
        String engineGrammar = grammar("aabb", "Tom ae-bb", "Aabb", "axe", "aaxx").get(3);
        // Tom appears nowhere, so a name holding a rejected word is left out whole.
        assertFalse(engineGrammar, engineGrammar.contains("aabb") || engineGrammar.contains("Tom"));
        assertTrue(engineGrammar, engineGrammar.contains("\"Aabb\"") && engineGrammar.contains("\"axe\"")
                && engineGrammar.contains("\"aaxx\""));
    }

    @Test
    public void aNameRewrittenTheSameWayEntersOnce() throws Exception {
        String engineGrammar = grammar("O'Neil", "O-Neil").get(3);
        // An equal first and last index means the rewritten form appears once, and the contact
        // table holds one row with that lexicon.
        assertEquals(engineGrammar, engineGrammar.indexOf("\"O Neil\""), engineGrammar.lastIndexOf("\"O Neil\""));
        assertEquals(1, DatabaseUtils.queryNumEntries(new ContactNameDb(ctx).getReadableDatabase(), "contact",
                "lexicon = ?", new String[] { "O Neil" }));
    }
}

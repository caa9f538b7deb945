/*
 * Fakes the microphone through Robolectric's static ShadowAudioRecord source, sets or clears the
 * system property recognizer.heard, and polls a condition while stepping the main looper so that
 * callbacks posted there run on the test thread. Events turns controller and engine callbacks into
 * short strings in one list, which tests wait on by name. mic and heard change process-wide state,
 * so a test calls them before starting a recognizer, and a later call replaces the earlier
 * setting.
 */
package com.cyviren.voicerecognition;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowAudioRecord;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Test mic, heard text and event recording shared by the recognition tests. */
public class RecognitionTestSupport {

    /** The mic gives 10 ms of silence (16 kHz, 16 bit) per 10 ms read, or 0 bytes when silence is false. */
    public static void mic(final boolean silence) {
        // The source is static on the shadow, so every AudioRecord read uses it until another
        // source is set.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // With silence false each read returns 0 bytes at once, without sleeping, so a
                // reader gets no audio at all.
                if (!silence) {
                    return 0;
                }
                try {
                    // Paces reads to real time: 320 bytes are 160 16-bit samples, which is 10 ms
                    // at 16 kHz.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // An interrupted sleep ends the read with 0 bytes instead of throwing.
                    return 0;
                }
                // A smaller request is served in full, e.g. size 100 gives 100 bytes, and a larger
                // one is capped at 320.
                int n = Math.min(size, 320);
                // Only the range [offset, offset + n) is zeroed, and zero samples are silence in
                // 16-bit PCM.
                Arrays.fill(data, offset, offset + n, (byte) 0);
                return n;
            }
        });
    }

    /**
     * System properties are process-wide, so the value stays until heard(null) or another call
     * replaces it.
     */
    public static void heard(String text) {
        if (text == null) {
            System.clearProperty("recognizer.heard");
        } else {
            System.setProperty("recognizer.heard", text);
        }
    }

    /** Idles the main looper until the condition holds or the time is up. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        // The deadline is wall-clock time, taken once, and is not the looper's clock.
        long end = System.currentTimeMillis() + millis;
        // The condition is tested before any idling, so one that already holds returns true at
        // once, even with millis 0.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // Advances the paused main looper by 10 ms and runs the tasks due by then on this
            // thread.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                // The real sleep gives background threads time to work between looper steps.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }

    public static boolean waitForRunEnd(AbstractRecognizer recognizer, long millis) {
        // A run counts as over once the recognizer's mRecognizerThread field is null.
        return waitFor(() -> recognizer.mRecognizerThread == null, millis);
    }

    /** Records what a controller or engine reports, e.g. "start", "stop", "results", "error 20001". */
    public static class Events implements RecognizerController.IRecognitionListener,
            AbstractRecognizer.VoiceRecognizerCallback {
        /**
         * Copy-on-write, so adds from any thread can run while the test thread calls contains.
         */
        public final List<String> list = new CopyOnWriteArrayList<String>();
        /**
         * Volatile because onResults(AbstractRecognizer) writes it and the test thread reads it.
         */
        public volatile AbstractRecognizer recognizer;

        public boolean await(String event) {
            // The limit is fixed at 15 s, and the result is false if the event never shows up.
            return waitFor(() -> list.contains(event), 15000);
        }

        public void onResults() { list.add("results"); }
        public void onError(int error) { list.add("error " + error); }
        public void onStartVoiceRecord() { list.add("start"); }
        public void onStopVoiceRecord() { list.add("stop"); }
        public void onCancelVoiceRecord() { list.add("cancel"); }
        /**
         * Engine callbacks add the same strings as the controller ones, and only the results
         * callback keeps the recognizer.
         */
        public void onResults(AbstractRecognizer r) { recognizer = r; onResults(); }
        public void onError(AbstractRecognizer r, int error) { onError(error); }
    }
}

/*
 * Tests MicrophoneVoiceRecord and BufferedRecord against Robolectric's ShadowAudioRecord, whose
 * data source is replaced with a fake device. counting() makes the device produce a rising byte
 * sequence, so a lost, repeated or reordered byte shows up when the collected bytes are compared
 * with expected(). Callback counts start, stop and cancel events, gathers each frame, and lets a
 * test wait for a number of frames and then for the recording thread to finish. tearDown clears
 * the source, so each test starts from the default device.
 */
package com.cyviren.voice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.AudioRecord;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VoiceRecordTest {
    /**
     * Set by the source provider when the device is created, so the test can check the device
     * state after the recording ends; volatile because that happens on another thread.
     */
    private volatile AudioRecord device;

    static class Callback implements RecordCallback {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final CountDownLatch frames;
        int starts, stops, cancels;
        volatile Thread thread;

        Callback(int expectedFrames) {
            frames = new CountDownLatch(expectedFrames);
        }

        public void onStartRecord() { starts++; }
        public int PutAudio(byte[] buffer, int bufferSize) {
            // Every PutAudio call must carry exactly one frame.
            assertEquals(VoiceRecord.computeFrameSize(), bufferSize);
            // Kept so awaitEnd can join the thread that delivered the audio.
            thread = Thread.currentThread();
            bytes.write(buffer, 0, bufferSize);
            frames.countDown();
            return 0;
        }
        public void onStopRecord() { stops++; }
        public void onCancelRecord() { cancels++; }

        void awaitEnd() throws InterruptedException {
            // Waits for the expected number of frames, then for the recording thread to exit
            // within two seconds.
            assertTrue(frames.await(5, TimeUnit.SECONDS));
            thread.join(2000);
            assertFalse(thread.isAlive());
        }
    }

    // The device gives bytes first, first+1, ... and, when frames >= 0, reads 0 after that many frames.
    private void counting(int first, int frames) {
        int[] next = {first};
        // End is a byte count past first: with first 100 and 3 frames it is 100 + 3 × frame size,
        // and a negative frame count never ends.
        int end = frames < 0 ? Integer.MAX_VALUE : first + frames * VoiceRecord.computeFrameSize();
        ShadowAudioRecord.setSourceProvider(record -> {
            device = record;
            return new ShadowAudioRecord.AudioRecordSource() {
                @Override
                public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                    // Once the end is reached n is 0, so the device reads nothing; near the end a
                    // read can also be shorter than asked.
                    int n = Math.min(size, end - next[0]);
                    for (int i = 0; i < n; i++) {
                        // The byte cast wraps every 256 values, and expected() wraps the same way.
                        data[offset + i] = (byte) next[0]++;
                    }
                    try {
                        // The short sleep paces the reads; an interrupt during it ends the read
                        // with 0 bytes.
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        return 0;
                    }
                    return n;
                }
            };
        });
    }

    private static byte[] expected(int first, int length) {
        byte[] b = new byte[length];
        for (int i = 0; i < length; i++) {
            b[i] = (byte) (first + i);
        }
        return b;
    }

    /**
     * prepare must come before startRecord.
     */
    private Callback start(VoiceRecord record, int frames) {
        Callback cb = new Callback(frames);
        record.setCallback(cb);
        record.prepare();
        record.startRecord();
        return cb;
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void recordsTheMicrophoneInOrderUntilStopped() throws Exception {
        counting(0, -1);
        MicrophoneVoiceRecord record = MicrophoneVoiceRecord.getInstance();
        Callback cb = start(record, 3);
        assertTrue(cb.frames.await(5, TimeUnit.SECONDS));
        record.stopRecord();
        cb.awaitEnd();

        byte[] got = cb.bytes.toByteArray();
        // More frames than the three awaited may arrive before the stop takes effect, hence the
        // lower bound.
        assertTrue(got.length >= 3 * VoiceRecord.computeFrameSize());
        assertArrayEquals(expected(0, got.length), got);
        assertEquals(1, cb.starts);
        assertEquals(1, cb.stops);
        assertEquals(0, cb.cancels);
        assertEquals(AudioRecord.RECORDSTATE_STOPPED, device.getRecordingState());
        // After the stop the device is both stopped and released.
        assertEquals(AudioRecord.STATE_UNINITIALIZED, device.getState());
    }

    @Test
    public void cancelEndsTheLoopWithoutStop() throws Exception {
        counting(0, -1);
        MicrophoneVoiceRecord record = MicrophoneVoiceRecord.getInstance();
        Callback cb = start(record, 1);
        assertTrue(cb.frames.await(5, TimeUnit.SECONDS));
        record.cancelRecord();
        cb.awaitEnd();
        assertEquals(1, cb.cancels);
        // A cancel reports onCancelRecord only, never onStopRecord.
        assertEquals(0, cb.stops);
    }

    // Records frames from a device counting from first, then replays them.
    private byte[][] recordAndReplay(int first, int frames) throws Exception {
        counting(first, frames);
        MicrophoneVoiceRecord mic = MicrophoneVoiceRecord.getInstance();
        Callback recorded = start(mic, frames);
        // The recording ends by itself once the device reads 0 after the given frames; stopRecord
        // is called only after that.
        recorded.awaitEnd();
        mic.stopRecord();

        Callback replayed = start(new BufferedRecord(RuntimeEnvironment.getApplication()), frames);
        replayed.awaitEnd();
        // The recording must hold exactly the frames the device gave, no more.
        assertEquals(frames * VoiceRecord.computeFrameSize(), recorded.bytes.size());
        return new byte[][] {recorded.bytes.toByteArray(), replayed.bytes.toByteArray()};
    }

    @Test
    public void replaysTheLastRecording() throws Exception {
        byte[][] run = recordAndReplay(0, 6);
        assertArrayEquals(run[0], run[1]);
    }

    @Test
    public void replayAfterASecondRecordingHoldsOnlyIt() throws Exception {
        recordAndReplay(0, 6);
        // The second recording counts from 100, and the replay equals it rather than the first
        // recording.
        byte[][] run = recordAndReplay(100, 3);
        assertArrayEquals(expected(100, run[0].length), run[0]);
        assertArrayEquals(run[0], run[1]);
    }

    @Test
    public void aRecordingThatReadsNothingSendsNoAudio() throws Exception {
        // Three half frames, the third read ending only once stop is asked: part of a frame is left missing.
        MicrophoneVoiceRecord mic = MicrophoneVoiceRecord.getInstance();
        int half = VoiceRecord.computeFrameSize() / 2;
        int[] reads = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // The third read waits until the recorder's recording flag turns false, so
                // stopRecord is called while that read is still running.
                if (reads[0]++ == 2) {
                    while (mic.recording) {
                        Thread.yield();
                    }
                }
                // Every read after the third returns 0.
                return reads[0] > 3 ? 0 : half;
            }
        });
        int[] sent = {0, 0};
        RecordCallback cb = new RecordCallback() {
            public void onStartRecord() { sent[1]++; }
            public int PutAudio(byte[] buffer, int bufferSize) { sent[0] += bufferSize; return 0; }
            public void onStopRecord() {}
            public void onCancelRecord() {}
        };
        mic.setCallback(cb);
        mic.prepare();
        mic.startRecord();
        // Stopping only after the third read has begun makes the stop land during that blocked
        // read.
        while (reads[0] < 3) {
            Thread.sleep(5);
        }
        mic.stopRecord();
        // All three half frames, one and a half frames in total, still reach PutAudio.
        assertEquals(3 * half, sent[0]);

        // The next recording's device gives nothing.
        sent[0] = 0;
        mic.prepare();
        mic.startRecord();
        while (reads[0] < 4) {
            Thread.sleep(5);
        }
        mic.stopRecord();
        // The second start calls onStartRecord again, but the device reads 0, so no bytes are
        // sent.
        assertEquals(2, sent[1]);
        assertEquals(0, sent[0]);
    }
}

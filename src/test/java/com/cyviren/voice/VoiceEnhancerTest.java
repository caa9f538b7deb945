/*
 * Checks that VoiceEnhancer splits 480-byte input buffers into its own frames and hands every
 * byte, in order, to its listener. enhance() fills three buffers from a seeded random source,
 * sends the null end mark, and then polls the output queue until a buffer of capacity zero marks
 * the end. It then joins the listener's thread, so the collected lengths and bytes are complete
 * before any assertion reads them.
 */
package com.cyviren.voice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.cyviren.log.ByteBufferHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VoiceEnhancerTest {
    private final byte[] input = new byte[3 * 480];
    private final List<Integer> lengths = new ArrayList<>();
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    /**
     * Volatile because it is written on the enhancer's thread and joined from the test thread.
     */
    private volatile Thread thread;

    // Feeds three 480-byte buffers and the end mark, and waits for the end of the output.
    private VoiceEnhancer enhance(EnhanceConfig config) throws Exception {
        // The fixed seed gives the same input on every run, so a failure can be reproduced.
        new Random(7).nextBytes(input);
        VoiceEnhancer enhancer = new VoiceEnhancer(16000, config, null, null, true);
        enhancer.setListener((frame, len) -> {
            thread = Thread.currentThread();
            lengths.add(len);
            // Only the first len bytes of each frame are copied, so any bytes past len in the
            // buffer never reach the output.
            output.write(frame.getValue().array(), 0, len);
        });
        enhancer.start();
        for (int i = 0; i < 3; i++) {
            ByteBufferHolder buf = new ByteBufferHolder(480, 1000 + i);
            buf.getValue().put(input, i * 480, 480);
            enhancer.processFrame(buf, 480);
        }
        enhancer.processFrame(null, 0);

        ByteBufferHolder out;
        do {
            out = enhancer.outputQueue.poll(5, TimeUnit.SECONDS);
            assertNotNull(out);
        } while (out.getValue().capacity() != 0);
        thread.join(2000);
        assertFalse(thread.isAlive());
        return enhancer;
    }

    @Test
    public void enhancesIn10msFramesAndFlushesTheTail() throws Exception {
        VoiceEnhancer enhancer = enhance(new EnhanceConfig(true, true, 3, 9, true, 2));
        // The 1440 input bytes come out as four full 320-byte frames, with the remaining 160 bytes
        // flushed as a short tail after the end mark.
        assertEquals(Arrays.asList(320, 320, 320, 320, 160), lengths);
        assertArrayEquals(input, output.toByteArray());
        // The loud input is voice, also after noise suppression.
        assertEquals(1, enhancer.vadState);
    }

    @Test
    public void withoutNsAndAgcTheSamplesPassUnchanged() throws Exception {
        // With noise suppression and gain control both off, the output must equal the input byte
        // for byte.
        enhance(new EnhanceConfig(false, false, 3, 9, true, 2));
        assertArrayEquals(input, output.toByteArray());
    }
}

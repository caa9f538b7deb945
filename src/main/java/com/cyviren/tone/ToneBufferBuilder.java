package com.cyviren.tone;

import java.nio.ByteBuffer;

/**
 * Builds a 300 ms 16-bit PCM buffer with a 440 Hz tone shaped as start, constant level, then ramp
 * down.
 */
public class ToneBufferBuilder {

    private ByteBuffer buf;
    private int frequency = 440; // A4
    private int sampleRate;
    private SineOscillator oscillator;

    /**
     * Creates a 2-byte per sample ByteBuffer containing a 300ms tone at
     * 440Hz.
     *
     * @param theSampleRate  sampling rate in Hz.
     */
    public ToneBufferBuilder(final int theSampleRate) {
        sampleRate = theSampleRate;
        oscillator = new SineOscillator(sampleRate, frequency);
        fillBuffer();
    }

    /**
     * Calculates the audio samples with a weighted amplitude envelope.
     */
    private void fillBuffer() {

        // Size the buffer for 2 bytes per sample.
        final int durationMillis = 300;
        // Integer arithmetic: at 8000 Hz this is 2400 samples, 4800 bytes. Bytes not reached by
        // the stages stay zero.
        final int numSamples = (int) Math.ceil(sampleRate * durationMillis / 1000);
        final int bufSize = numSamples * 2;
        buf = ByteBuffer.wrap(new byte[bufSize]);

        // Each of the three components of the audible tone has a specific duration in milliseconds.
        final int constLevelMillis = 240;
        final int rampDownMillis = 20;

        // Calculate the number of samples for each of the wave components.
        final int firstBuildCount = (int) Math.ceil(sampleRate * 20 / 1000);
        final int constLevelCount = (int) Math.ceil(sampleRate * constLevelMillis / 1000);
        final int rampDownCount = (int) Math.ceil(sampleRate * rampDownMillis / 1000);

        int offset = 0;
        int bytesWritten;

        // Fill the buffer with audio samples for each wave component.
        bytesWritten = oscillator.fillSamples(buf, firstBuildCount, offset, 1);
        // fillSamples returns bytes, so offset is a byte position in buf.
        offset += bytesWritten;

        // Stages must run in order 1, 2, 3 on the same oscillator so the phase carries across
        // their boundaries.
        bytesWritten = oscillator.fillSamples(buf, constLevelCount - bytesWritten / 2, offset, 2);
        offset += bytesWritten;

        bytesWritten = oscillator.fillSamples(buf, rampDownCount, offset, 3);
        offset += bytesWritten;

    }


}

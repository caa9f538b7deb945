package com.cyviren.tone;

import java.nio.ByteBuffer;

/**
 * Generates a 16-bit sine tone with the recurrence y[n] = 2*cos(w)*y[n-1] - y[n-2], so each sample
 * costs one multiply instead of a sin() call. The last two samples are kept between calls so a
 * wave can be continued.
 */
public class SineOscillator {

    private short amplitude;
    private short cosineCoefficient;
    private short startSample;
    private short stateCurrent;
    private short statePrevious;

    /**
     * Constructs a SineOscillator object.
     * <p>
     * Samples are generated with a sine wave recurrence algorithm
     * for a fast implementation.
     *
     * @param sampleRate The sampling rate in Hz.
     * @param frequency  The frequency in Hz.
     */
    public SineOscillator(int sampleRate, int frequency) {
        final double TWO_PI = Math.PI * 2;

        final double scaledFreq = ((double) frequency) / ((double) sampleRate);
        // Example: at 8000 Hz and 440 Hz, scaledFreq is 0.055 and sample0 is about -32000 * 0.339
        // = -10842. With 0 as the next value, this seeds the recurrence as if one step of A*sin
        // had already passed.
        final double sample0 = -32000 * Math.sin(TWO_PI * scaledFreq);
        startSample = (short) sample0;

        // First step begins at 0 amplitude, ends at startSample
        stateCurrent = (short) 0;
        statePrevious = startSample;
        // The amplitude is negative, so scaling with it also flips the sign of every output
        // sample.
        amplitude = (short) -31984;
        // Keep the amplitude from oscillating past the max possible value
        // for signed short (+32767)
        if (amplitude > 32500) {
            amplitude = 32500;
        }

        // Calculate a coefficient that can be used on the current value to
        // get the next value using the sine recurrence algorithm.
        double coefficient = 32768 * Math.cos(TWO_PI * scaledFreq);
        // Coefficient is cos(w) in Q15 (x32768), e.g. 0.941 gives about 30831. When cos(w) is 1
        // (frequency 0 or a multiple of the sample rate), 32768 would wrap to -32768 in a short,
        // so it is clamped.
        if (coefficient > 32767) {
            coefficient = 32767;
        }
        cosineCoefficient = (short) coefficient;

    }

    /**
     * Uses the sine wave recurrence algorithm to efficiently fill a ByteBuffer
     * with sample values representing a sine wave oscillating at the defined
     * frequency and sample rate.
     *
     * @param byteBuffer        byte buffer to be filled.
     * @param numberOfSamples   number of samples to write into the buffer.
     * @param offset            byte position in the buffer to begin writing.
     * @param waveAmplification 1 to start a new wave, 2 to continue it at constant amplitude,
     *                          and 3 to continue it while ramping down to zero.
     * @return bytes written
     */
    public int fillSamples(final ByteBuffer byteBuffer,
                           final int numberOfSamples,
                           final int offset,
                           final int waveAmplification) {

        long state0; // Most recent sample value
        long state1; // Second most recent sample value
        if (waveAmplification == 1) {
            // Start of a new wave, so begin the oscillation at 0
            state0 = 0;
            // With y[-1] = startSample and y[0] = 0, the first output is 2*cos*0 - startSample,
            // i.e. +32000*sin(w).
            state1 = startSample;
        } else {
            // Continue from the last two calculated values.
            state0 = stateCurrent;
            state1 = statePrevious;
        }
        // Q15 coefficient times state, shifted right by 14, yields 2*cos(w)*state.
        final long coefficient = cosineCoefficient;

        int index = offset;
        if (waveAmplification == 3) {
            // Ramp the amplitude down linearly to zero.
            long theAmplitude = amplitude << 16;
            // Amplitude is held in Q16 so the per-sample decrement keeps a fraction. A count of
            // zero returns before the division below.
            if (numberOfSamples == 0) {
                return 0;
            }
            // Example: 160 samples spread the whole amplitude evenly, so the last sample is scaled
            // by about 1/160 of it.
            final long ampDecrement = theAmplitude / numberOfSamples;
            for (int i = numberOfSamples; i != 0; i--) {
                // use sine recurrence algorithm to generate a sample value
                short newSample = (short) ((short) ((coefficient * state0) >> 14) - state1);
                // Shift history: the new sample becomes the most recent, the old most recent
                // becomes second.
                state1 = state0;
                state0 = newSample;
                // Scale the sample down to current amplitude as it decays
                // down to zero.
                short sample = (short) (((newSample * (theAmplitude >> 16)) >> 15));
                // Writes 16-bit little-endian PCM with absolute puts, so the buffer position is
                // never moved. Each sample takes 2 bytes.
                byteBuffer.put(index, (byte) (sample & 0x00ff));
                index++;
                byteBuffer.put(index, (byte) ((sample & 0xff00) >>> 8));
                index++;
                theAmplitude -= ampDecrement;
            }
        } else {
            for (int i = numberOfSamples; i != 0; i--) {
                // use sine recurrence algorithm to generate a sample value
                short newSample = (short) (((coefficient * state0) >> 14) - state1);
                // Shift history: the new sample becomes the most recent, the old most recent
                // becomes second.
                state1 = state0;
                state0 = newSample;
                // Scale the sample to the constant amplitude.
                short sample = (short) (((newSample * amplitude) >> 15));
                // Writes 16-bit little-endian PCM with absolute puts, leaving the buffer position
                // unchanged.
                byteBuffer.put(index, (byte) (sample & 0x00ff));
                index++;
                byteBuffer.put(index, (byte) ((sample & 0xff00) >>> 8));
                index++;
            }
        }

        // Saved so a later call with mode 2 or 3 continues at the same phase.
        stateCurrent = (short) state0;
        statePrevious = (short) state1;
        // Byte count, always 2 * numberOfSamples.
        return index - offset;
    }

}

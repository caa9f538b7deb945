/*
 * Stand-in for the native WebRTC audio processing library (noise suppression, automatic gain
 * control and voice activity detection) that this class wraps. Plain Java, loads no library:
 * NS and AGC pass the samples through, VAD compares the mean absolute level with a threshold.
 */
package com.cyviren.webrtc;

public class AudioProcessing {
    private static final int VAD_THRESHOLD = 500;
    private int sampleRate = 16000;

    public AudioProcessing() {
    }

    public int InitVad() {
        return 0;
    }

    public int InitAgc(int sampleRate, int targetLevel, int compressionGain, boolean limiter) {
        return 0;
    }

    public int InitNs(int sampleRate, int level) {
        this.sampleRate = sampleRate;
        return 0;
    }

    // One 10 ms frame.
    public int NsProcessLB(short[] in, short[] out) {
        int n = Math.min(sampleRate / 100, Math.min(in.length, out.length));
        System.arraycopy(in, 0, out, 0, n);
        return 0;
    }

    public int AgcProcessDigitalLB(short[] in, short numSamples, short[] out) {
        System.arraycopy(in, 0, out, 0, numSamples);
        return 0;
    }

    public int VadProcess(short sampleRate, short[] frame, short length) {
        if (length <= 0) {
            return 0;
        }
        long sum = 0;
        for (int i = 0; i < length; i++) {
            sum += Math.abs(frame[i]);
        }
        return sum / length > VAD_THRESHOLD ? 1 : 0;
    }
}

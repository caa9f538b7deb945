/*
 * Immutable bundle of gain control and noise suppression settings, set once in the constructor and
 * read back through getters. No range checks are made, so callers must pass a noise level of 0 to
 * 3 and sensible gain values themselves.
 */
package com.cyviren.voice;

/**
 * Settings of VoiceEnhancer: gain control (target level in dBFS, compression gain in dB, limiter)
 * and noise suppression (level 0-3).
 */
public class EnhanceConfig {
    private final boolean agcEnabled;
    private final boolean nsEnabled;
    private final int agcTargetLevel;
    private final int agcCompressionGain;
    private final boolean agcLimiter;
    private final int nsLevel;

    /**
     * Arguments follow the field order: both enable flags, then target level, compression gain,
     * limiter flag and noise level.
     */
    public EnhanceConfig(boolean agcEnabled, boolean nsEnabled, int agcTargetLevel, int agcCompressionGain, boolean agcLimiter, int nsLevel) {
        this.agcEnabled = agcEnabled;
        this.nsEnabled = nsEnabled;
        this.agcTargetLevel = agcTargetLevel;
        this.agcCompressionGain = agcCompressionGain;
        this.agcLimiter = agcLimiter;
        this.nsLevel = nsLevel;
    }

    public boolean isAgcEnabled() {
        return agcEnabled;
    }

    public boolean isNsEnabled() {
        return nsEnabled;
    }

    public int getAgcTargetLevel() {
        return agcTargetLevel;
    }

    public int getAgcCompressionGain() {
        return agcCompressionGain;
    }

    public boolean getAgcLimiter() {
        return agcLimiter;
    }

    public int getNsLevel() {
        return nsLevel;
    }
}

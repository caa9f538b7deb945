package com.cyviren.vdrivo.controller;

/**
 * A screen that the voice controller shows.
 */
public interface VoiceScreen {
    void bringToFront(boolean animate);
}

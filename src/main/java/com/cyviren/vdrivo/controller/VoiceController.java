/*
 * Keeps the voice command listener that callers set and exposes the current voice screen; no
 * method here assigns the screen.
 */
package com.cyviren.vdrivo.controller;

import com.cyviren.vdrivo.VoiceCommandListener;

public class VoiceController {
    private VoiceCommandListener listener = null;
    private VoiceScreen currentScreen = null;

    public void setListener(VoiceCommandListener listener) {
        this.listener = listener;
    }

    /**
     * Null while no voice screen is shown.
     */
    public VoiceScreen getCurrentScreen() {
        return currentScreen;
    }
}

/*
 * Holds the VDrivoService passed in; the class defines no methods of its own.
 */
package com.cyviren.vdrivo;

public class VoiceCommandListener {
    final VDrivoService service;

    public VoiceCommandListener(VDrivoService service) {
        this.service = service;
    }
}

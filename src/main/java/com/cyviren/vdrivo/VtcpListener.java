/*
 * A callback pair for the Vtcp connection coming up and going down.
 */
package com.cyviren.vdrivo;

public interface VtcpListener {
    void onVtcpConnected();

    void onVtcpDisconnected();
}

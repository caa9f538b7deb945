/*
 * Told when the link comes up or drops, with a timeout flag.
 */
package com.cyviren.vdrivo.bluetooth;

public interface VtcpCallback
{
    void onConnected();

    void onDisconnected(boolean timeout);
}

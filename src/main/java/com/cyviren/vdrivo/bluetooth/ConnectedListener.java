/*
 * Callback with a single notification, onReady, that takes no arguments.
 */
package com.cyviren.vdrivo.bluetooth;

public interface ConnectedListener
{
    public void onReady();
}

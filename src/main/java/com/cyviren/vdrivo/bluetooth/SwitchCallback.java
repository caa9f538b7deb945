/*
 * Called once a device switch has finished.
 */
package com.cyviren.vdrivo.bluetooth;

public interface SwitchCallback
{
    void onSwitchDone();
}

/*
 * Told which Bluetooth device is now the headset.
 */
package com.cyviren.vdrivo.bluetooth;

import android.bluetooth.BluetoothDevice;

public interface PreferredDeviceListener
{
    void onHeadsetChanged(BluetoothDevice device);
}

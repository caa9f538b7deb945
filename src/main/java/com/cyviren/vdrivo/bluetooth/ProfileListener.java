/*
 * Receives connect and disconnect events for a Bluetooth device.
 */
package com.cyviren.vdrivo.bluetooth;

import android.bluetooth.BluetoothDevice;

public interface ProfileListener
{
    void onConnected(BluetoothDevice device);

    void onDisconnected(BluetoothDevice device);
}

/*
 * Answers whether a given device is connected on a profile.
 */
package com.cyviren.vdrivo.bluetooth;

import android.bluetooth.BluetoothDevice;

public interface ProfileConnection
{
    boolean isConnected(BluetoothDevice device);
}

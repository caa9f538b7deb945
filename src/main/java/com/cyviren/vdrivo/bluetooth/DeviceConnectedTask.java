/*
 * Deferred action that, when run, makes the manager switch to the device captured at construction,
 * so a later run still targets that device even if another has linked since.
 */
package com.cyviren.vdrivo.bluetooth;

import android.bluetooth.BluetoothDevice;

class DeviceConnectedTask implements Runnable
{
    final BluetoothVtcpConnectionManager manager;
    private final BluetoothDevice device;

    DeviceConnectedTask(BluetoothVtcpConnectionManager bluetoothVtcpConnectionManager, BluetoothDevice device)
    {
        manager = bluetoothVtcpConnectionManager;
        this.device = device;
    }

    @Override
    public void run()
    {
        // The preferred headset that just linked becomes the HFP headset.
        manager.switchToDevice(device);
    }
}

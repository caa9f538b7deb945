package com.cyviren.vdrivo.bluetooth;

import android.bluetooth.BluetoothDevice;

class HeadsetEventForwarder implements PreferredDeviceListener
{
    final BluetoothRemoteDevice device;

    HeadsetEventForwarder(BluetoothRemoteDevice bluetoothRemoteDevice)
    {
        device = bluetoothRemoteDevice;
    }

    @Override
    public void onHeadsetChanged(BluetoothDevice bluetoothDevice)
    {
        // An event fires only when deviceState exists and getCallState() returns 0. A VIS1001
        // headset gives 6; any other headset or null gives 7.
        if (device.deviceState != null && device.deviceState.getCallState() == 0)
        {
            int event = BluetoothRemoteDevice.isVisDevice(bluetoothDevice) ? 6 : 7;

            device.eventListener.onEvent(event);
        }
    }
}

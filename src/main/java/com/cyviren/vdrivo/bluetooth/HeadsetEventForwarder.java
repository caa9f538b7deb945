package com.cyviren.vdrivo.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.telephony.TelephonyManager;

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
        // An event fires only when dialerController exists and getCallState() is idle. A VIS1001
        // headset gives 6; any other headset or null gives 7.
        if (device.dialerController != null && device.dialerController.getCallState() == TelephonyManager.CALL_STATE_IDLE)
        {
            int event = BluetoothRemoteDevice.isVisDevice(bluetoothDevice) ? 6 : 7;

            device.eventListener.onEvent(event);
        }
    }
}

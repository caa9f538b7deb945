/*
 * Turns headset profile state broadcasts into onConnected and onDisconnected calls on the
 * wrapper's profile listener; the previous state is read only for the log.
 */
package com.cyviren.vdrivo.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyviren.log.Logger;

class HeadsetStateReceiver extends BroadcastReceiver
{
    final BluetoothProfileWrapper profileWrapper;

    HeadsetStateReceiver(BluetoothProfileWrapper bluetoothProfileWrapper)
    {
        profileWrapper = bluetoothProfileWrapper;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();

        if ("android.bluetooth.headset.action.STATE_CHANGED".equalsIgnoreCase(action))
        {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            // A missing state extra is -1 and matches neither branch below.
            int state = intent.getIntExtra("android.bluetooth.headset.extra.STATE", -1);

            Logger.debug("BluetoothProfileWrapper", "Received HEADSET STATE_CHANGE, oldState:" +
                    intent.getIntExtra("android.bluetooth.headset.extra.PREVIOUS_STATE", -1) + " currentState:" +
                    state);

            if (profileWrapper.profileListener != null)
            {
                // Unlike the A2DP receiver, every change to connected is reported, whatever the
                // previous state was.
                if (state == android.bluetooth.BluetoothProfile.STATE_DISCONNECTED)
                {
                    profileWrapper.profileListener.onDisconnected(device);
                }
                else if (state == android.bluetooth.BluetoothProfile.STATE_CONNECTED)
                {
                    profileWrapper.profileListener.onConnected(device);
                }
            }
        }
    }
}

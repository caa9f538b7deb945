/*
 * Turns A2DP sink state broadcasts into onConnected and onDisconnected calls on the wrapper's
 * profile listener; other actions, other states and broadcasts that arrive with no listener set
 * are ignored.
 */
package com.cyviren.vdrivo.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyviren.log.Logger;

class A2dpStateReceiver extends BroadcastReceiver
{
    final BluetoothProfileWrapper profileWrapper;

    A2dpStateReceiver(BluetoothProfileWrapper bluetoothProfileWrapper)
    {
        profileWrapper = bluetoothProfileWrapper;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();

        if ("android.bluetooth.a2dp.action.SINK_STATE_CHANGED".equalsIgnoreCase(action))
        {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // A missing extra reads as -1, which matches neither connected nor disconnected, so
            // such a broadcast is only logged.
            int state = intent.getIntExtra("android.bluetooth.a2dp.extra.SINK_STATE", -1);
            int oldState = intent.getIntExtra("android.bluetooth.a2dp.extra.PREVIOUS_SINK_STATE", -1);

            Logger.debug("BluetoothProfileWrapper",
                     "Received A2DP STATE_CHANGE, oldState:" + oldState + " currentState:" + state);

            // The listener is read from the wrapper on each broadcast, so a listener set later
            // still takes effect without registering the receiver again.
            if (profileWrapper.profileListener != null)
            {
                if (state == android.bluetooth.BluetoothProfile.STATE_DISCONNECTED)
                {
                    profileWrapper.profileListener.onDisconnected(device);
                }
                else if (state == android.bluetooth.BluetoothProfile.STATE_CONNECTED)
                {
                    // coming back from the old sink API's playing state (4) is no new connection
                    if (oldState != 4)
                    {
                        profileWrapper.profileListener.onConnected(device);
                    }
                }
            }
        }
    }
}

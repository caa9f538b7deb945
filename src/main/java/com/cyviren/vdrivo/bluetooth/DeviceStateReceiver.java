/*
 * Maps Bluetooth broadcasts to the manager's hooks by action and state: an ACL link coming up goes
 * to onDeviceConnected, the adapter state goes to onAdapterStateChanged, headset connected,
 * disconnected and connecting each reach their own hook, and A2DP reaches a hook only on
 * disconnect. An action outside these four falls through every branch and does nothing.
 */
package com.cyviren.vdrivo.bluetooth;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the adapter, link and profile connection broadcasts to the manager's hooks.
 */
class DeviceStateReceiver extends BroadcastReceiver
{
    final BluetoothDeviceManager manager;

    DeviceStateReceiver(BluetoothDeviceManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        // Read once for every action; the adapter branch does not use it, as that broadcast
        // carries no device.
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

        if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action))
        {
            manager.onDeviceConnected(device);
        }
        else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action))
        {
            // A missing state extra arrives at the hook as -1.
            manager.onAdapterStateChanged(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1));
        }
        else if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action))
        {
            // Only connected, disconnected and connecting reach a hook; disconnecting or a missing
            // state (-1) is dropped.
            int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
            if (state == BluetoothProfile.STATE_CONNECTED)
            {
                manager.onHeadsetConnected(device);
            }
            else if (state == BluetoothProfile.STATE_DISCONNECTED)
            {
                manager.onHeadsetDisconnected(device);
            }
            else if (state == BluetoothProfile.STATE_CONNECTING)
            {
                manager.onDeviceConnectRequested(device);
            }
        }
        else if (BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(action))
        {
            // Connecting and connected A2DP states are ignored; only the drop is of interest here.
            if (intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1) == BluetoothProfile.STATE_DISCONNECTED)
            {
                manager.onA2dpDisconnected(device);
            }
        }
    }
}

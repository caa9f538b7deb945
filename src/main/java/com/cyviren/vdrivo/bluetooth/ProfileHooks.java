/*
 * Bridges one profile's connect and disconnect events to the manager, choosing the hook by the
 * profile fixed at construction. A headset connect or disconnect calls the headset hooks; for any
 * other profile a connect is ignored and a disconnect goes to the A2DP hook.
 */
package com.cyviren.vdrivo.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

/**
 * Hands one profile wrapper's legacy state changes to the manager's hooks.
 */
class ProfileHooks implements ProfileListener
{
    final BluetoothDeviceManager manager;
    private final int profile;

    ProfileHooks(BluetoothDeviceManager manager, int profile)
    {
        this.manager = manager;
        this.profile = profile;
    }

    @Override
    public void onConnected(BluetoothDevice device)
    {
        if (profile == BluetoothProfile.HEADSET)
        {
            manager.onHeadsetConnected(device);
        }
    }

    @Override
    public void onDisconnected(BluetoothDevice device)
    {
        if (profile == BluetoothProfile.HEADSET)
        {
            manager.onHeadsetDisconnected(device);
        }
        else
        {
            // Every non-headset profile lands here, not only A2DP.
            manager.onA2dpDisconnected(device);
        }
    }
}

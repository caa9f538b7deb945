/*
 * BluetoothDeviceManager stores the profile proxy here and calls start and stop. connect and
 * disconnect pick the headset or A2DP API from the proxy's runtime type, while isConnected asks
 * the proxy for the device's connection state.
 */
package com.cyviren.vdrivo.bluetooth;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/**
 * One Bluetooth profile: connects through its proxy, and reports the profile's legacy state
 * broadcasts to its listener. Without a proxy nothing connects.
 */
public class BluetoothProfileWrapper implements ProfileConnection
{
    final Context context;
    final int profile;
    /**
     * Set and cleared by BluetoothDeviceManager; null until the profile service connects.
     */
    BluetoothProfile proxy = null;
    /**
     * Set by start and cleared by stop.
     */
    ProfileListener profileListener = null;
    private BroadcastReceiver receiver = null;

    BluetoothProfileWrapper(Context context, int profile)
    {
        this.context = context;
        this.profile = profile;
    }

    final void start(ProfileListener listener)
    {
        profileListener = listener;
        // Any profile other than A2DP gets the headset receiver; the manager creates only HEADSET
        // and A2DP wrappers.
        if (profile == BluetoothProfile.A2DP)
        {
            receiver = new A2dpStateReceiver(this);
            context.registerReceiver(receiver, new IntentFilter("android.bluetooth.a2dp.action.SINK_STATE_CHANGED"));
        }
        else
        {
            receiver = new HeadsetStateReceiver(this);
            context.registerReceiver(receiver, new IntentFilter("android.bluetooth.headset.action.STATE_CHANGED"));
        }
    }

    final void stop()
    {
        // The null check lets stop run twice, or before start, without unregistering twice.
        if (receiver != null)
        {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
        profileListener = null;
        // Clearing the proxy makes connect, disconnect and isConnected report false after
        // shutdown.
        proxy = null;
    }

    public boolean connect(BluetoothDevice device)
    {
        // The proxy's runtime type, not the profile field, picks the API; a null proxy fails both
        // instanceof tests and gives false.
        if (proxy instanceof BluetoothHeadset)
        {
            return ((BluetoothHeadset) proxy).connect(device);
        }
        else if (proxy instanceof BluetoothA2dp)
        {
            return ((BluetoothA2dp) proxy).connect(device);
        }

        return false;
    }

    public boolean disconnect(BluetoothDevice device)
    {
        if (proxy instanceof BluetoothHeadset)
        {
            return ((BluetoothHeadset) proxy).disconnect(device);
        }
        else if (proxy instanceof BluetoothA2dp)
        {
            return ((BluetoothA2dp) proxy).disconnect(device);
        }

        return false;
    }

    @Override
    public boolean isConnected(BluetoothDevice device)
    {
        // A null proxy or device gives false; otherwise only STATE_CONNECTED counts, so a device
        // still connecting returns false.
        return (proxy != null && device != null) &&
                proxy.getConnectionState(device) == BluetoothProfile.STATE_CONNECTED;
    }
}

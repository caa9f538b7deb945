/*
 * start registers a receiver for ACL, adapter and profile broadcasts, starts both profile wrappers
 * with their hooks, and requests the HEADSET and A2DP proxies. The proxies arrive later through
 * onServiceConnected, which stores each one in its wrapper and fires onProfileReady once both are
 * held. shutdown undoes this by unregistering the receiver, closing each proxy and stopping each
 * wrapper.
 */
package com.cyviren.vdrivo.bluetooth;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.IntentFilter;

import java.util.List;

/**
 * Tracks the adapter, the HEADSET and A2DP profile proxies and the Bluetooth broadcasts, and
 * hands them to subclasses through the hooks below.
 */
public abstract class BluetoothDeviceManager implements BluetoothProfile.ServiceListener
{
    protected Context context;
    protected BluetoothAdapter bluetoothAdapter;
    protected BluetoothProfileWrapper headsetProfile;
    protected BluetoothProfileWrapper a2dpProfile;
    protected SwitchCallback switchCallback = null;

    private DeviceStateReceiver receiver = null;

    public BluetoothDeviceManager(Context context)
    {
        this.context = context;
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        headsetProfile = new BluetoothProfileWrapper(context, BluetoothProfile.HEADSET);
        a2dpProfile = new BluetoothProfileWrapper(context, BluetoothProfile.A2DP);
    }

    public void start()
    {
        receiver = new DeviceStateReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        // Registered on the context given to the constructor, so the same object's shutdown must
        // unregister it.
        context.registerReceiver(receiver, filter);

        // The wrappers start their broadcast receivers before the proxies are requested, so state
        // broadcasts are heard even while no proxy is held.
        headsetProfile.start(new ProfileHooks(this, BluetoothProfile.HEADSET));
        a2dpProfile.start(new ProfileHooks(this, BluetoothProfile.A2DP));
        // getProfileProxy is asynchronous; each proxy comes back to this object through
        // onServiceConnected.
        bluetoothAdapter.getProfileProxy(context, this, BluetoothProfile.HEADSET);
        bluetoothAdapter.getProfileProxy(context, this, BluetoothProfile.A2DP);
    }

    public void shutdown()
    {
        if (receiver != null)
        {
            context.unregisterReceiver(receiver);
            receiver = null;
        }

        closeProxy(headsetProfile);
        closeProxy(a2dpProfile);
    }

    private void closeProxy(BluetoothProfileWrapper wrapper)
    {
        // Only a held proxy is closed; stop then clears the wrapper's proxy, listener and receiver
        // in either case.
        if (wrapper.proxy != null)
        {
            bluetoothAdapter.closeProfileProxy(wrapper.profile, wrapper.proxy);
        }
        wrapper.stop();
    }

    @Override
    public void onServiceConnected(int profile, BluetoothProfile proxy)
    {
        // getProfile returns the wrapper itself for HEADSET or A2DP, so the cast holds; other
        // profiles return early.
        BluetoothProfileWrapper wrapper = (BluetoothProfileWrapper) getProfile(profile);
        if (wrapper == null)
        {
            return;
        }

        wrapper.proxy = proxy;
        // onA2dpServiceConnected runs on every A2DP proxy arrival, before the readiness check.
        if (profile == BluetoothProfile.A2DP)
        {
            onA2dpServiceConnected();
        }
        // onProfileReady fires on whichever proxy arrives second, and again on any later reconnect
        // while the other proxy is still held.
        if (headsetProfile.proxy != null && a2dpProfile.proxy != null)
        {
            onProfileReady();
        }
    }

    @Override
    public void onServiceDisconnected(int profile)
    {
        BluetoothProfileWrapper wrapper = (BluetoothProfileWrapper) getProfile(profile);
        if (wrapper != null)
        {
            // With no proxy, the wrapper's connect, disconnect and isConnected all return false
            // until a new proxy arrives.
            wrapper.proxy = null;
        }
    }

    public ProfileConnection getProfile(int profile)
    {
        if (profile == BluetoothProfile.HEADSET)
        {
            return headsetProfile;
        }
        else if (profile == BluetoothProfile.A2DP)
        {
            return a2dpProfile;
        }

        return null;
    }

    /**
     * The first device the headset proxy lists as connected, or null.
     */
    public BluetoothDevice getConnectedHeadset()
    {
        BluetoothProfile proxy = headsetProfile.proxy;
        if (proxy != null)
        {
            // The list order comes from the proxy; with several connected headsets, only the first
            // is returned.
            List<BluetoothDevice> devices = proxy.getConnectedDevices();
            if (devices != null && !devices.isEmpty())
            {
                return devices.get(0);
            }
        }

        return null;
    }

    /**
     * The bonded device with that address; null for an empty address or when none is bonded.
     */
    public BluetoothDevice getDevice(String address)
    {
        if (address == null || address.isEmpty())
        {
            return null;
        }

        // Searches bonded devices only; a device that is seen but not paired is not found.
        for (BluetoothDevice device : bluetoothAdapter.getBondedDevices())
        {
            if (address.equals(device.getAddress()))
            {
                return device;
            }
        }

        return null;
    }

    public boolean matchesName(BluetoothDevice device, String name)
    {
        String deviceName = device.getName();
        // Names compare ignoring case; a device whose name is still unknown (null) never matches.
        return (deviceName != null) && deviceName.equalsIgnoreCase(name);
    }

    public boolean isHeadsetDevice(BluetoothDevice device)
    {
        BluetoothClass bluetoothClass = device.getBluetoothClass();
        // Any audio/video major class passes, so speakers and car kits count as well as headsets.
        return (bluetoothClass != null) &&
                bluetoothClass.getMajorDeviceClass() == BluetoothClass.Device.Major.AUDIO_VIDEO;
    }

    /**
     * The hooks are empty by default; subclasses override only the ones they need.
     */
    protected void onDeviceConnected(BluetoothDevice device)
    {
    }

    protected void onAdapterStateChanged(int state)
    {
    }

    protected void onHeadsetConnected(BluetoothDevice device)
    {
    }

    protected void onHeadsetDisconnected(BluetoothDevice device)
    {
    }

    protected void onDeviceConnectRequested(BluetoothDevice device)
    {
    }

    protected void onA2dpDisconnected(BluetoothDevice device)
    {
    }

    /**
     * Called from onServiceConnected each time the A2DP proxy arrives.
     */
    protected void onA2dpServiceConnected()
    {
    }

    /**
     * Called from onServiceConnected once both proxies are held.
     */
    protected void onProfileReady()
    {
    }
}

/*
 * Keeps a VTCP session to a VIS1001 unit in step with Bluetooth headset and A2DP state. Callbacks
 * from the base class and delayed tasks posted on the main looper turn events into
 * ConnectionCommand values on a blocking queue. A single worker thread running CommandLoop takes
 * them one at a time and does the session work, so connects and disconnects run in order off the
 * main thread. headsetDevice holds the bonded VIS1001 device the session connects to,
 * pendingDevice and retryCount track an ongoing headset switch, and shutdown ends the worker.
 */
package com.cyviren.vdrivo.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.cyviren.log.Logger;
import com.cyviren.vdrivo.VtcpListener;

import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class BluetoothVtcpConnectionManager extends BluetoothDeviceManager
{
    /**
     * The bonded VIS1001 device: profile checks and the VTCP connect both target it, and it is
     * null when none is bonded.
     */
    BluetoothDevice headsetDevice = null;
    BluetoothVtcpSession vtcpSession = null;
    /**
     * Set only by the worker when VTCP_CONNECTED arrives and cleared on every disconnect path, so
     * the connected notification fires once per connection.
     */
    boolean vtcpConnected = false;

    /**
     * Checked by the worker before each take; set by shutdown or by the EXIT command.
     */
    boolean exiting = false;
    BlockingQueue<ConnectionCommand> commandQueue = new LinkedBlockingQueue<ConnectionCommand>();

    private PreferredDeviceListener listener = null;

    Thread worker = null;
    /**
     * Counts attempts made by PendingConnectTask; reset to 0 when a headset is found connected on
     * profile ready or when a headset disconnects.
     */
    int retryCount = 0;
    BluetoothDevice pendingDevice = null;

    private VtcpListener vtcpListener = null;
    private boolean started = false;

    public BluetoothVtcpConnectionManager(Context context, BluetoothVtcpSession vtcpSession)
    {
        super(context);
        this.vtcpSession = vtcpSession;
        // Field initializers run before the constructor body, vtcpCallbacks included even though
        // it is declared below, so the worker can run any command from the moment it starts.
        startWorker();

        headsetDevice = findBondedDevice();
        start();
    }

    VtcpCallback vtcpCallbacks = new VtcpStateCallback(this);

    @Override
    public void shutdown()
    {
        // The session is torn down first, on the caller's thread, rather than by a DISCONNECT
        // command that clearing the queue would drop.
        resetSession();
        exiting = true;
        synchronized (commandQueue)
        {
            commandQueue.clear();
        }

        // Clearing drops any queued commands; EXIT is then added because the worker may be blocked
        // in take and would otherwise never see exiting.
        enqueue(ConnectionCommand.EXIT);
        headsetDevice = null;

        super.shutdown();
    }

    public boolean isProfileConnected(int profile)
    {
        ProfileConnection connection = getProfile(profile);

        // Checks the profile against headsetDevice only, so a profile connected to some other
        // device counts as not connected; a missing profile gives false.
        return connection != null ? connection.isConnected(headsetDevice) : false;
    }

    public void autoConnect()
    {
        // Only schedules: the CONNECT_VTCP command reaches the queue about 1000 ms later.
        if (isProfileConnected(BluetoothProfile.A2DP) || getConnectedHeadset() != null)
        {
            scheduleVtcpConnect();
        }
    }

    public void requestDisconnect()
    {
        enqueue(ConnectionCommand.DISCONNECT);
    }

    /**
     * Runs on the worker for DISCONNECT and on the caller's thread from shutdown; the listener is
     * notified even when no session was open.
     */
    final void resetSession()
    {
        vtcpConnected = false;
        if (vtcpSession != null)
        {
            vtcpSession.disconnect();
        }

        notifyVtcpDisconnected();
    }

    public void setVtcpListener(VtcpListener vtcpListener)
    {
        this.vtcpListener = vtcpListener;
    }

    public boolean switchToPreferredDevice()
    {
        Logger.debug("BluetoothVtcpConnectionManager", "switchHeadsetToPreferredHeadsetDevice");

        // Cleared first so that, without a preferred device, nothing stays pending and the method
        // returns false.
        pendingDevice = null;

        boolean result = false;

        BluetoothDevice device = getPreferredDevice();
        if (device != null)
        {
            pendingDevice = device;
            BluetoothDevice current = getConnectedHeadset();

            if (current == null)
            {
                headsetProfile.connect(pendingDevice);
            }
            else
            {
                // When another headset is connected, only a disconnect is issued here and the
                // preferred device stays in pendingDevice for PendingConnectTask; when it is
                // already the connected one, the switch counts as done at once.
                if (!pendingDevice.equals(current))
                {
                    headsetProfile.disconnect(current);
                }
                else
                {
                    if (switchCallback != null)
                    {
                        switchCallback.onSwitchDone();
                    }
                }
            }

            result = true;
        }

        return result;
    }

    public boolean switchToDevice(BluetoothDevice device)
    {
        Logger.debug("BluetoothVtcpConnectionManager", "switchHeadsetToDevice: " + device.getName());

        // Unlike switchToPreferredDevice this always returns true, and it needs a non-null device
        // because the name is logged first.
        pendingDevice = device;

        BluetoothDevice current = getConnectedHeadset();
        if (current == null)
        {
            headsetProfile.connect(pendingDevice);
        }
        else
        {
            if (!pendingDevice.equals(current))
            {
                Logger.debug("BluetoothVtcpConnectionManager", "Disconnect current headset: " + current.getName());
                headsetProfile.disconnect(current);
            }
            else
            {
                if (switchCallback != null)
                {
                    switchCallback.onSwitchDone();
                }
            }
        }

        return true;
    }

    public void setListener(PreferredDeviceListener listener)
    {
        this.listener = listener;
    }

    private void reconnectIfChanged()
    {
        BluetoothDevice current = getConnectedHeadset();
        if (current != null)
        {
            // A VTCP connect is scheduled only when the connected headset differs from the
            // remembered VIS1001 device; with no headset or no remembered device nothing happens.
            if (headsetDevice != null && !current.equals(headsetDevice))
            {
                scheduleVtcpConnect();
            }
        }
    }

    public String getPreferredDeviceName()
    {
        BluetoothDevice preferred = getPreferredDevice();
        // Falls back to the VIS1001 name, so with no preferred device only that name matches in
        // matchesPreferredName.
        return preferred != null ? preferred.getName() : "VIS1001";
    }

    protected void notifyListener()
    {
        BluetoothDevice headset = getConnectedHeadset();

        if (listener != null)
        {
            listener.onHeadsetChanged(headset);
        }
    }

    final BluetoothDevice getTargetDevice()
    {
        // The preferred device from settings wins and the bonded VIS1001 device is the fallback;
        // both may be null.
        BluetoothDevice headset = getPreferredDevice();

        if (headset == null)
        {
            headset = headsetDevice;
        }

        return headset;
    }

    final BluetoothDevice getPreferredDevice()
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // When the setting is missing, an empty string is passed to getDevice.
        String preferredDevice = preferences.getString("preferred_headset_device", "");

        return getDevice(preferredDevice);
    }

    final BluetoothDevice findBondedDevice()
    {
        Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
        // Returns the first match in the set's iteration order, or null when no bonded device is
        // named VIS1001.
        for (BluetoothDevice device : bondedDevices)
        {
            if (BluetoothRemoteDevice.isVisDevice(device))
            {
                return device;
            }
        }

        return null;
    }

    final void connectA2dp()
    {
        Logger.debug("BluetoothVtcpConnectionManager", "Connect A2DP profile");
        a2dpProfile.connect(headsetDevice);
    }

    private void startWorker()
    {
        worker = new Thread(new CommandLoop(this));
        worker.start();
    }

    void enqueue(ConnectionCommand command)
    {
        // add never blocks on this unbounded queue, so main-thread callers can enqueue without
        // waiting for the worker.
        commandQueue.add(command);
    }

    final void notifyVtcpConnected()
    {
        if (vtcpListener != null)
        {
            vtcpListener.onVtcpConnected();
        }
    }

    final void notifyVtcpDisconnected()
    {
        // Clearing the flag here lets the next VTCP_CONNECTED notify the listener again.
        vtcpConnected = false;
        if (vtcpListener != null)
        {
            vtcpListener.onVtcpDisconnected();
        }
    }

    private boolean matchesPreferredName(BluetoothDevice device)
    {
        return (device != null) ? matchesName(device, getPreferredDeviceName()) : false;
    }

    @Override
    protected void onDeviceConnected(BluetoothDevice device)
    {
        super.onDeviceConnected(device);

        // Example: VIS1001 device V connects while headset H is the connected headset;
        // headsetDevice becomes V, H differs from V, and reconnectIfChanged then schedules a VTCP
        // connect because H also differs from headsetDevice.
        if (BluetoothRemoteDevice.isVisDevice(device))
        {
            headsetDevice = device;
            BluetoothDevice current = getConnectedHeadset();

            if (current != null)
            {
                if (!device.equals(current))
                {
                    reconnectIfChanged();
                }
            }
        }
        else if (isHeadsetDevice(device))
        {
            if (matchesPreferredName(device))
            {
                // Another headset whose name matches the preferred name gets a DeviceConnectedTask
                // two seconds later on the main looper.
                new Handler(context.getMainLooper()).postDelayed(new DeviceConnectedTask(this, device), 2000L);
            }
        }
    }

    @Override
    protected void onAdapterStateChanged(int state)
    {
        super.onAdapterStateChanged(state);

        // Both turning off and off queue DISCONNECT; the second one only resets a session that is
        // already closed.
        if (state == BluetoothAdapter.STATE_OFF)
        {
            Logger.debug("BluetoothVtcpConnectionManager", "Bluetooth is off");
            enqueue(ConnectionCommand.DISCONNECT);
        }
        else if (state == BluetoothAdapter.STATE_TURNING_OFF)
        {
            Logger.debug("BluetoothVtcpConnectionManager", "Bluetooth is truning off");
            enqueue(ConnectionCommand.DISCONNECT);
        }
        else if (state == BluetoothAdapter.STATE_ON)
        {
            Logger.debug("BluetoothVtcpConnectionManager", "Bluetooth is on");
            // Refreshed when the adapter comes back on, so headsetDevice follows the bonded list
            // at that moment.
            headsetDevice = findBondedDevice();
        }
    }

    @Override
    protected void onProfileReady()
    {
        super.onProfileReady();
        BluetoothDevice current = getConnectedHeadset();
        if (current != null)
        {
            retryCount = 0;
            // A connected headset that is not the preferred one is switched away from, but only
            // when a preferred device is actually set.
            if (!matchesPreferredName(current) && getPreferredDevice() != null)
            {
                switchToPreferredDevice();
            }
        }
    }

    @Override
    protected void onHeadsetDisconnected(BluetoothDevice device)
    {
        super.onHeadsetDisconnected(device);
        // The switch ends here: the pending device and retry count are cleared and switchCallback,
        // if set, is told the switch is done.
        retryCount = 0;
        pendingDevice = null;

        if (switchCallback != null)
        {
            switchCallback.onSwitchDone();
        }

        // The listener hears of the change only while A2DP to the VIS1001 device is still up.
        if (isProfileConnected(BluetoothProfile.A2DP))
        {
            notifyListener();
        }
    }

    @Override
    protected void onDeviceConnectRequested(BluetoothDevice device)
    {
        super.onDeviceConnectRequested(device);
        // One PendingConnectTask is posted per request, each after 1000 ms.
        new Handler(context.getMainLooper()).postDelayed(new PendingConnectTask(this, device), 1000L);
    }

    @Override
    protected void onA2dpServiceConnected()
    {
        super.onA2dpServiceConnected();
        // A2dpReadyTask runs 2000 ms later, then refreshes the device and checks for a connected
        // headset.
        new Handler(context.getMainLooper()).postDelayed(new A2dpReadyTask(this), 2000L);
    }

    final void scheduleVtcpConnect()
    {
        new Handler(context.getMainLooper()).postDelayed(new ConnectVtcpTask(this), 1000L);
    }

    @Override
    protected void onHeadsetConnected(BluetoothDevice device)
    {
        super.onHeadsetConnected(device);
        if (BluetoothRemoteDevice.isVisDevice(device))
        {
            scheduleVtcpConnect();
        }
    }

    @Override
    protected void onA2dpDisconnected(BluetoothDevice device)
    {
        super.onA2dpDisconnected(device);
        if (BluetoothRemoteDevice.isVisDevice(device))
        {
            // Only VIS1001 A2DP drops are followed up, after 1000 ms, so A2dpDisconnectTask can
            // see whether the link came back.
            new Handler(context.getMainLooper()).postDelayed(new A2dpDisconnectTask(this, device), 1000L);
        }
    }
}

/*
 * Base remote-control device that talks to a VIS1001 unit over a VTCP session. initialize builds a
 * connection manager around the shared session, connect and disconnect hand requests to that
 * manager, and the send methods write fixed 9-byte frames straight into the session. Headset
 * changes reach the device through a HeadsetEventForwarder. initialize has to run before connect,
 * since connect uses the manager without a null check, while disconnect and destroy do nothing
 * until then.
 */
package com.cyviren.vdrivo.bluetooth;

import android.bluetooth.BluetoothDevice;

import com.cyviren.log.Logger;
import com.cyviren.vdrivo.DeviceBase;
import com.cyviren.vdrivo.VtcpListener;
import com.cyviren.vdrivo.common.DeviceListener;
import com.cyviren.vdrivo.d.DialerController;

import java.nio.ByteBuffer;

public abstract class BluetoothRemoteDevice extends DeviceBase
{
    DeviceListener eventListener;

    DialerController dialerController;
    /**
     * Created with the object and handed to the manager in initialize, so the manager and the send
     * methods share one session.
     */
    private BluetoothVtcpSession session = new BluetoothVtcpSession();
    private BluetoothVtcpConnectionManager connectionManager;

    private VtcpListener vtcpListener;
    private ConnectedListener connectedListener;

    private RemoteDeviceCallbacks callback;

    private String deviceName = "";

    protected BluetoothRemoteDevice()
    {
        super(null);
    }

    @Override
    public boolean connect()
    {
        // Returns true at once; the actual VTCP connect happens later, and only if autoConnect
        // finds A2DP or a headset connected.
        connectionManager.autoConnect();

        return true;
    }

    @Override
    public void disconnect()
    {
        if (connectionManager != null)
        {
            connectionManager.requestDisconnect();
        }
    }

    @Override
    public void destroy()
    {
        Logger.debug("BluetoothRemoteDevice", "destroy");
        if (connectionManager != null)
        {
            connectionManager.shutdown();
        }
    }

    @Override
    public void initialize()
    {
        // The VTCP listener is passed now, so the manager gets whatever vtcpListener holds at this
        // point.
        connectionManager = new BluetoothVtcpConnectionManager(context, session);
        connectionManager.setVtcpListener(vtcpListener);
        connectionManager.setListener(new HeadsetEventForwarder(this));
    }

    public ConnectedListener getConnectedListener()
    {
        return connectedListener;
    }

    public void setCallback(RemoteDeviceCallbacks callback)
    {
        this.callback = callback;
    }

    @Override
    public String getDeviceName()
    {
        return deviceName;
    }

    // 9-byte frame: FE EF 00 7F, command in byte 4, arguments in bytes 5 and 6
    public void sendStopPacket()
    {
        byte[] buffer = new byte[9];

        buffer[0] = (byte) 0xFE;
        buffer[1] = (byte) 0xEF;
        buffer[2] = 0;
        buffer[3] = (byte) 0x7F;
        buffer[4] = 3;
        buffer[5] = 0;
        buffer[6] = 0;
        buffer[7] = 0;
        buffer[8] = 0;

        // The session drops the frame silently when it has no socket.
        session.send(buffer);
    }

    public void sendChannel(int channel)
    {
        // ByteBuffer writes big-endian, so its bytes 2 and 3 are the low 16 bits: channel 0x1234
        // gives byte 5 = 0x12 and byte 6 = 0x34, and for 70000 (0x11170) the 0x01 above them is
        // lost, giving 0x11 and 0x70.
        ByteBuffer channelBuf = ByteBuffer.allocate(4);
        channelBuf.putInt(channel);

        byte[] buffer = new byte[9];

        buffer[0] = (byte) 0xFE;
        buffer[1] = (byte) 0xEF;
        buffer[2] = 0;
        buffer[3] = (byte) 0x7F;
        buffer[4] = 4;
        buffer[5] = channelBuf.get(2);
        buffer[6] = channelBuf.get(3);
        buffer[7] = 0;
        buffer[8] = 0;

        session.send(buffer);
    }

    public void sendStatusRequest()
    {
        byte[] buffer = new byte[9];

        buffer[0] = (byte) 0xFE;
        buffer[1] = (byte) 0xEF;
        buffer[2] = 0;
        buffer[3] = (byte) 0x7F;
        buffer[4] = 5;
        buffer[5] = 0;
        buffer[6] = 0;
        buffer[7] = 0;
        buffer[8] = 0;

        session.send(buffer);
    }

    public static boolean isVisName(String deviceName)
    {
        // Compared ignoring case, so "vis1001" also matches; null gives false.
        return (deviceName != null) && deviceName.equalsIgnoreCase("VIS1001");
    }

    public static boolean isVisDevice(BluetoothDevice device)
    {
        return (device != null) ? isVisName(device.getName()) : false;
    }

    public boolean isSessionReady()
    {
        // Ready means session state 1; a session that is still connecting (state 2) counts as not
        // ready.
        return session != null ? session.isConnected() : false;
    }

    @Override
    public boolean isConnected()
    {
        return isSessionReady();
    }
}

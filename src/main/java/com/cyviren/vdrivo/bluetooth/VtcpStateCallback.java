/*
 * Turns session callbacks into queue commands, so state changes run on the manager's worker thread
 * instead of the thread that reported them.
 */
package com.cyviren.vdrivo.bluetooth;

import android.bluetooth.BluetoothProfile;

import com.cyviren.log.Logger;

class VtcpStateCallback implements VtcpCallback
{
    final BluetoothVtcpConnectionManager manager;

    VtcpStateCallback(BluetoothVtcpConnectionManager bluetoothVtcpConnectionManager)
    {
        manager = bluetoothVtcpConnectionManager;
    }

    @Override
    public void onConnected()
    {
        Logger.debug("BluetoothVtcpConnectionManager", "VTCP connected");

        manager.enqueue(ConnectionCommand.VTCP_CONNECTED);
    }

    @Override
    public void onDisconnected(boolean timeout)
    {
        Logger.debug("BluetoothVtcpConnectionManager", "VTCP disconnected, A2DP state:" +
                manager.isProfileConnected(BluetoothProfile.A2DP));

        // A timeout counts as a failed connect and leads to a retry after 2000 ms; a plain drop
        // only notifies the listener.
        if (timeout)
        {
            manager.enqueue(ConnectionCommand.VTCP_CONNECT_FAILED);
        }
        else
        {
            manager.enqueue(ConnectionCommand.VTCP_DISCONNECTED);
        }
    }
}

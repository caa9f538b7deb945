/*
 * Rechecks, after a delay, whether a VIS1001 link has really dropped, and tears the VTCP session
 * down only when A2DP to the remembered headset and the headset profile to the given device are
 * both down.
 */
package com.cyviren.vdrivo.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import com.cyviren.log.Logger;

class A2dpDisconnectTask implements Runnable
{
    final BluetoothVtcpConnectionManager manager;
    private final BluetoothDevice device;

    A2dpDisconnectTask(BluetoothVtcpConnectionManager bluetoothVtcpConnectionManager, BluetoothDevice device)
    {
        manager = bluetoothVtcpConnectionManager;
        this.device = device;
    }

    @Override
    public void run()
    {
        // Both links must be down, so a link that came back during the delay keeps the session
        // open.
        if (!manager.isProfileConnected(BluetoothProfile.A2DP) && !manager.headsetProfile.isConnected(device))
        {
            Logger.debug("BluetoothVtcpConnectionManager", "A2DP disconnected, disconnect VTCP");
            manager.enqueue(ConnectionCommand.DISCONNECT);
        }
    }
}

/*
 * Runs once the A2DP service is up: it refreshes the remembered VIS1001 device from the bonded
 * list and, if a headset is connected, schedules a VTCP connect.
 */
package com.cyviren.vdrivo.bluetooth;

import android.bluetooth.BluetoothDevice;

import com.cyviren.log.Logger;

class A2dpReadyTask implements Runnable
{
    final BluetoothVtcpConnectionManager manager;

    A2dpReadyTask(BluetoothVtcpConnectionManager bluetoothVtcpConnectionManager)
    {
        manager = bluetoothVtcpConnectionManager;
    }

    @Override
    public void run()
    {
        // The refreshed headsetDevice is the device that the later CONNECT_VTCP command connects
        // to.
        manager.headsetDevice = manager.findBondedDevice();

        BluetoothDevice current = manager.getConnectedHeadset();

        if (current != null)
        {
            Logger.debug("BluetoothVtcpConnectionManager",
                     "onA2dpServiceConnected, has headset connected, try to connect VTCP");
            manager.scheduleVtcpConnect();
        }
        else
        {
            Logger.debug("BluetoothVtcpConnectionManager", "onA2dpServiceConnected, no headset is connected");
        }
    }
}

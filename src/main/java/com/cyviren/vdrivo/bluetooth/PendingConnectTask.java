/*
 * Runs 1000 ms after a connect request to retry a headset connection: first the pending device
 * from a switch, for up to four attempts, then, once nothing is pending, the preferred device or
 * the remembered VIS1001 device. retryCount is shared with the manager, which resets it.
 */
package com.cyviren.vdrivo.bluetooth;

import android.bluetooth.BluetoothDevice;

import com.cyviren.log.Logger;

class PendingConnectTask implements Runnable
{
    final BluetoothVtcpConnectionManager manager;
    private final BluetoothDevice device;

    PendingConnectTask(BluetoothVtcpConnectionManager bluetoothVtcpConnectionManager, BluetoothDevice device)
    {
        manager = bluetoothVtcpConnectionManager;
        this.device = device;
    }

    @Override
    public void run()
    {
        if (manager.pendingDevice != null)
        {
            if (manager.retryCount < 4)
            {
                Logger.debug("BluetoothVtcpConnectionManager",
                         "Try to connect pending device:" + manager.pendingDevice.getName());
                manager.headsetProfile.connect(manager.pendingDevice);
                manager.retryCount++;
            }
            else
            {
                // After four tries the switch is abandoned and the count reset, so the second
                // block below runs in this same pass with retryCount 0.
                manager.pendingDevice = null;
                manager.retryCount = 0;
            }
        }

        if (manager.pendingDevice == null)
        {
            if (manager.retryCount < 4)
            {
                BluetoothDevice preferredDevice = manager.getPreferredDevice();

                if (BluetoothRemoteDevice.isVisDevice(device) && preferredDevice != null)
                {
                    Logger.debug("BluetoothVtcpConnectionManager",
                             "Try to connect to device:" + preferredDevice.getName());
                    manager.headsetProfile.connect(preferredDevice);
                    // Setting 4 and then incrementing leaves 5, so later passes skip this block
                    // until the manager resets the count.
                    manager.retryCount = 4;
                }
                else if (manager.headsetDevice != null && !BluetoothRemoteDevice.isVisDevice(device) &&
                        manager.isProfileConnected(android.bluetooth.BluetoothProfile.A2DP))
                {
                    // Reconnects the VIS1001 device when some other device asked to connect while
                    // A2DP to VIS1001 is up.
                    manager.headsetProfile.connect(manager.headsetDevice);
                }

                manager.retryCount++;
            }
        }
    }
}

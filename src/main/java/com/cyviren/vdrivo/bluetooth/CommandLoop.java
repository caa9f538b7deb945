/*
 * Body of the manager's worker thread: it blocks on the command queue and runs each command in
 * turn until exiting is set, so session connects, disconnects and listener notifications all
 * happen on this one thread.
 */
package com.cyviren.vdrivo.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.util.Log;

import com.cyviren.log.Logger;

class CommandLoop implements Runnable
{
    final BluetoothVtcpConnectionManager manager;

    CommandLoop(BluetoothVtcpConnectionManager bluetoothVtcpConnectionManager)
    {
        this.manager = bluetoothVtcpConnectionManager;
    }

    @Override
    public void run()
    {
        while (!manager.exiting)
        {
            try
            {
                // take blocks until a command arrives; shutdown puts EXIT on the queue to wake it.
                ConnectionCommand command = manager.commandQueue.take();

                switch (command)
                {
                    case CONNECT_HEADSET:
                        // Skipped while the headset profile is already connected to headsetDevice;
                        // otherwise the preferred device, or else the bonded one, is connected.
                        if (!manager.isProfileConnected(BluetoothProfile.HEADSET))
                        {
                            Logger.debug("BluetoothVtcpConnectionManager", "Connect HEADSET profile");
                            BluetoothDevice device = manager.getTargetDevice();
                            if (device != null)
                            {
                                manager.headsetProfile.connect(device);
                            }
                        }

                        break;

                    case CONNECT_A2DP:
                        manager.connectA2dp();
                        break;

                    case DISCONNECT:
                        manager.resetSession();

                        break;

                    case HFP_DISCONNECTED:
                        break;

                    case EXIT:
                        manager.exiting = true;
                        break;

                    case VTCP_CONNECTED:
                        // Notifies only on a change from not connected, so a duplicate
                        // VTCP_CONNECTED is silent.
                        if (!manager.vtcpConnected)
                        {
                            manager.notifyVtcpConnected();
                        }

                        manager.vtcpConnected = true;

                        break;

                    case VTCP_DISCONNECTED:
                        manager.notifyVtcpDisconnected();

                        break;

                    case VTCP_CONNECT_FAILED:
                        manager.vtcpConnected = false;

                        // The retry goes through the main looper after 2000 ms, and VtcpRetryTask
                        // re-queues CONNECT_VTCP only if A2DP is still connected.
                        new Handler(manager.context.getMainLooper()).postDelayed(new VtcpRetryTask(this), 2000);

                        break;

                    case CONNECT_VTCP:
                        if (!manager.vtcpSession.isConnected())
                        {
                            // headsetDevice may be null, in which case connect only logs.
                            manager.vtcpSession.connect(manager.headsetDevice, manager.vtcpCallbacks);
                        }

                        break;
                    default:
                        // HFP_CONNECTED and VTCP_TIMEOUT have no case of their own and end up
                        // here.
                        Logger.debug("BluetoothVtcpConnectionManager", "Unknown command:" + command);
                        break;
                }
            }
            catch (InterruptedException e)
            {
                // An interrupt is logged and the loop goes on, so only exiting stops it.
                Logger.error("BluetoothVtcpConnectionManager", Log.getStackTraceString(e));
            }
        }

        manager.worker = null;
    }
}

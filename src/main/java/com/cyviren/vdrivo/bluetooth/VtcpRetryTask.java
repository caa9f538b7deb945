/*
 * Runs on the main looper 2000 ms after a failed VTCP connect and retries only while A2DP to the
 * remembered VIS1001 device is connected; otherwise retrying stops.
 */
package com.cyviren.vdrivo.bluetooth;

class VtcpRetryTask implements Runnable
{
    final CommandLoop loop;

    VtcpRetryTask(CommandLoop commandLoop)
    {
        loop = commandLoop;
    }

    @Override
    public void run()
    {
        if (loop.manager.isProfileConnected(android.bluetooth.BluetoothProfile.A2DP))
        {
            loop.manager.enqueue(ConnectionCommand.CONNECT_VTCP);
        }
    }
}

/*
 * Posted with a delay on the main looper; when it runs, it hands a CONNECT_VTCP command to the
 * manager's worker queue.
 */
package com.cyviren.vdrivo.bluetooth;

class ConnectVtcpTask implements Runnable
{
    final BluetoothVtcpConnectionManager manager;

    ConnectVtcpTask(BluetoothVtcpConnectionManager bluetoothVtcpConnectionManager)
    {
        manager = bluetoothVtcpConnectionManager;
    }

    @Override
    public void run()
    {
        manager.enqueue(ConnectionCommand.CONNECT_VTCP);
    }
}

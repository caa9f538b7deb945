/*
 * Background body of a session: it connects the socket, then either marks the session connected
 * and reports it, or tears the session down and reports a timeout. In both cases it then enters
 * the session's read loop.
 */
package com.cyviren.vdrivo.bluetooth;

class VtcpReadTask implements Runnable
{
    final BluetoothVtcpSession session;

    VtcpReadTask(BluetoothVtcpSession bluetoothVtcpSession)
    {
        session = bluetoothVtcpSession;
    }

    @Override
    public void run()
    {
        // Taken once; a null socket counts as a failed connect.
        VtcpSocket socket = session.socket;

        if (socket != null && socket.connect())
        {
            // State is written under the session's monitor so other synchronized session code sees
            // it.
            synchronized (session)
            {
                session.state = 1;
            }
            session.callback.onConnected();
        }
        else
        {
            // A failed connect reports a timeout, which schedules a retry.
            session.disconnect();
            session.callback.onDisconnected(true);
        }

        session.readLoop();
    }
}

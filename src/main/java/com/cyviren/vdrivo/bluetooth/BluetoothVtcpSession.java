/*
 * Owns one VTCP socket to a device and a thread that reads it. connect moves state to 2, creates
 * the socket and starts the read thread, readLoop hands received buffers to the data listener, and
 * disconnect closes the socket and puts state back to 0. The public methods are synchronized on
 * the session, while readLoop reads the socket field without the lock.
 */
package com.cyviren.vdrivo.bluetooth;

import android.bluetooth.BluetoothDevice;

import com.cyviren.log.ByteBufferHolder;
import com.cyviren.log.ByteBufferPool;
import com.cyviren.log.Logger;

public class BluetoothVtcpSession
{
    VtcpSocket socket;
    private ByteBufferPool bufferPool = new ByteBufferPool(4, 1024);
    private VtcpDataListener dataListener;
    VtcpCallback callback;
    Thread readThread;

    // 0: disconnected, 1: connected, 2: connecting
    int state;

    public synchronized void connect(BluetoothDevice device, VtcpCallback callback)
    {
        if (device == null)
        {
            Logger.debug("Vtcp", "BluetoothVtcpSession:Connect, device is null");
        }
        else
        {
            Logger.debug("Vtcp", "initiateConnect, state:" + state);

            // A connected or connecting session ignores further connect calls, so repeated
            // CONNECT_VTCP commands do not open a second socket.
            if (state == 1 || state == 2)
            {
            }
            else
            {
                state = 2;
                socket = new VtcpSocket(device);
                startReadThread(callback);
            }
        }
    }

    public synchronized boolean isConnected()
    {
        return state == 1;
    }

    private synchronized void startReadThread(VtcpCallback vtcpCallback)
    {
        if (socket != null)
        {
            this.callback = vtcpCallback;
            readThread = new Thread(new VtcpReadTask(this));
            readThread.start();
        }
    }

    final void readLoop()
    {
        // Read once per pass, so a disconnect that clears the field meets a closed socket here.
        VtcpSocket current;
        while ((current = socket) != null)
        {
            ByteBufferHolder bufHolder = (ByteBufferHolder) bufferPool.acquire();
            // A buffer passed to dataListener is not released here, so the listener owns it and
            // must return it to the pool; every other path releases it before the next acquire.
            int readCount = current.read(bufHolder.getValue());

            if (readCount > 0)
            {

                if (dataListener != null)
                {
                    dataListener.onData(bufHolder, readCount);
                }
                else
                {
                    bufferPool.release(bufHolder);
                }
            }
            else if (readCount == 0)
            {
                bufferPool.release(bufHolder);
            }
            else if (readCount < 0)
            {
                bufferPool.release(bufHolder);

                // Only a session in state 1 reports the drop, through
                // callback.onDisconnected(false); a failed read while still connecting ends the
                // loop without a callback.
                if (state == 1)
                {
                    if (readCount < 0)
                    {
                        disconnect();

                        if (callback != null)
                        {
                            callback.onDisconnected(false);
                        }
                    }
                }

                break;
            }
        }
    }

    public synchronized void disconnect()
    {
        Logger.debug("Vtcp", "VTCP Disconnect");

        // With no socket, only the state goes back to 0.
        if (socket != null)
        {
            socket.close();

            if (readThread != null)
            {
                readThread.interrupt();
            }

            socket = null;
        }

        state = 0;
    }

    public synchronized void send(byte[] buffer)
    {
        // Frames sent while there is no socket are dropped.
        if (socket != null)
        {
            socket.write(buffer);
        }
    }
}

/*
 * Wraps an RFCOMM socket to one device: connect() opens it and caches both streams, which read and
 * write then use, and close() shuts the socket. Before a successful connect the streams are null,
 * so read returns -1 and write does nothing. Read failures come back as -1 without a log entry;
 * connect, write and close failures are logged.
 */
package com.cyviren.vdrivo.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import com.cyviren.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * RFCOMM link to the car unit over the serial port profile. Errors are logged, never thrown.
 */
class VtcpSocket
{
    /**
     * The standard serial port profile service class UUID.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final BluetoothDevice device;
    private BluetoothSocket socket = null;
    private InputStream input = null;
    private OutputStream output = null;

    VtcpSocket(BluetoothDevice device)
    {
        this.device = device;
    }

    boolean connect()
    {
        try
        {
            // Each call creates a new socket, replacing any earlier reference held here.
            socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            socket.connect();
            input = socket.getInputStream();
            output = socket.getOutputStream();
            return true;
        }
        catch (IOException e)
        {
            Logger.error("Vtcp", Log.getStackTraceString(e));
            return false;
        }
    }

    /**
     * Fills the buffer from its start; returns the count, negative at the end of the stream or on
     * an error.
     */
    int read(ByteBuffer buffer)
    {
        if (input == null)
        {
            return -1;
        }

        try
        {
            // Reads at most capacity bytes into the backing array from index 0; the buffer's
            // position and limit are not moved, so callers rely on the returned count. The buffer
            // must be array-backed, or array() throws.
            return input.read(buffer.array(), 0, buffer.capacity());
        }
        catch (IOException e)
        {
            // To the caller an I/O error looks the same as the end of the stream.
            return -1;
        }
    }

    void write(byte[] buffer)
    {
        if (output == null)
        {
            return;
        }

        try
        {
            output.write(buffer);
            // Flushed on each call so every buffer is sent at once.
            output.flush();
        }
        catch (IOException e)
        {
            Logger.error("Vtcp", Log.getStackTraceString(e));
        }
    }

    void close()
    {
        try
        {
            // A close before any connect does nothing.
            if (socket != null)
            {
                socket.close();
            }
        }
        catch (IOException e)
        {
            Logger.error("Vtcp", Log.getStackTraceString(e));
        }
    }
}

/*
 * Base for sessions that send messages through a transport and own one connection, closed by
 * release.
 */
package com.cyviren.vdrivo.session;

import com.cyviren.vdrivo.comm.transport.MessageTransport;
import com.cyviren.vdrivo.comm.transport.SessionMessage;

public abstract class BaseSession
{
    protected MessageTransport transport;
    protected SessionConnection connection;

    public void release()
    {
        if (connection != null)
        {
            connection.close();
            // Cleared after closing, so a second release does nothing.
            connection = null;
        }
    }

    public void send(SessionChannel channel, SessionMessage message)
    {
        // A subclass must set transport before send is called.
        transport.send(channel, message);
    }
}

/*
 * Sends a session message over a given session channel.
 */
package com.cyviren.vdrivo.comm.transport;

import com.cyviren.vdrivo.session.SessionChannel;

public interface MessageTransport {
    void send(SessionChannel channel, SessionMessage message);
}

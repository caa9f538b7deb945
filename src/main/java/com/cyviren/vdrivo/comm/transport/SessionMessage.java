/*
 * Marker type for messages a MessageTransport sends; declares nothing.
 */
package com.cyviren.vdrivo.comm.transport;

public interface SessionMessage {
}

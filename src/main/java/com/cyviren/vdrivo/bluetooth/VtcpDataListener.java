/*
 * Receives a buffer holding count bytes of incoming data.
 */
package com.cyviren.vdrivo.bluetooth;

import com.cyviren.log.ByteBufferHolder;

public interface VtcpDataListener
{
    void onData(ByteBufferHolder buffer, int count);
}

/*
 * Receives one audio frame together with its count of valid bytes.
 */
package com.cyviren.voice;

import com.cyviren.log.ByteBufferHolder;

public interface AudioFrameListener {
    void onFrame(ByteBufferHolder frame, int len);
}

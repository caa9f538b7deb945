/*
 * Forwards each frame and its length unchanged to the listener on the caller's thread; start and
 * stop do nothing.
 */
package com.cyviren.voice;

import com.cyviren.log.ByteBufferHolder;

public class PassThroughProcessor extends AudioProcessor {

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void processFrame(ByteBufferHolder frame, int length) {
        // Frames that arrive before a listener is set are dropped.
        if (listener == null) {
            return;
        }
        listener.onFrame(frame, length);
    }
    
}

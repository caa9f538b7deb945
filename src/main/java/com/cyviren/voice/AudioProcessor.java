/*
 * Base for stages that take recorded frames through processFrame between start and stop and hand
 * results to the one listener set by setListener.
 */
package com.cyviren.voice;

import com.cyviren.log.ByteBufferHolder;

public abstract class AudioProcessor {
    protected AudioFrameListener listener = null;

    public void setListener(AudioFrameListener l) {
        listener = l;
    }

    public abstract void start();
    public abstract void processFrame(ByteBufferHolder frame, int length);
    public abstract void stop();
}

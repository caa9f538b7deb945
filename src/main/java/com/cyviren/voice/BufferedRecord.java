/*
 * Replays frames that an earlier recording copied into the shared pendingFrames queue, feeding
 * them to the VoiceRecord read loop in place of a device. readAudio first serves bytes kept over
 * from a frame that did not fit the previous read, then copies the next queued frame. Because
 * keepReading is always true, the loop ends only when both leftover and queue are empty and
 * readAudio returns zero.
 */
package com.cyviren.voice;

import android.content.Context;

import com.cyviren.log.ByteBufferHolder;
import com.cyviren.log.Logger;

public class BufferedRecord extends VoiceRecord {
    private LeftoverBuffer leftover = null;

    public BufferedRecord(Context context) {
        // Leftover is sized to computeFrameSize, the same size prepare gives frameSize.
        leftover = new LeftoverBuffer(computeFrameSize());
    }

    @Override
    protected void doPrepare() {
        Logger.d("BufferedRecord", "DoPrepareRecord");
        // Sets keepFrames false so frames dispatched during replay are not appended back into
        // the queue being read.
        keepFrames = false;
    }

    @Override
    protected void doStart() {
        Logger.d("BufferedRecord", "DoStartRecord");
        // Cleared again at start, so replay never appends to the queue it is reading.
        keepFrames = false;
    }

    @Override
    protected void doStop() {
        Logger.d("BufferedRecord", "DoStopRecord");
    }

    @Override
    protected boolean keepReading() {
        // The read loop stops only when readAudio returns zero, once leftover and queue are both
        // empty.
        return true;
    }

    // Serves leftover bytes first, then the next buffered frame.
    @Override
    protected int readAudio(ByteBufferHolder audioStorage, int startPos, int length) {
        int consumed = leftover.drainInto(audioStorage.getValue(), startPos, length);
        // Zero means nothing was left over, so the next queued frame is copied and any excess
        // beyond length is kept in leftover.
        if (consumed <= 0) {
            ByteBufferHolder pending = pendingFrames.nextFrame();
            if (pending != null) {
                consumed = leftover.transferTo(pending.getValue(), audioStorage.getValue(), startPos, length);
                // The queued copy goes back to bufferPool once its bytes have been moved out.
                bufferPool.release(pending);
            }
        }
        return consumed;
    }

    @Override
    protected boolean isDeviceReady() {
        // When no buffered frame is left, RecordLoop skips the read loop entirely.
        return pendingFrames.hasNext();
    }
}

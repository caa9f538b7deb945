/*
 * Cuts variable-length input chunks into frames of exactly frameBytes bytes, carrying the bytes
 * left at the end of one chunk over to the next. The input's position says how many bytes it
 * holds, offset is the read point within it, and output holds a partial frame between chunks. Call
 * setInput once per chunk, then nextFrame until it returns null. At the end, flushRemainder
 * returns any partial frame still held.
 */
package com.cyviren.voice;

import com.cyviren.log.ByteBufferHolder;
import com.cyviren.log.ByteBufferPool;

public class FrameSplitter {
    private ByteBufferHolder input;
    private ByteBufferHolder output = null;
    /**
     * Count of bytes held in output that still await the rest of their frame.
     */
    private int frameBytes;
    /**
     * Next unread index in the input's array.
     */
    private int partialBytes = 0;
    /**
     * When null, frames are newly allocated instead of taken from a pool.
     */
    private int offset = 0;
    private ByteBufferPool pool = null;

    public FrameSplitter(ByteBufferPool framePool, int frameByteLen) {
        pool = framePool;
        frameBytes = frameByteLen;
    }

    public void prepareFrame() {
        if(output == null) {
            output = obtainFrame(frameBytes);
        }
    }

    /**
     * Returns the partial-frame buffer to the pool only when a pool exists.
     */
    public void releaseFrame() {
        if(pool != null) {
            pool.release(output);
            output = null;
        }
    }

    public void setInput(ByteBufferHolder in) {
        input = in;
        offset = 0;
    }

    private ByteBufferHolder obtainFrame(int frameSize) {
        if(pool != null) {
            return (ByteBufferHolder)pool.acquire();
        } else {
            return new ByteBufferHolder(frameSize, -1);
        }
    }

    // Returns the next full frame from the input, or null once the rest is kept as a partial frame.
    public ByteBufferHolder nextFrame() {
        ByteBufferHolder frame = null;
        // The input's position, not its limit, gives the number of bytes written into it.
        int avail = input.getValue().position();
        if(avail > 0) {
            if(partialBytes != 0) {
                // Example with frameBytes 320 and 100 bytes held: a 500-byte chunk yields a frame
                // of those 100 bytes plus 220 new ones, leaving offset at 220. The next call sees
                // 220+320 > 500, so the last 280 bytes become the new partial frame.
                if(avail >= frameBytes-partialBytes) {
                    frame = obtainFrame(frameBytes);
                    frame.getValue().put(output.getValue().array(), 0, partialBytes);
                    frame.getValue().put(input.getValue().array(), 0, frameBytes-partialBytes);
                    offset = frameBytes-partialBytes;
                    partialBytes = 0;
                } else {
                    // The chunk is too short to finish the frame, so it is appended to the held
                    // bytes and null sends the caller on to the next chunk.
                    offset = 0;
                    output.getValue().put(input.getValue().array(), 0, avail);
                    partialBytes += avail;
                }
            } else if(avail >= offset+frameBytes) {
                frame = obtainFrame(frameBytes);
                frame.getValue().put(input.getValue().array(), offset, frameBytes);
                offset += frameBytes;
            } else if(avail > offset) {
                partialBytes = avail-offset;
                // Cleared so the new partial frame starts at index 0 of output.
                output.getValue().clear();
                output.getValue().put(input.getValue().array(), offset, partialBytes);
                // Reset so the next chunk is read from its start.
                offset = 0;
            }
        }

        return frame;
    }

    public ByteBufferHolder flushRemainder() {
        ByteBufferHolder frame = null;
        if(partialBytes != 0) {
            frame = obtainFrame(frameBytes);
            frame.getValue().put(output.getValue().array(), 0, partialBytes);
            output.getValue().clear();
            partialBytes = 0;
        }

        return frame;
    }
}

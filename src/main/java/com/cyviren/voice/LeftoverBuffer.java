/*
 * Holds the bytes of a frame that did not fit into a caller's read, so the next read can start
 * with them. transferTo copies a source frame into a target up to maxLen and stores the rest.
 * drainInto hands out stored bytes first on later reads, keeping any that still do not fit.
 */
package com.cyviren.voice;

import java.nio.ByteBuffer;
import java.util.concurrent.locks.ReentrantLock;

public class LeftoverBuffer {
    private final ReentrantLock lock = new ReentrantLock();
    private ByteBuffer buffer = null;
    private int length = 0;

    public LeftoverBuffer(int bufferSize) {
        buffer = ByteBuffer.wrap(new byte[bufferSize]);
    }

    /**
     * Replaces whatever was stored; the constructor's size bounds how many bytes fit.
     */
    public void saveLeftover(ByteBuffer source, int startPos, int endPos) {
        buffer.clear();
        buffer.put(source.array(), startPos, endPos-startPos);
        length = endPos - startPos;
    }

    // Copies stored leftover bytes into target, keeping whatever does not fit.
    public int drainInto(ByteBuffer target, int position, int maxLen) {
        int copied = 0;
        lock.lock();
        if(length != 0) {
            int copyLen = Math.min(maxLen, length);
            target.position(position);
            target.put(buffer.array(), 0, copyLen);
            copied = copyLen;
            // Example: with 300 stored and maxLen 200, 200 are copied and the remaining 100 are
            // moved to the front of the same buffer.
            if(copyLen < length) {
                saveLeftover(buffer, copyLen, length);
            } else {
                length = 0;
            }
        }
        lock.unlock();

        return copied;
    }

    public int transferTo(ByteBuffer source, ByteBuffer target, int targetPos, int maxLen) {
        // The source's position is the number of bytes it holds.
        int copyLen = Math.min(maxLen, source.position());
        target.position(targetPos);
        target.put(source.array(), 0, copyLen);
        if(copyLen < source.position()) {
            saveLeftover(source, copyLen, source.position());
        }

        return copyLen;
    }
}

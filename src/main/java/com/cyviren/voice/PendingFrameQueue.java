/*
 * Keeps copies of frames in a list and reads them back in order through a moving index, so a
 * recording can be replayed later. Every method synchronizes on the queue, so one thread can
 * append while another reads. recycleAll returns every copy to the owner's pool and resets the
 * index for the next recording.
 */
package com.cyviren.voice;

import com.cyviren.log.ByteBufferHolder;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Ordered copies of recorded frames, read by BufferedRecord. Buffers come from the owner's
 * bufferPool.
 */
public class PendingFrameQueue {
    final VoiceRecord owner;
    private ArrayList<ByteBufferHolder> frames;
    /**
     * Index of the next frame nextFrame returns; frames before it were handed out but stay in the
     * list.
     */
    private int readIndex;

    public PendingFrameQueue(VoiceRecord owner) {
        this.owner = owner;
        this.frames = new ArrayList<ByteBufferHolder>();
        this.readIndex = 0;
    }

    public synchronized void recycleAll() {
        Iterator<ByteBufferHolder> it = this.frames.iterator();

        while(it.hasNext()) {
            this.owner.bufferPool.release(it.next());
        }

        this.frames.clear();
        this.readIndex = 0;
    }

    public synchronized void appendCopy(ByteBufferHolder src, int off, int len) {
        ByteBufferHolder cp = (ByteBufferHolder)this.owner.bufferPool.acquire();
        // The copy's position ends at len, which readers take as its size, so len must fit the
        // pooled buffer.
        cp.getValue().put(src.getValue().array(), off, len);
        this.frames.add(cp);
    }

    public synchronized ByteBufferHolder nextFrame() {
        ByteBufferHolder v = null;
        if(this.readIndex < this.frames.size()) {
            // The frame is returned without removing it from the list; advancing the index alone
            // marks it read.
            v = this.frames.get(this.readIndex);
            ++this.readIndex;
        }

        return v;
    }

    public synchronized boolean hasNext() {
        return this.readIndex < this.frames.size();
    }
}

/*
 * Base for audio sources that read on their own thread and push each read through an
 * AudioProcessor to a RecordCallback. prepare sizes frames and creates the pool and the shared
 * frame queue; startRecord then picks a pass-through or enhancing processor and starts the read
 * loop. stopRecord and cancelRecord clear recording, wait up to 500 ms for the loop to end, stop
 * the processor and call doStop. Each processed frame comes back through RecordFrameListener to
 * dispatchFrame, which may copy it into the shared queue. dispatchFrame then passes it to the
 * callback, tracks how far the current frame is filled, and returns the buffer to the pool.
 */
package com.cyviren.voice;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.util.Log;

import com.cyviren.log.ByteBufferHolder;
import com.cyviren.log.ByteBufferPool;
import com.cyviren.log.Logger;
import com.cyviren.tone.ToneBufferBuilder;

public abstract class VoiceRecord {
    /**
     * 16 kHz by default; it is static and public, so a change applies to every record and to
     * computeFrameSize.
     */
    public static int sampleRate = 16000;
    /**
     * Static, so every instance shares it. It is created by the first instance that prepares and
     * uses that instance's bufferPool.
     */
    protected static PendingFrameQueue pendingFrames = null;
    /**
     * Bytes requested from readAudio per read, set in prepare.
     */
    protected int frameSize;
    /**
     * When true, dispatchFrame copies each frame into pendingFrames.
     */
    protected boolean keepFrames = false;
    protected RecordCallback callback = null;
    protected ToneBufferBuilder toneBuffer = null;
    /**
     * Set by startRecord and cleared by stop or cancel; subclasses read it to end their loop.
     */
    protected boolean recording = false;
    private boolean prepared = false;
    /**
     * Bytes still missing from the current frameSize-sized frame, kept up to date by
     * dispatchFrame.
     */
    private int paddingBytes = 0;
    /**
     * When non-null, startRecord uses a VoiceEnhancer with this config instead of pass-through.
     */
    private EnhanceConfig enhanceConfig = null;
    private Thread thread = null;
    private AudioProcessor activeProcessor = null;
    /**
     * Monitor the read loop notifies when it ends, and that stop and cancel wait on.
     */
    private Object lock = new Object();
    /**
     * Shared by the read loop, the enhancer and pendingFrames, so each buffer returns to the pool
     * it came from.
     */
    protected ByteBufferPool bufferPool = null;
    private AudioFrameListener frameListener = new RecordFrameListener(this);

    public VoiceRecord() {
    }

    // Larger of 10 ms of 16-bit mono audio and the device's minimum buffer size.
    public static int computeFrameSize() {
        // Example at 16000 Hz: 10 ms is 320 bytes, so a device minimum of 1280 gives 1280. A
        // negative error result from getMinBufferSize leaves 320.
        int frameBytes = (int)Math.ceil(sampleRate*2/100);
        int minBuf = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        return frameBytes > minBuf ? frameBytes : minBuf;
    }

    private void initToneBuffer() {
        if(toneBuffer == null) {
            toneBuffer = new ToneBufferBuilder(sampleRate);
        }

    }

    public int prepare() {
        // Recomputed on each prepare. A recording record empties the shared frame queue in its doPrepare.
        this.frameSize = computeFrameSize();
        if(bufferPool == null) {
            // Created once per instance with 1000 buffers of the first frameSize, and later
            // prepares keep it.
            bufferPool = new ByteBufferPool(1000, frameSize);
        }

        this.initToneBuffer();
        if(pendingFrames == null) {
            pendingFrames = new PendingFrameQueue(this);
        }

        // Cleared until startRecord runs.
        this.recording = false;
        // Each recording starts with nothing missing from its frame.
        this.paddingBytes = 0;
        // Runs after the queue exists, since a subclass's doPrepare may empty it.
        this.doPrepare();
        // startRecord does nothing until this is set.
        this.prepared = true;
        return 0;
    }

    public void startRecord() {
        Logger.i("VoiceRecord", "DoStartRecord");
        if(this.prepared) {
            if(enhanceConfig == null) {
                // A new processor is built on each start.
                activeProcessor = new PassThroughProcessor();
            } else {
                // Shares bufferPool so the enhancer releases buffers into the pool the read loop
                // takes from.
                activeProcessor = new VoiceEnhancer(sampleRate, enhanceConfig, bufferPool, null, false);
            }

            // The listener is set before start, so no processed frame is missed.
            this.activeProcessor.setListener(frameListener);
            this.activeProcessor.start();
            // Set before doStart and the thread, so keepReading sees it true.
            this.recording = true;
            if(this.callback != null) {
                this.callback.onStartRecord();
            }

            // Checked again because onStartRecord might have stopped or cancelled the recording,
            // and then the device and thread are not started.
            if(this.recording) {
                this.doStart();
                this.startRecordThread();
            }

        }
    }

    private void startRecordThread() {
        new Thread(new RecordLoop(this)).start();
    }

    protected void runRecordLoop() {
        while(keepReading()) {
            // Each read takes a fresh pooled buffer, which the processor owns once bytes were
            // read.
            ByteBufferHolder frame = (ByteBufferHolder)bufferPool.acquire();
            int bytesRead = readAudio(frame, 0, frameSize);
            if(bytesRead > 0) {
                activeProcessor.processFrame(frame, bytesRead);
            } else {
                // An empty or failed read ends the loop, and the unused buffer goes back to the
                // pool.
                bufferPool.release(frame);
                // If the last frame was left incomplete, a padding chunk of the missing size is
                // sent to the processor.
                if(paddingBytes != 0) {
                    feedPaddingData();
                }
                break;
            }
        }

        // Wakes a waiting stopRecord or cancelRecord so it need not wait the full 500 ms.
        synchronized(lock) {
            lock.notifyAll();
        }
    }

    /**
     * The buffer returns to bufferPool at the end, so a callback that keeps the data must copy the
     * array.
     */
    final void dispatchFrame(ByteBufferHolder audioStorage, int dataLen) {
        this.storeFrame(audioStorage, dataLen);
        if(this.callback != null) {
            this.callback.PutAudio(audioStorage.getValue().array(), dataLen);
        }
        // Track how many bytes are still missing to complete the current frame
        if(paddingBytes > 0) {
            // Example with frameSize 1280 and reads of 500: padding goes 780, then 280, then -220,
            // which wraps to 1060.
            paddingBytes -= dataLen;
            // A read longer than the bytes missing completes the frame and starts the next one.
            if(paddingBytes < 0) {
                paddingBytes += frameSize;
            }
        } else {
            // A read of exactly frameSize leaves nothing missing.
            paddingBytes = frameSize - dataLen;
        }

        // Released only after the callback returns.
        bufferPool.release(audioStorage);
    }

    public void feedPaddingData() {
        Logger.d("VoiceRecord", "feedPaddingData");
        ByteBufferHolder frame = (ByteBufferHolder)bufferPool.acquire();
        // Zero means a whole frame's worth is pushed.
        int padLen = paddingBytes == 0 ? this.frameSize : paddingBytes;
        if(activeProcessor != null) {
            activeProcessor.processFrame(frame, padLen);
        }

        // Reset so a later pad does not reuse a stale count.
        paddingBytes = 0;
    }

    public void stopRecord() {
        Logger.d("VoiceRecord", "stopRecord()......");
        if(this.recording) {
            // Cleared first so keepReading ends the loop.
            this.recording = false;
            onStopRequested();
            if(callback != null) {
                callback.onStopRecord();
            }

            synchronized(lock) {
                try {
                    // Bounded at 500 ms, so a loop that never notifies cannot block the caller
                    // longer.
                    lock.wait(500L);
                } catch (InterruptedException e) {
                    Logger.e("VoiceRecord", Log.getStackTraceString(e));
                }
            }
        }

        recording = false;
        if(activeProcessor != null) {
            // Runs after the wait, so normally the loop has queued its last frame before the
            // processor's end marker.
            activeProcessor.stop();
        }

        // The device is torn down last, after the processor stops.
        this.doStop();
    }

    public void cancelRecord() {
        Logger.d("VoiceRecord", "cancelRecord()......");
        if(recording) {
            recording = false;
            onStopRequested();
            synchronized(lock) {
                try {
                    lock.wait(500L);
                } catch (InterruptedException e) {
                    Logger.e("VoiceRecord", Log.getStackTraceString(e));
                }
            }
        }

        // Unlike onStopRecord, onCancelRecord is called even when nothing was recording.
        if(this.callback != null) {
            this.callback.onCancelRecord();
        }

        this.recording = false;
        if(this.activeProcessor != null) {
            this.activeProcessor.stop();
        }

        this.doStop();
    }

    /**
     * Hook called after recording is cleared and before the wait; it does nothing by default.
     */
    protected void onStopRequested() {
    }

    /**
     * Overridable; by default only the first dataLen bytes are kept.
     */
    protected void storeFrame(ByteBufferHolder audioStorage, int dataLen) {
        bufferRange(audioStorage, 0, dataLen);
    }

    protected void bufferRange(ByteBufferHolder src, int offset, int length) {
        // Copies only while keepFrames; a zero length is skipped.
        if(keepFrames && length > 0) {
            pendingFrames.appendCopy(src, offset, length);
        }
    }

    public void setCallback(RecordCallback cb) {
        this.callback = cb;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    protected abstract void doPrepare();

    protected abstract void doStart();

    protected abstract void doStop();

    protected abstract boolean keepReading();

    protected abstract int readAudio(ByteBufferHolder frame, int offset, int length);

    protected abstract boolean isDeviceReady();
}

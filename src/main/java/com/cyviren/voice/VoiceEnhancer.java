/*
 * Splits raw 16-bit PCM into 10 ms frames and runs each through the AudioProcessing wrapper for
 * optional noise suppression and gain control, plus voice activity detection. processFrame queues
 * chunks on inputQueue from the recording thread. A worker thread started by start cuts them with
 * FrameSplitter and enhances each frame. Enhanced frames go to the listener and, when keepOutput
 * is set, to outputQueue, which ends with an empty buffer. An empty buffer on inputQueue, queued
 * by stop or a non-positive length, ends the worker, which then releases pooled buffers.
 */
package com.cyviren.voice;

import com.cyviren.log.ByteBufferHolder;
import com.cyviren.log.ByteBufferPool;
import com.cyviren.log.Logger;
import com.cyviren.log.ShortBufferHolder;
import com.cyviren.log.ShortBufferPool;
import com.cyviren.webrtc.AudioProcessing;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.concurrent.LinkedBlockingQueue;

public class VoiceEnhancer extends AudioProcessor {
    /**
     * Chunks from the capture side, where a zero-capacity buffer is the end marker.
     */
    LinkedBlockingQueue<ByteBufferHolder> inputQueue = new LinkedBlockingQueue<>();
    LinkedBlockingQueue<ByteBufferHolder> outputQueue = new LinkedBlockingQueue<>();
    private Thread thread = null;
    boolean loopRunning = false;
    /**
     * True until start; once stop sets it, the worker exits at its next check.
     */
    boolean stopped = true;
    private EnhanceConfig config = null;
    private boolean keepOutput = false;
    /**
     * Frames counted since voice activity ended; reset when voice resumes and on stop.
     */
    int trailingFrames = 0;
    int vadState = 0;
    private boolean agcEnabled = false;
    private boolean nsEnabled = false;
    FrameSplitter framer = null;
    ByteBufferPool framePool = null;
    private ShortBufferPool shortPool = null;
    private int sampleRate;
    /**
     * Bytes per frame; at 16000 Hz that is 16000*2/100 = 320 bytes, or 160 samples.
     */
    int frameBytes;
    private AudioProcessing audioProcessing;

    public VoiceEnhancer(int rate, EnhanceConfig cfg, ByteBufferPool byteBufPool, ShortBufferPool shortBufPool, boolean needsOutputQueue) {
        sampleRate = rate;
        // 10 ms of 16-bit samples
        frameBytes = (int)Math.ceil(sampleRate*2/100);
        config = cfg;
        keepOutput = needsOutputQueue;
        if(byteBufPool == null) {
            // Without a shared pool, the enhancer makes its own pool of 100 frame-sized buffers.
            framePool = new ByteBufferPool(100, frameBytes);
        } else {
            framePool = byteBufPool;
        }

        if(shortBufPool == null) {
            // Short buffers hold one frame of samples, which is half the byte count.
            shortPool = new ShortBufferPool(100, frameBytes/2);
        } else {
            shortPool = shortBufPool;
        }

        audioProcessing = new AudioProcessing();
        agcEnabled = config.isAgcEnabled();
        nsEnabled = config.isNsEnabled();
        // VAD is always initialised, but AGC and NS only when the config enables them.
        audioProcessing.InitVad();
        if(agcEnabled) {
            audioProcessing.InitAgc(rate, config.getAgcTargetLevel(), config.getAgcCompressionGain(), config.getAgcLimiter());
        }

        if(nsEnabled) {
            audioProcessing.InitNs(rate, config.getNsLevel());
        }

    }

    final void signalEnd() {
        if(keepOutput) {
            // An empty holder marks the end of outputQueue for its reader.
            outputQueue.add(new ByteBufferHolder(0, -1));
        }
    }

    void enhanceFrame(ByteBufferHolder frame) {
        ByteBufferHolder output = (ByteBufferHolder)framePool.acquire();
        // Example for VAD results 1, 0, 0: vadState becomes 1 with trailingFrames 0, then 2 with
        // 1, then stays 2 with 2. Before any voice, vadState stays 0 and nothing is counted.
        int vad = applyEnhancement(frame, output);
        // vadState: 1 while voice is detected, 2 after voice stopped (counting trailing frames)
        if(1 == vad) {
            vadState = 1;
            trailingFrames = 0;
        } else {
            if(vadState == 1) {
                vadState = 2;
            }

            if(vadState == 2) {
                ++trailingFrames;
            }
        }

        // The input frame returns to framePool; the output is handed on instead.
        framePool.release(frame);
        if(keepOutput) {
            outputQueue.add(output);
        }

        if(listener != null) {
            // The length comes from output's position, which applyEnhancement sets to the input's
            // byte count.
            listener.onFrame(output, output.getValue().position());
        }

    }

    final void enhanceChunks(ByteBufferHolder audioStorage) {
        framer.setInput(audioStorage);

        ByteBufferHolder frame;
        while((frame=framer.nextFrame()) != null) {
            enhanceFrame(frame);
        }

        // The chunk is returned once every whole frame has been cut from it, because any partial
        // bytes were already copied into the splitter.
        framePool.release(audioStorage);
    }

    private int applyEnhancement(ByteBufferHolder input, ByteBufferHolder output) {
        // Example: a 320-byte frame gives 160 samples.
        int numDataShorts = input.getValue().position()/2;
        ShortBufferHolder shortBuf;
        // NS writes into a fresh pooled buffer, and the converted input is returned right after.
        if(nsEnabled) {
            shortBuf = (ShortBufferHolder)shortPool.acquire();
            ShortBufferHolder shortInputBuf = this.convertToShorts(input);
            audioProcessing.NsProcessLB(shortInputBuf.getValue().array(), shortBuf.getValue().array());
            shortPool.release(shortInputBuf);
        } else {
            shortBuf = this.convertToShorts(input);
        }

        if(agcEnabled) {
            ShortBufferHolder shortOutput = (ShortBufferHolder)shortPool.acquire();
            audioProcessing.AgcProcessDigitalLB(shortBuf.getValue().array(), (short)numDataShorts, shortOutput.getValue().array());
            // Samples are written as little-endian shorts through a view whose position is
            // separate, so output's own position is set at the end.
            output.getValue().order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(shortOutput.getValue());
            shortPool.release(shortOutput);
        } else {
            output.getValue().order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(shortBuf.getValue().array(), 0, numDataShorts);
        }

        // VAD runs on the NS result, or on the raw samples when NS is off, never on the AGC
        // output.
        int vad = audioProcessing.VadProcess((short)sampleRate, shortBuf.getValue().array(), (short)numDataShorts);
        shortPool.release(shortBuf);
        // Position and limit equal the input's byte count, which is the length the listener
        // receives.
        output.getValue().position(input.getValue().position());
        output.getValue().limit(input.getValue().position());
        return vad;
    }

    private ShortBufferHolder convertToShorts(ByteBufferHolder data) {
        ShortBufferHolder shortBuf = (ShortBufferHolder)shortPool.acquire();
        // order changes the input buffer itself, and absolute getShort leaves its position
        // unchanged.
        ByteBuffer rawBuf = data.getValue().order(ByteOrder.LITTLE_ENDIAN);
        ShortBuffer pooledBuf = shortBuf.getValue();
        int index = 0;

        // An odd trailing byte is not converted.
        while(index < rawBuf.position()/2) {
            short sample = rawBuf.getShort(index*2);
            pooledBuf.put(sample);
            ++index;
        }

        return shortBuf;
    }

    @Override
    public void start() {
        // Cleared before the thread runs so its first check does not exit.
        this.stopped = false;
        // Each start makes a new worker thread.
        this.thread = new Thread(new EnhancerLoop(this));
        this.thread.start();
    }

    final void release() {
        synchronized(this) {
            ByteBufferHolder data;
            do {
                data = inputQueue.poll();
                if(data != null && data.getValue().capacity() != 0) {
                    // Real chunks go back to framePool; the empty end marker is not pooled and is
                    // dropped.
                    this.framePool.release(data);
                }
            } while(data != null);

            this.framer.releaseFrame();
            this.framer = null;
            // Cleared so a later stop does not queue an end marker for a finished worker.
            this.thread = null;
        }
    }

    @Override
    public void stop() {
        Logger.d("VoiceEnhancer", "Stop");
        synchronized(this) {
            trailingFrames = 0;
            vadState = 0;
            stopped = true;
            if(thread != null) {
                // The marker wakes a worker blocked in take; only a running thread gets one.
                inputQueue.add(new ByteBufferHolder(0, -1));
            }

            if(keepOutput) {
                // Discards enhanced frames nobody has read.
                outputQueue.clear();
            }
        }
    }

    @Override
    public void processFrame(ByteBufferHolder frame, int length) {
        if(length > 0) {
            // Short chunks are still queued, since FrameSplitter joins chunks into whole frames.
            if(length < frameBytes) {
                Logger.d("VoiceEnhancer", "Receive small voice packet:"+length);
            }

            inputQueue.add(frame);
        } else {
            Logger.d("VoiceEnhancer", "putAudio end of recorder");
            // A non-positive length queues only the end marker, not the frame.
            inputQueue.add(new ByteBufferHolder(0, -1));
        }
    }
}

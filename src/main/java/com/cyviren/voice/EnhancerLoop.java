/*
 * Body of the enhancer's worker thread. It first resets detection state and creates the frame
 * splitter under the enhancer's monitor. It then takes chunks from inputQueue and cuts each into
 * enhanced frames, until an empty buffer arrives or stopped is set. At the end it flushes the kept
 * partial frame, queues the end signal and releases the enhancer's pooled buffers.
 */
package com.cyviren.voice;

import android.os.Process;
import android.util.Log;

import com.cyviren.log.ByteBufferHolder;
import com.cyviren.log.Logger;

class EnhancerLoop implements Runnable {
    final VoiceEnhancer enhancer;

    EnhancerLoop(VoiceEnhancer enhancer) {
        this.enhancer = enhancer;
    }

    @Override
    public void run() {
        // Runs at Android's urgent-audio thread priority while processing frames.
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
        ByteBufferHolder data = null;
        synchronized(enhancer) {
            enhancer.trailingFrames = 0;
            enhancer.vadState = 0;
            enhancer.loopRunning = false;
            enhancer.outputQueue.clear();
            // A splitter is made only when none exists; release sets it to null at the end of each
            // run, so every start gets a fresh one.
            if(enhancer.framer == null) {
                enhancer.framer = new FrameSplitter(enhancer.framePool, enhancer.frameBytes);
                enhancer.framer.prepareFrame();
            }
        }

        do {
            // stopped is only checked between takes; a thread blocked in take is woken by the
            // empty buffer that stop queues.
            if(enhancer.stopped) {
                break;
            }

            try {
                data = enhancer.inputQueue.take();
            } catch (InterruptedException e) {
                Logger.e("VoiceEnhancer", Log.getStackTraceString(e));
            }

            // An empty buffer marks the end of the voice data
            if(data != null && data.getValue().capacity() != 0) {
                enhancer.enhanceChunks(data);
            } else {
                // Bytes kept short of a whole frame come back as one final, shorter frame, so the
                // tail of the voice data is still enhanced.
                ByteBufferHolder lastFrame = enhancer.framer.flushRemainder();
                if(lastFrame != null) {
                    Logger.d("VoiceEnhancer", "Process the last frame");
                    enhancer.enhanceFrame(lastFrame);
                }

                Logger.d("VoiceEnhancer", "End of voice data");
                enhancer.signalEnd();
                break;
            }
        } while(true);

        // Reached on both exit paths, returning queued chunks and the splitter's frame to the
        // pool.
        enhancer.release();
        Logger.d("VoiceEnhancer", "exit voice enhancer thread");
    }
}

/*
 * Links a processor's output back to its record: frames with a positive length go to
 * dispatchFrame, and empty ones are ignored.
 */
package com.cyviren.voice;

import com.cyviren.log.ByteBufferHolder;

class RecordFrameListener implements AudioFrameListener {
    final VoiceRecord record;

    RecordFrameListener(VoiceRecord rec) {
        record = rec;
    }
    
    @Override
    public void onFrame(ByteBufferHolder data, int dataLen) {
        if(dataLen > 0) {
            record.dispatchFrame(data, dataLen);
        }
    }
}

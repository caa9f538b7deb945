/*
 * Thread body that runs the record's read loop only if its device reports ready, and otherwise
 * returns at once.
 */
package com.cyviren.voice;

import com.cyviren.log.Logger;

class RecordLoop implements Runnable {
    final VoiceRecord record;

    RecordLoop(VoiceRecord rec) {
        record = rec;
    }

    @Override
    public void run() {
        if(record.isDeviceReady()) {
            record.runRecordLoop();
            Logger.d("VoiceRecord", "exit voice record thread");
        }
    }
}

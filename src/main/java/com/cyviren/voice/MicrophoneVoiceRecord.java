/*
 * Captures 16-bit mono PCM from the device microphone through Android's AudioRecord, for the
 * VoiceRecord read loop. The AudioRecord is created at start, with frameSize as its buffer size.
 * It is stopped, released and dropped at stop, so each start builds a new one. Preparing returns
 * every frame in the shared queue to the pool and turns on keepFrames, so the frames of this
 * recording are copied for a later replay. getInstance hands out one shared instance.
 */
package com.cyviren.voice;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.cyviren.log.ByteBufferHolder;
import com.cyviren.log.CommonUtil;
import com.cyviren.log.Logger;

import java.nio.ByteBuffer;

public class MicrophoneVoiceRecord extends VoiceRecord {
    private static MicrophoneVoiceRecord instance = null;
    private AudioRecord audioRecord = null;
    /**
     * Audio source passed to AudioRecord; protected, so a subclass can set another before start.
     */
    protected int audioSource = MediaRecorder.AudioSource.MIC;

    public static MicrophoneVoiceRecord getInstance() {
        if(instance == null)
            instance = new MicrophoneVoiceRecord();
        return instance;
    }

    @Override
    protected void doStart() {
        Logger.i("MicrophoneVoiceRecord", "DoStartRecord");
        CommonUtil.sleepMillis(100);
        startAudioRecord();
    }

    private void initAudioRecord() {
        Logger.d("MicrophoneVoiceRecord", "InitAudioRecord");
        if(this.audioRecord == null) {
            // Needs frameSize from prepare, which makes it at least the device's minimum buffer
            // size.
            this.audioRecord = new AudioRecord(this.audioSource, sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, frameSize);
        }
    }

    private void startAudioRecord() {
        Logger.d("MicrophoneVoiceRecord", "startAudioRecord");
        // Takes the same monitor as doStop, so creation and teardown of the recorder do not
        // interleave.
        synchronized(this) {
            if(this.audioRecord == null) {
                this.initAudioRecord();
            }

            // startRecording is called only when the recorder is not already recording.
            if(AudioRecord.RECORDSTATE_RECORDING != this.audioRecord.getRecordingState()) {
                this.audioRecord.startRecording();
            }

        }
    }

    @Override
    protected void doPrepare() {
        Logger.d("MicrophoneVoiceRecord", "DoPrepareRecord");
        // Frames buffered earlier return to bufferPool, and this recording is kept for a replay.
        pendingFrames.recycleAll();
        keepFrames = true;
    }

    @Override
    protected void doStop() {
        Logger.d("MicrophoneVoiceRecord", "DoStopRecord");
        synchronized(this) {
            if(this.audioRecord != null) {
                if(AudioRecord.RECORDSTATE_RECORDING == this.audioRecord.getRecordingState()) {
                    Logger.d("MicrophoneVoiceRecord", "AudioRecord stop recording");
                    this.audioRecord.stop();
                }

                // Released only if it initialised, then the field is cleared so the next start
                // builds a fresh recorder.
                if(this.audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                    Logger.d("MicrophoneVoiceRecord", "AudioRecord release");
                    this.audioRecord.release();
                }

                this.audioRecord = null;
            }
        }
    }

    @Override
    protected boolean keepReading() {
        // Ends the read loop once stopRecord clears recording or doStop drops the recorder.
        return this.recording && this.audioRecord != null && AudioRecord.RECORDSTATE_RECORDING == this.audioRecord.getRecordingState();
    }

    @Override
    protected int readAudio(ByteBufferHolder audioStorage, int startPos, int length) {
        ByteBuffer rawBuffer = audioStorage.getValue();
        // AudioRecord.read returns the bytes read or a negative error code, and zero or less ends
        // the read loop.
        int bytesRead = this.audioRecord.read(rawBuffer.array(), startPos, length);
        if(bytesRead > 0) {
            // Position and limit mark the bytes read, since later stages take the byte count from
            // position.
            rawBuffer.position(bytesRead);
            rawBuffer.limit(bytesRead);
        }

        return bytesRead;
    }

    @Override
    protected boolean isDeviceReady() {
        return this.audioRecord != null && AudioRecord.RECORDSTATE_RECORDING == this.audioRecord.getRecordingState();
    }
}

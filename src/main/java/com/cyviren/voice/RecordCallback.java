/*
 * Receives notifications as a recording starts, delivers audio bytes, stops or is cancelled.
 */
package com.cyviren.voice;

public interface RecordCallback {
	public void onStartRecord();
	public int PutAudio(byte[] buffer, int bufferSize);
	public void onStopRecord();
	public void onCancelRecord();
}

/*
 * Callback contract receiving integer engine message codes, as listed in IVASRMESSAGE.
 */
package com.iflytek.asr.AsrService;

public interface AsrMessageListener {
	public void onMessage(int what);
}

// Stand-in for the iFlyTek speech service client SDK (com.iflytek.speech), which no registry serves.
package com.iflytek.speech;

/**
 * Told once a module has connected to the speech service. An errorCode of 0 means success.
 */
public interface InitListener {

	void onInit(ISpeechModule module, int errorCode);
}

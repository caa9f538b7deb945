// Stand-in for the iFlyTek speech service client SDK (com.iflytek.speech), which no registry serves.
// The service component's download address comes from the system property speech.component.url.
package com.iflytek.speech;

import android.content.Context;

public class SpeechUtility {

	public static SpeechUtility getUtility(Context context) {
		return new SpeechUtility();
	}

	public void queryAvailableEngines() {
	}

	/**
	 * Download address of the speech service component, or null when none is configured.
	 */
	public String getComponentUrl() {
		return System.getProperty("speech.component.url");
	}
}

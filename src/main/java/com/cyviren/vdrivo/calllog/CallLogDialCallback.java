/*
 * Speech callback that places a call to the captured number through the service's dialer
 * controller once the announcement has finished playing.
 */
package com.cyviren.vdrivo.calllog;

import com.cyviren.tts.TtsCallback;
import com.cyviren.vdrivo.VDrivoService;

class CallLogDialCallback implements TtsCallback {
	
	final        CallLogEntry  entry;
	private final VDrivoService service;
	private final String        number;

	CallLogDialCallback(CallLogEntry entry, VDrivoService service, String number) {
		this.entry = entry;
		this.service = service;
		this.number = number;
	}

	@Override
	public void onComplete() {
		service.getDialerController().placeCall(number, null);
	}
}

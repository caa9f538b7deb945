/*
 * When the speech engine calls onComplete, places a call to the number given at construction
 * through the service's dialer controller.
 */
package com.cyviren.vdrivo.datasearch.contact;

import com.cyviren.tts.TtsCallback;
import com.cyviren.vdrivo.VDrivoService;

class ContactDialCallback implements TtsCallback {

	private final VDrivoService service;
	private final String number;

	ContactDialCallback(VDrivoService service, String number) {
		this.service = service;
		this.number = number;
	}

	@Override
	public void onComplete() {
		service.getDialerController().placeCall(number, null);
	}
}

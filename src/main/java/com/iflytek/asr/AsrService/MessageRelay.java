/*
 * Forwards every engine message code unchanged to the wrapped recognizer's onMessage.
 */
package com.iflytek.asr.AsrService;

class MessageRelay implements AsrMessageListener {
	final AsrRecognizer recognizer;

	MessageRelay(AsrRecognizer recognizer) {
		this.recognizer = recognizer;
	}

	@Override
	public void onMessage(int what) {
		recognizer.onMessage(what);
	}
}

/*
 * Carries synthesizer events back to IFlyTekTts. onSpeakBegin wakes the thread waiting in speak on
 * speakLock. onCompleted posts the callback to the main looper and wakes any thread waiting on
 * doneLock. The other progress events are ignored.
 */
package com.cyviren.tts;

import android.os.Handler;

import com.iflytek.speech.SynthesizerListener;
import com.cyviren.log.Logger;

class IFlyTekSynthListener extends SynthesizerListener.Stub {

	final IFlyTekTts engine;

	IFlyTekSynthListener(IFlyTekTts engine) {
		this.engine = engine;
	}

	@Override
	public void onBufferProgress(int percent) {
	}

	@Override
	public void onCompleted(int code) {
		Logger.debug("IFlyTekTTS", "onCompleted code =" + code);
		// engine.callback is captured now, so a later setCallback does not change which callback
		// this completion fires.
		new Handler(engine.context.getMainLooper())
				.post(new CallbackRunnable(this, engine.callback));

		synchronized (engine.doneLock) {
			engine.doneLock.notifyAll();
		}
	}

	@Override
	public void onSpeakBegin() {
		// 在開始語音合成時，通知生成線程語音開始進行
		synchronized (engine.speakLock) {
			engine.speakLock.notifyAll();
		}
	}

	@Override
	public void onSpeakPaused() {
	}

	@Override
	public void onSpeakProgress(int percent) {
	}

	@Override
	public void onSpeakResumed() {
	}

}

/*
 * Configures the iFlyTek synthesizer once its service reports that startup is done, then marks the
 * engine ready. Setup runs only when the error code is 0 and the synthesizer reports local
 * speakers. It selects the local engine with speed and pitch 50, volume 100, a fixed voice and the
 * music stream, and stops the SDK from requesting audio focus. Otherwise ready stays false, so
 * IFlyTekTts.speak goes straight to notifyDone.
 */
package com.cyviren.tts;

import android.media.AudioManager;

import com.iflytek.speech.ISpeechModule;
import com.iflytek.speech.InitListener;
import com.cyviren.log.Logger;

class IFlyTekInitListener implements InitListener {

	final IFlyTekTts engine;
	
	IFlyTekInitListener(IFlyTekTts engine) {
		this.engine = engine;
	}
	
    @Override
    public void onInit(ISpeechModule module, int errorCode) {
            Logger.debug("IFlyTekTTS", "TTS engine init complete");
            if (errorCode == 0 && engine.synthesizer.getParameter("local_speakers") != null) {
                    engine.synthesizer.setParameter("engine_type", "local");
                    engine.synthesizer.setParameter("speed", "50");
                    engine.synthesizer.setParameter("pitch", "50");
                    engine.synthesizer.setParameter("volume", "100");
                    // setting voice name
                    engine.synthesizer.setParameter("voice_name", "xiaoyan");
                    engine.synthesizer.setParameter("stream_type",
                                    String.valueOf(AudioManager.STREAM_MUSIC));
                    // do not let the SDK request audio focus
                    engine.synthesizer.setParameter("params", "request_audio_focus=0");
                    engine.ready = true;
            }
    }
}

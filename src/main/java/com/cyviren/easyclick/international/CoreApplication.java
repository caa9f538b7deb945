/*
 * Supplies the core's text-to-speech engine: it builds an AndroidTts from the given resources and
 * calls init on it before returning it.
 */
package com.cyviren.easyclick.international;

import com.cyviren.easyclick.AppCore;
import com.cyviren.tts.AndroidTts;
import com.cyviren.tts.TtsEngine;
import com.cyviren.tts.TtsResources;

public class CoreApplication extends AppCore {
  @Override
  protected TtsEngine createService(TtsResources resources) {
    TtsEngine ttsEngine = new AndroidTts(context, resources);
    ttsEngine.init();
    return ttsEngine;
  }
}

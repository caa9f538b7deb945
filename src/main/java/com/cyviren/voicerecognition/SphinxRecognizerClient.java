/*
 * Wraps a SphinxRecognizer as a recognizer client: Init loads the dictionary given at construction
 * into the engine before initializing it, and StartRecognition passes the caller's callback
 * straight to the engine.
 */
package com.cyviren.voicerecognition;

import android.content.Context;

import com.cyviren.sphinxandroid.SphinxRecognizer;

import java.util.HashSet;

/**
 * SphinxRecognizerClient识别引擎客户端
 */
public class SphinxRecognizerClient extends AbstractRecognizerClient {
   public SphinxRecognizerClient(HashSet<String> dict) {
      super(dict);
      mRecognizer = new SphinxRecognizer();
   }
   
   /**
    * 初始化Sphinx语音识别引擎
    */
   public void Init(Context context, IInitListener listener, String dataPath) {
      super.Init(context, listener, dataPath);
      ((SphinxRecognizer)mRecognizer).SetDictWords(mDictionary);
      mRecognizer.Init(context, dataPath);
      if (listener != null) {
         // Success is reported on the calling thread whenever Init returns normally.
         listener.onInitComplete(this, true);   
      }
   }

   /**
    * 开始进行语音识别
    * @param listener  VoiceRecognizerCallback
    */
   public void StartRecognition(AbstractRecognizer.VoiceRecognizerCallback listener) {
      mRecognizer.Start(listener);
   }
}

/*
 * Wraps an SrecRecognizer that uses the grammar named by NAME_GRAMMAR. Init initializes the
 * engine, resets that grammar's slots, fills the "@Names" slot from the dictionary, compiles it,
 * and then reports success. StartRecognition activates the grammar rule before starting the engine
 * with the caller's callback, while GetResults and StopRecognition delegate to the engine. The
 * mSrecListener callback logs the engine's name tag value and stops it on a separate thread.
 */
package com.cyviren.voicerecognition;

import android.content.Context;

import com.cyviren.log.ChineseUtils;
import com.cyviren.log.Logger;
import com.cyviren.srec.SrecRecognizer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * SREC语音识别引擎
 */
public class SrecRecognizerClient extends AbstractRecognizerClient {
   private final static String TAG = "SrecRecognizerClient";
   private final static String NAME_GRAMMAR = "name";

   public SrecRecognizerClient(HashSet<String> dict) {
      super(dict);
      mRecognizer = new SrecRecognizer();
   }
   
   /**
    * SREC语音识别引擎初始化
    */
   public void Init(Context context, IInitListener listener, String dataPath) {
      super.Init(context, listener, dataPath);
      mRecognizer.Init(context, dataPath);
      // Selecting the grammar and resetting its slots come before words are added, and adding
      // words comes before compilation in AddWordsToGrammar.
      mRecognizer.SetGrammar(NAME_GRAMMAR);
      ((SrecRecognizer)mRecognizer).ResetGrammarSlots(NAME_GRAMMAR);
      AddWordsToGrammar();
      if (listener != null) {
         listener.onInitComplete(this, true);   
      }
   }

   /**
    * 添加词到语法中
    */
   private void AddWordsToGrammar() {
      Iterator<String> it = mDictionary.iterator(); 
      while (it.hasNext()) {
          String word = it.next();
          // Only words that ChineseUtils.isChinese accepts go into the grammar; other dictionary
          // words are skipped, and the grammar is still compiled when none are added.
          if (ChineseUtils.isChinese(word)) {
             ((SrecRecognizer)mRecognizer).AddWordToGrammar(NAME_GRAMMAR, "@Names", word);
          }
      }
      ((SrecRecognizer)mRecognizer).CompileGrammar(NAME_GRAMMAR);
   }

   /**
    * 开始进行语音识别
    * @param listener  VoiceRecognizerCallback
    */
   public void StartRecognition(AbstractRecognizer.VoiceRecognizerCallback listener) {
      ((SrecRecognizer)mRecognizer).ActiveGrammarRule(NAME_GRAMMAR, false);
      mRecognizer.Start(listener);
   }

   // VoiceRecognizerCallback语音识别回调函数
   AbstractRecognizer.VoiceRecognizerCallback mSrecListener = new AbstractRecognizer.VoiceRecognizerCallback() {
      // 语音识别错误，error 错误代码
      public void onError(AbstractRecognizer recognizer, int error) {
      }
      
      // 语音识别结果
      public void onResults(AbstractRecognizer recognizer) {
         // Reading the tag value and stopping the engine happen on a new thread, so this callback
         // returns to the engine at once.
         Thread parseThread = new Thread(new Runnable() {
            public void run() {
               Logger.info(TAG, "nameTagValu: " + ((SrecRecognizer)mRecognizer).GetNameTagValue());
               mRecognizer.Stop();
            }
         });
         parseThread.start();
      }
      
      // 开始录音
      public void onStartVoiceRecord() {
      }
      
      // 录音结束
      public void onStopVoiceRecord() {
      }
      
      // 取消录音
      public void onCancelVoiceRecord() {
      }
   };
   
   // 获取语音识别结果
   public ArrayList<RecognitionResult> GetResults() {
      return mRecognizer.GetResults();
   }
   
   // 识别完成
   public void StopRecognition() {
      mRecognizer.Stop();
   }
}

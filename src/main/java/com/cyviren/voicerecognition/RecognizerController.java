/*
 * Creates one recognition client for each configured class name by reflection, initializes every
 * client on its own thread, and merges their init outcomes into one callback. Init must run before
 * Start: mClientInitListener records each client's outcome in mIsInited and reports to the caller
 * whenever a client fails, or once all flags are true. Start discards earlier results and runs
 * recognition only on the first client, passing mRecognizerEngineListener. That listener collects
 * results into mRecognitionResults and forwards every event to the caller's IRecognitionListener.
 * Stop and release act on every client.
 */
package com.cyviren.voicerecognition;

import android.content.Context;
import android.util.Log;

import com.cyviren.log.Logger;
import com.cyviren.voice.BufferedRecord;
import com.cyviren.voice.VoiceRecord;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * RecognizerController用于管理多个引擎的语音识别
 */
public class RecognizerController {
   private static final String TAG = "RecognizerController";

   public final static int ERROR_NO_NETWORK   = 20000; // 没有网络
   public final static int ERROR_NO_RESULT    = 20001; // 没有识别结果
   public final static int ERROR_NO_VOICE     = 20003; // 没有检测到语音
   public final static int ERROR_TIMEOUT      = 20004; // 超时

   /**
    * Each RECOGNIZER_ value is a simple class name that the constructor resolves inside this
    * package; callers pass a selection of them in the order they want.
    */
   public final static String RECOGNIZER_ANDROID = "AndroidRecognizerClient";      // Android引擎
   public final static String RECOGNIZER_SREC    = "SrecRecognizerClient";
   public final static String RECOGNIZER_EASR    = "AsrRecognizerClient";
   public final static String RECOGNIZER_IFLYTEK = "IFlytekRecognizerClient";      // 科大讯飞语音识别
   public final static String RECOGNIZER_MSC     = "MscRecognizerClient";          // 科大讯飞语音识别
   public final static String RECOGNIZER_SPHINX  = "SphinxRecognizerClient";       // 开源离线语音识别引擎
   AbstractRecognizerClient[] mClients = null;                      // AbstractRecognizerClient列表
   /**
    * Parallel to mClients. An entry turns true only when that client reports init complete with
    * success.
    */
   boolean[]                  mIsInited;                            // 识别引擎已初始化标志
   /**
    * Set by Init and may be null, in which case client init outcomes are only recorded in
    * mIsInited.
    */
   IInitListener              mInitedCallback = null;               // 初始化完成回调函数
   /**
    * Set by Start; each forwarding callback below checks it for null before use.
    */
   IRecognitionListener       mRecognitionListener = null;          // 语音识别回调函数

   /**
    * Null after Start until the first non-empty result arrives; GetResults turns null into an
    * empty list.
    */
   ArrayList<RecognitionResult> mRecognitionResults = null;         // 识别结果

   /**
    * Start sets it to 0 and uses it to pick the client.
    */
   private int                  mRunningClientIndex = -1;           // 正在使用的mClients索引
   /**
    * Created only when more than one client is configured.
    */
   private BufferedRecord       mBufferedRecord = null;             // 缓冲语音信号

   /**
    * Client names exactly as passed to the constructor, returned by GetClientsName.
    */
   private String[]            mClientsName;
   /**
    * 识别引擎初始化完成回调
    */
   public interface IInitListener {
      /**
       * 初始化完成回调函数
       * @param isSuccess 识别引擎是否成功初始化
       */
      void onInitComplete(boolean isSuccess);
   }

   /**
    * 语音识别回调函数
    */
   public interface IRecognitionListener {
      /**
       * 语音识别完成回调函数
       */
      void onResults();
      
      /**
       * 语音识别错误回调函数
       * @param error 错误代码
       */
      void onError(int error);
      
      /**
       * 开始录音回调函数
       */
      void onStartVoiceRecord();
      
      /**
       * 录音结束回调函数
       */
      void onStopVoiceRecord();
      
      /**
       * 取消录音回调函数
       */
      void onCancelVoiceRecord();
   }
   
   /**
    * 识别引擎初始化完成监听函数
    */
   AbstractRecognizerClient.IInitListener mClientInitListener = new AbstractRecognizerClient.IInitListener() {
      // Runs on whichever thread the client reports from, normally the worker thread started by
      // Init, one client at a time. The flag is found by equals, so a client not in mClients sets
      // nothing. The outer callback fires with false as soon as a client fails, or with true once
      // every flag is set.
      public synchronized void onInitComplete(AbstractRecognizerClient client, boolean isSuccess) {
         // 初始化完成，相应的初始化完成标志设置为是否成功
         for (int index = 0; index < mClients.length; ++index) {
            if (mClients[index].equals(client)) {
               Logger.info(TAG, "RecognizerClient:" + client.getClass().getName() + "is initialized complete");
               mIsInited[index] = isSuccess;
               break;
            }
         }
         
         // 检查是否所有的语音识别引擎都已完成了初始化
         if ((!isSuccess || IsInitCompleted()) && mInitedCallback != null) {
            // Example with two clients: A succeeds, the flags become [true,false] and nothing
            // fires; B then fails, the flags stay [true,false] and the callback fires with false.
            // If B had succeeded instead, [true,true] would fire true.
            mInitedCallback.onInitComplete(isSuccess);
            Logger.info(TAG, "all RecognizerClient are initialized complete");
         }
      }
   };
   
   /**
    * RecognizerController构造函数
    * @param context  系统上下文
    * @param dict     词典
    * @param clients  识别引擎列表，语音识别引擎返回结果的优先顺序按此引擎的顺序
    * @throws ClassNotFoundException
    * @throws IllegalAccessException
    * @throws InstantiationException
    */
   public RecognizerController(Context context, HashSet<String> dict, String[] clients)throws ClassNotFoundException, IllegalAccessException, InstantiationException {
	  // ClassNotFoundException, and InstantiationException or IllegalAccessException from
	  // newInstance, propagate out of the constructor; the other reflection failures below are
	  // only logged.
	  mContext = context;
	  mClientsName=clients;
      mClients = new AbstractRecognizerClient[clients.length];
      for (int index = 0; index < clients.length; ++index) {
         // Names are simple class names resolved in this package, e.g. "SphinxRecognizerClient"
         // becomes com.cyviren.voicerecognition.SphinxRecognizerClient.
         String packageClient = "com.cyviren.voicerecognition." + clients[index];
         Class<?> clientClass = Class.forName(packageClient);
         try {
            // Each client class needs a public constructor taking the dictionary set; without one
            // the slot is left null.
            Constructor<?> constructor = clientClass.getConstructor(HashSet.class);
            try {
               // The same dictionary instance is handed to every client.
               mClients[index] = (AbstractRecognizerClient) constructor.newInstance(dict);
            } catch (IllegalArgumentException e) {
               Logger.error(TAG, Log.getStackTraceString(e));
            } catch (InvocationTargetException e) {
               Logger.error(TAG, Log.getStackTraceString(e));
            }
         } catch (NoSuchMethodException e) {
            Logger.error(TAG, Log.getStackTraceString(e));
         }
      }
      
      // Flags start false, so IsInitCompleted stays false until each client has reported success.
      mIsInited = new boolean[clients.length]; 
      
      if (mClients.length > 1) {
         mBufferedRecord = new BufferedRecord(context);
      }
   }

   /**@param dataPath 数据目录
    * 初始化识别引擎
    * @param callback 初始化完成回调函数
    */
   public void Init(String dataPath, IInitListener callback) {
      mInitedCallback = callback;
      // Each client gets its own thread, so clients initialize concurrently and report in any
      // order; Init returns before any of them finishes.
      for (int index = 0; index < mClients.length; ++index) {
         mIsInited[index] = false;
         // 所有识别引擎使用同一词典
         final AbstractRecognizerClient client = mClients[index];
         Thread initThread = new Thread(
         		new Runnable() {
         			private AbstractRecognizerClient	client;
         			private String					dataPath;
         			
         			// setData hands the client and data path to this Runnable and returns it, so
         			// it can be passed straight to the Thread constructor.
         			public Runnable setData(AbstractRecognizerClient _client, String _dataPath){
         				client = _client;
         				dataPath = _dataPath;
         				return this;
         			}
         			public void run() {
                    	 Logger.info(TAG, "Init RecognizerClient:" + client.getClass().getName());
                    	 // The client reports through mClientInitListener; the clients shown here
                    	 // do so on this same thread.
                    	 client.Init(mContext, mClientInitListener, dataPath);
                     }
         		}.setData(client, dataPath)
         );
         initThread.start();
      }
   }
   /**
    * 重新初始化语音识别引擎
    * 
    */
   public void refresh(HashSet<String> dict,OnRefreshDataCompleteListener onCompleteListener){
	   // Clears every init flag and refreshes each client with the new dictionary on its own
	   // thread; the caller's listener is invoked once per client that reports completion, not
	   // once overall.
	   for (int index = 0; index < mClients.length; ++index) {
	         mIsInited[index] = false;
	         // 所有识别引擎使用同一词典
	         final AbstractRecognizerClient client = mClients[index];
	         new Thread(
	         		new Runnable() {
	         			private AbstractRecognizerClient	client;
	         			private HashSet			dict;
	         			private OnRefreshDataCompleteListener onCompleteListener;
	         			
	         			public Runnable setData(AbstractRecognizerClient _client, HashSet _dict,OnRefreshDataCompleteListener _onCompleteListener){
	         				client = _client;
	         				dict = _dict;
	         				onCompleteListener=_onCompleteListener;
	         				return this;
	         			}
	         			public void run() {
	         				client.refresh(dict,new AbstractRecognizerClient.OnRefreshDataCompleteListener() {
								
								@Override
								public void onRefreshDataComplete() {
									// A null listener is allowed; completions are then ignored.
									if(onCompleteListener!=null)
										onCompleteListener.onRefreshDataComplete();
								}
							});
	                     }
	         		}.setData(client, dict,onCompleteListener)
	         ).start();
      }
   }
   
   public interface OnRefreshDataCompleteListener{
	   void onRefreshDataComplete();
   }
   
   /**
    * 释放语音识别引擎
    */
   public void release() {
      // Each flag is cleared before its client is released, so IsInitCompleted reports false
      // afterwards unless there are zero clients.
      for (int index = 0; index < mClients.length; ++index) {
         mIsInited[index] = false;
         mClients[index].release();
      }
   }

   /**
    * Fires onResults even when the stored list is still null, so listeners should read results
    * through GetResults.
    */
   final void completeRecognition() {
      if (mRecognitionListener != null) {
         mRecognitionListener.onResults();
      }
   }

   /**
    * 开始进行语音识别
    * @param listener  语音识别回调函数
    */
   public void Start(IRecognitionListener listener) {
      // Only the first configured client runs recognition; results from the previous run are
      // discarded before it starts.
      mRecognitionListener = listener;
      mRunningClientIndex = 0;
      mRecognitionResults = null;
      mClients[mRunningClientIndex].StartRecognition(mRecognizerEngineListener);
   }

   /**
    * 设置语音记录
    * @param voiceRecord  语音记录
    */
   public void SetVoiceRecord(VoiceRecord voiceRecord) {
      // Only the first client receives the record, the same client Start uses.
      mClients[0].SetVoiceRecord(voiceRecord);
   }

   /**
    * 获取语音识别引擎
    * @return  AbstractRecognizerClient列表
    */
   public AbstractRecognizerClient[] GetRecognizerClients() {
      // Returns the internal array itself, so changes to its slots affect this controller.
      return mClients;
   }

   /**
    * 获取语音识别结果
    */
   public ArrayList<RecognitionResult> GetResults() {
      // Because the list is created lazily, callers never see null; a list created here before any
      // results arrive becomes the store that onResults appends to.
      if (mRecognitionResults == null) {
         mRecognitionResults = new ArrayList<RecognitionResult>();
      }
      return mRecognitionResults;
   }

   final boolean IsInitCompleted() {
      // With zero clients the loop never runs and the result is true.
      boolean isCompleted = true;
      for (int index = 0; index < mIsInited.length; ++index) {
         if (mIsInited[index] == false) {
            isCompleted = false;
            break;
         }
      }
      return isCompleted;
   }

   /**
    * 中止语音识别
    */
   public void Stop() {
      // Aborts every client, not only the one Start used.
      for (AbstractRecognizerClient client : mClients) {
         client.AbortRecognition();
      }
   }

   // RecognizerEngieListener语音识别引擎回调函数
   private AbstractRecognizer.VoiceRecognizerCallback mRecognizerEngineListener = new AbstractRecognizer.VoiceRecognizerCallback() {
      // Forwards the engine's error code unchanged; nothing is recorded in this controller.
      public void onError(AbstractRecognizer recognizer, int error) {
         if (mRecognitionListener != null) {
            mRecognitionListener.onError(error);
         }
      }

      public void onResults(AbstractRecognizer recognizer) {
         ArrayList<RecognitionResult> result = recognizer.GetResults();
         if (mRecognitionResults == null) {
            // Example: the first callback after Start with two results stores a shallow copy of
            // that list; a later callback with one result appends it, giving three. An empty first
            // result leaves the store null.
            if (result != null && !result.isEmpty()) {
               mRecognitionResults = (ArrayList<RecognitionResult>)result.clone();
            }
         }
         else {
            // Once a store exists, later results are appended in arrival order instead of
            // replacing it.
            for (RecognitionResult item : result) {
               mRecognitionResults.add(item);
            }
         }
         
         // The caller is notified after every result callback, including one that added nothing.
         completeRecognition();
      }
      
      // Recording events are relayed only when a listener was given to Start.
      public void onStartVoiceRecord() {
         if (mRecognitionListener != null) {
            mRecognitionListener.onStartVoiceRecord();
         }
      }
      
      public void onStopVoiceRecord() {
         if (mRecognitionListener != null) {
            mRecognitionListener.onStopVoiceRecord();
         }
      }
      
      public void onCancelVoiceRecord() {
         if (mRecognitionListener != null) {
            mRecognitionListener.onCancelVoiceRecord();
         }
      }
   };

   /**
    * Returns the array passed to the constructor, not a copy.
    */
   public String[] GetClientsName() {
	return mClientsName;
   }
   
   /**
    * Set by the constructor and handed to each client's Init.
    */
   Context mContext;
   
}

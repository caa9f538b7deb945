/*
 * Wraps a native speech engine loaded from the Aitalk4 library behind static methods, so all
 * callers share one engine and one callback. create first destroys any existing engine, then opens
 * nine packaged assets from "resource/". It hands the native side the first asset's descriptor
 * plus every asset's start offset, waits, and then closes every descriptor. The remaining methods
 * pass their arguments straight to the matching native call. startRunTask reports a failed run
 * through the shared callback.
 */
package com.iflytek.asr.AsrService;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.util.Log;

import com.cyviren.log.Logger;

import java.io.FileDescriptor;
import java.io.IOException;

public class Asr {

	static {
		// Runs once when the class initialises, so the library is present before any native method
		// below is called.
		System.loadLibrary("Aitalk4");
	}
	/**
	 * Array order matters: startOffsets[i] belongs to resFileName[i], and only index 0's
	 * descriptor reaches the engine.
	 */
	private static String[] resFileName = new String[] { "ivModel.mp3",
			"ivVadModels.mp3", "ivCMNParam.mp3", "ivFiller.mp3",
			"normModel.mp3", "VTSGMM.mp3", "ivDTree.mp3", "grm.mp3",
			"VoiceTagGrm.mp3" };
	/**
	 * Shared by every caller; in this class only startRunTask uses it, and only when JniRunTask
	 * fails; null means no notification.
	 */
	private static AsrMessageListener callback = null;
	public static void setCallback(AsrMessageListener listener){
		callback = listener;
	}
	/**
	 * Returns the JniCreate result, or -1 if any asset failed to open; modulePath gets a trailing
	 * "/" appended.
	 */
	public static  int create(Context context, String modulePath){
		Logger.debug("Asr","Asr create");
		Asr.JniDestroy();
		long[] startOffsets = new long[Asr.resFileName.length];
		AssetFileDescriptor[] afd = new AssetFileDescriptor[Asr.resFileName.length];
		// Any IOException clears this, but the loop keeps going so every later asset is still
		// opened and afterwards closed.
		boolean opened = true;
		for(int i = 0; i < Asr.resFileName.length; ++i){
			try {
				afd[i] = context.getResources().getAssets()
						.openFd("resource/"+Asr.resFileName[i]);
				if(afd[i] != null){
					// A descriptor that is null leaves its offset at 0.
					startOffsets[i] = afd[i].getStartOffset();
				}
			} catch (IOException e) {
				Logger.error("Asr",Log.getStackTraceString(e));
				opened = false;
			}
		}

		// Only the first asset's descriptor is passed, together with every asset's start offset.
		// If an asset failed to open, no engine is created and -1 is returned.
		int ret = opened ? Asr.JniCreate(modulePath+"/", afd[0].getFileDescriptor(), startOffsets) : -1;
		try {
			// Descriptors are closed only after this fixed 300 ms pause; an interrupt is swallowed
			// and just ends the pause early.
			Thread.sleep(300);
		} catch (InterruptedException e) {

		}
		// Runs whether or not creation succeeded; a close failure is logged and the remaining
		// descriptors are still closed.
		for (int i = 0;i < afd.length;i++)
		{
			try {
				if (afd[i] != null)
					afd[i].close();
			} catch (IOException e) {
				Logger.error("Asr", Log.getStackTraceString(e));
			}
		}
		return ret;
	}
	public static  int insertLexiconItem(String grm, String text, int id){
		return Asr.JniLexiconInsertItem(grm, text, id);
	}
	public static  int updateLexicon(String slot){
		return Asr.JniLexiconUpdate(slot);
	}
	public static  int setParam(int ArgID,int value){
		return Asr.JniSetParam(ArgID, value);
	}
	public static  int start(String grammarName){
		return Asr.JniStart(grammarName);
	}
	public static  void configureTimeout(){
		  try
		    {
		      // Parameter id 2 gets 5000; an exception is logged rather than thrown, and the
		      // native return code is dropped.
		      Asr.setParam(2, 5000);
		    }
		    catch (Exception e)
		    {
		      Logger.error("Asr", e.toString());
		    }
	}
	public static  int setParamEnabled(boolean enable)
	  {
	    // Parameter id 6 gets 1 for true and 0 for false.
	    return Asr.setParam(6, enable?1:0);
	  }
	public static  void startRunTask(AsrRecognizer recognizer){
		Asr.configureTimeout();
		Asr.setParamEnabled(true);
		Logger.debug("Asr", "AsrRunThread to start");
		// A nonzero result is reported as RESPONSE_TIMEOUT, which AsrRecognizer handles through
		// onError.
		if (Asr.JniRunTask() != 0)
		{
			Logger.debug("Asr", "AsrRunThread Start Error!");
			if(callback != null)
			callback.onMessage(AsrRecognizer.IVASRMESSAGE.RECOGNIZER_MSG_RESPONSE_TIMEOUT);
		}
		Logger.debug("Asr", "AsrRunThread run complete ok ");
		
	}
	public static  void stop(){
		Logger.debug("Asr", "stop");
		// Stop is always followed by JniExit, so a stopped engine is also exited.
		Asr.JniStop();
		Asr.exit();
	}
	public static  void destroy(){
		Logger.debug("Asr", " ASR engine destoryed!");
		Asr.JniDestroy();
	}
	public static  void exit() {
		Asr.JniExit();
	}
	public static  void appendData(byte[]buffer,int size){
		Asr.JniAppendData(buffer, size);
	}
	public static  int buildGrammar(byte []buffer, int size){
		return Asr.JniBuildGrammar(buffer, size);
	}
	private static  native int JniCreate(String path, FileDescriptor fileDescriptor, long[] offsets);
	private static  native int JniDestroy();
	private static  native int JniStart(String gramtype);
	private static  native int JniAppendData(byte[] data, int len);
	private static  native int JniStop();
	private static  native int JniExit();
	private static  native int JniBuildGrammar(byte[] gData, int len);
	private static  native int JniLexiconInsertItem(String gramLabel,
			String lexiItem, int weight);
	private static  native int JniLexiconUpdate(String gramLabel);
	private static  native int JniSetParam(int ArgID, int paramValue);
	private static  native int JniRunTask();

	private static  boolean initialized = false;
}

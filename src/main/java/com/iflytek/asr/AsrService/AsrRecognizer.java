/*
 * Adapts the native engine in Asr to the AbstractRecognizer framework. Init creates the engine,
 * registers a MessageRelay as Asr's callback, and sets up the contact database helper. Engine
 * message codes come back through onMessage, which starts or stops the recorder or turns results
 * and timeouts into onResult or onError. The Do* and PutAudio overrides forward to Asr.
 * updateContacts rebuilds a contact grammar and loads names into its slot.
 */
package com.iflytek.asr.AsrService;

import android.content.Context;

import com.cyviren.log.Logger;
import com.cyviren.voicerecognition.AbstractRecognizer;
import com.cyviren.voicerecognition.AbstractRecognizer.VoiceRecognizerCallback;
import com.cyviren.voicerecognition.RecognizerController;

import java.util.HashSet;
import java.util.Iterator;

public class AsrRecognizer extends AbstractRecognizer {
	private static AsrRecognizer instance = null;
	public static AsrRecognizer getInstance(){
		// Lazily creates one shared instance on first call; the constructor is public, so other
		// instances can still be made.
		if(instance == null){
			instance = new AsrRecognizer();
		}
		return instance;
	}
	public AsrRecognizer(){
		// This relay is what Init registers with Asr, so engine messages reach onMessage on this
		// object.
		messageListener = new MessageRelay(this);
	}
	private AsrMessageListener messageListener = null;
	private ContactDbHelper contactDb = null;
	
	public void setContext(Context context){
		mContext = context;
	}

	@Override
	protected void onResult(){
	        // An empty result is reported as ERROR_NO_RESULT instead of being passed on to the
	        // base class.
	        if (mRecognitionResult.isEmpty())
	        {
	            Logger.warn("AsrRecognizer", "onError, no result");
	            super.onError(RecognizerController.ERROR_NO_RESULT);
	            return;
	        }
	        super.onResult();
	    }
	    @Override
	    protected void onError(int errorCode) {
	        Logger.warn("AsrRecognizer", "onError: " + errorCode);
	        if (mVoiceRecord != null)
	        {
	            mVoiceRecord.stopRecord();
	        }
	        // The engine is exited and ERROR_NO_VOICE is reported whatever errorCode was;
	        // errorCode is only logged.
	        Asr.exit();
	        super.onError(RecognizerController.ERROR_NO_VOICE);
	    }

	    /**
	     *  使用指定语法开始识别。
	     * @param  callback         语音识别引擎回调
	     */
	    public void startRecognizing(VoiceRecognizerCallback callback, String grammar) {
	        Logger.debug("AsrRecognizer", "Start");
	        // The native grammar is selected before the base class Start runs.
	        Asr.start(grammar);
	       
	        Start(callback);
	    }
	public void onMessage(int event) {
		switch (event) {
		case IVASRMESSAGE.RECOGNIZER_MSG_SPEECH_START: 
			Logger.debug("AsrRecognizer", "RECOGNIZER_MSG_SPEECH_START");
			break;
		case IVASRMESSAGE.RECOGNIZER_MSG_SPEECH_END: 
			Logger.debug("AsrRecognizer", "RECOGNIZER_MSG_SPEECH_END");
			break;
		case IVASRMESSAGE.RECOGNIZER_MSG_RESULT:
			Logger.debug("AsrRecognizer", "RECOGNIZER_MSG_RESULT");
			onResult();
			break;
		case IVASRMESSAGE.RECOGNIZER_MSG_RESPONSE_TIMEOUT:
			Logger.warn("AsrRecognizer", "RECOGNIZER_MSG_RESPONSE_TIMEOUT");
			// Both timeout codes pass 9 to onError, which reports ERROR_NO_VOICE in either case.
			onError(9);
			break;
		case IVASRMESSAGE.RECOGNIZER_MSG_SPEECH_TIMEOUT:
			Logger.warn("AsrRecognizer", "RECOGNIZER_MSG_SPEECH_TIMEOUT");
			onError(9);
			break;
		case IVASRMESSAGE.RECOGNIZER_MSG_START_RECORD:
			Logger.debug("AsrRecognizer", "RECOGNIZER_MSG_START_RECORD");
			if (GetVoiceRecord() != null)
            {
                GetVoiceRecord().startRecord();
            }
            // Cleared once the engine asks to record, even if there is no recorder to start.
            mIsRecognizeStartPending = false;
			break;
		case IVASRMESSAGE.RECOGNIZER_MSG_STOP_RECORD:
		    Logger.debug("AsrRecognizer", "RECOGNIZER_MSG_STOP_RECORD");
		    if (GetVoiceRecord() != null)
            {
                GetVoiceRecord().stopRecord();
            }
            break;
		default:
			Logger.debug("AsrRecognizer", "other asr message: " + event);
			break;
        }
        
    }

	@Override
	public void Init(Context context, String asrModelPath) {
		Logger.debug("AsrRecognizer", "Init");
		super.Init(context, asrModelPath);
		// The create result is not checked, so Init goes on to register the callback even when
		// creation returned -1.
		Asr.create(context, asrModelPath);
		Asr.setCallback(messageListener);
		contactDb = new ContactDbHelper(this, context);
		
	}

	@Override
	public void OnAudioStop() {

	}

	@Override
	public void DoRecognize() {
		Logger.debug("AsrRecognizer", "DoRecognize");
		Asr.startRunTask(this);

	}

	@Override
	public void DoStop() {
		Logger.debug("AsrRecognizer", "DoStop");
		Asr.stop();
	}

	@Override
	public void DoDestroy() {
		Logger.debug("AsrRecognizer", "DoDestroy");
		Asr.destroy();
	}

	@Override
	public void PutAudio(byte[] buffer, int len) {
		  Asr.appendData(buffer, len);
	}

	@Override
	public void SetGrammar(String gram) {

	}
	public boolean updateContacts(String gramLabel, HashSet<String>contacts){
		// Builds the grammar with one placeholder entry in the contact slot before any real names
		// are inserted.
		String baseGram = "#BNF+IAT 1.0 GB2312;\n!grammar csearch;\n!slot <contact>;\n!start <begin>;\n<begin>: <contact>;\n<contact>:good;";
		// getBytes uses the platform default charset, even though the header text names GB2312.
		byte[] buffer = baseGram.getBytes();
		Asr.buildGrammar(buffer, buffer.length);
		Iterator<String>it = contacts.iterator();
		// Ids rise by one per contact from 300, so three contacts get 300, 301 and 302; HashSet
		// order decides which name gets which id.
		int id = 300;
		int ret = -1;
		while(it.hasNext()){
			String item = it.next();
			// Each insert's result is only logged; a failed insert does not stop the loop or
			// change the return value.
			ret = Asr.insertLexiconItem("<contact>", item, id);
			Logger.debug("AsrRecognizer", "add " + item + " result: " + ret);
			id++;
		}
		ret = Asr.updateLexicon("<contact>");
		Logger.debug("AsrRecognizer", "update lexicon: " + ret);
		// Only the final lexicon update decides success: true when it returns 0.
		return (ret == 0);
	}
	/**
	 * Engine message codes; 0x310 and 0x311 are 784 and 785.
	 */
	class IVASRMESSAGE
	{
	  public static final int RECOGNIZER_MSG_SPEECH_START = 1025;
	  public static final int RECOGNIZER_MSG_SPEECH_END = 1026;
	  public static final int RECOGNIZER_MSG_SPEECH_TIMEOUT = 1041;
	  public static final int RECOGNIZER_MSG_RESULT = 1280;
	  public static final int RECOGNIZER_MSG_RESPONSE_TIMEOUT = 1040;
		public static final int RECOGNIZER_MSG_START_RECORD = 0x310;
		public static final int RECOGNIZER_MSG_STOP_RECORD = 0x311;
	}
}

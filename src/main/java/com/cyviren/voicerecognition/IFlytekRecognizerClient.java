/*
 * Adapts a speech recognition service to the recognizer client base class, and the service is used
 * only when its package is installed at version code 64 or more. Init binds the service and
 * creates an inner recognizer. StartRecognition resets the collected text and hands the callback
 * to that recognizer, whose DoRecognize sets parameters, starts listening and blocks on a monitor.
 * The listener gathers partial results, stops recording, and ends the session through onResult or
 * onError, which wake the waiting thread. A 5 second timer that starts when speech begins forces
 * listening to stop.
 */
package com.cyviren.voicerecognition;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.iflytek.speech.ISpeechModule;
import com.iflytek.speech.InitListener;
import com.iflytek.speech.RecognizerListener;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechRecognizer;
import com.cyviren.log.Logger;

import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class IFlytekRecognizerClient extends AbstractRecognizerClient {

	public IFlytekRecognizerClient(HashSet<String> dictionary) {
		super(dictionary);
	}
	private static final String TAG = "IFlytekRecognizerClient";
	SpeechRecognizer mIFlytekRecognizer = null;
	AbstractRecognizer.VoiceRecognizerCallback mVoiceRecognizerCallback = null;
	// Text of the partial results of the current utterance.
	private final StringBuilder mResultText = new StringBuilder();
	
	@Override
	public void Init(Context ctx, final IInitListener listener, String dataPath) {

		super.Init(ctx, listener, dataPath);

		// The inner recognizer below is created even when the service is absent;
		// mIFlytekRecognizer then stays null and StartRecognition returns before starting
		// anything.
		if (checkIFlytekServiceInstall() == true) {

			mIFlytekRecognizer = new SpeechRecognizer(mContext,
					new InitListener() {

						@Override
						public void onInit(ISpeechModule module, int code) {
							Logger.i(TAG, "SpeechRecognizer init() code = "
									+ code);
							// Completion is reported only for code 0; any other code is logged and
							// the listener is never called.
							if (code == 0 && listener != null) {
								listener.onInitComplete(IFlytekRecognizerClient.this, true);
							}

						}
					});
		}

		mRecognizer = new IFlytekRecognizer(null);
	}

	@Override
	public void release() {
		// The timer is cancelled first so it cannot call stopListening on a recognizer that is
		// being destroyed and cleared.
		stopSpeechTimer();
		if (mIFlytekRecognizer != null) {
			// The session is stopped, then cancelled, then destroyed, each time with the listener
			// passed at start. The fields are cleared only when a recognizer existed.
			mIFlytekRecognizer.stopListening(mRecognizerListener);
			mIFlytekRecognizer.cancel(mRecognizerListener);
			mIFlytekRecognizer.destory();
			mIFlytekRecognizer = null;
			mRecognizer = null;
			mVoiceRecognizerCallback = null;
		}
	}

	@Override
	public void StartRecognition(AbstractRecognizer.VoiceRecognizerCallback cb) {
		Logger.i(TAG, "StartRecognition!!");

		((DummyRecognizer) mRecognizer).SetStringResults(null);
		// Text from any earlier utterance is dropped here, because onResult appends to this
		// builder.
		mResultText.setLength(0);
		mVoiceRecognizerCallback = cb;
		if (mIFlytekRecognizer == null)
			return;

		mRecognizer.Start(cb);

	}

	/**
	 * Scans every installed package for the service name, matched case-insensitively, and returns
	 * true at the first match with version code 64 or above. A match with a lower version keeps
	 * the scan going.
	 */
	private boolean checkIFlytekServiceInstall() {
		List<PackageInfo> list = mContext.getPackageManager()
				.getInstalledPackages(0);
		boolean installed = false;
		for (int i = 0; i < list.size(); i++) {
			PackageInfo info = list.get(i);
			if ("com.iflytek.speechcloud"
					.equalsIgnoreCase(info.packageName)) {
				if (info.versionCode >= 64) {
					installed = true;
					break;
				}
			}
		}

		return installed;
	}

	/**
	 * One listener instance is passed to startListening, stopListening and cancel, so the service
	 * sees the same listener for the whole session. Callbacks that arrive after release are
	 * dropped by the null checks.
	 */
	RecognizerListener mRecognizerListener = new RecognizerListener.Stub() {
		@Override
		public void onBeginOfSpeech() {
			if (GetVoiceRecord() != null) {
				 GetVoiceRecord().startRecord();
			 }

			// The timeout counts from the beginning of speech, not from StartRecognition;
			// onEndOfSpeech cancels it.
			startSpeechTimer();

			((IFlytekRecognizer) mRecognizer).setRecognizeReady();
		}

		@Override
		public void onEndOfSpeech() {
			stopSpeechTimer();

			if (GetVoiceRecord() != null) {
				GetVoiceRecord().stopRecord();
			}
		}

		@Override
		public void onError(int errorCode) {
			Logger.i(TAG, "errorCode: " + errorCode);

			if (mIFlytekRecognizer == null)
				return;

			Logger.i(TAG, "on error: " + errorCode);
			
			if (GetVoiceRecord() != null) {
				GetVoiceRecord().stopRecord();
			}
			
			// Maps the service code to a controller code and ends the session, which wakes
			// DoRecognize.
			mRecognizer.onError(getErrorCode(errorCode));
		}

		@Override
		public void onResult(RecognizerResult result, boolean isLast) {

			if (mIFlytekRecognizer == null)
				return;

			// The partial results of one utterance are joined; only the last one ends the run.
			mResultText.append(JsonParser.parseIatResult(result
					.getResultString()));
			if (!isLast)
				return;

			if (GetVoiceRecord() != null) {
				GetVoiceRecord().stopRecord();
			}
			
			((DummyRecognizer) mRecognizer).ClearResults();
			
			int total_result = 0;

			String resultString = mResultText.toString();

			// An empty joined text, for example when every partial parse failed, adds no result.
			// It is then reported as code 20005, which getErrorCode maps to ERROR_NO_RESULT.
			if (!resultString.isEmpty()) {
				((DummyRecognizer) mRecognizer).AddResult(resultString, 100);
				total_result++;
			}

			Logger.i(TAG, "iflytek asr result: " + resultString);

			// With no stored callback the session is not ended here, so DoRecognize waits for
			// DoStop or its timeout.
			if (mVoiceRecognizerCallback != null) {
				if (total_result > 0)
					mRecognizer.onResult();
				else
					mRecognizer.onError(getErrorCode(20005));
			}

		}

		@Override
		public void onVolumeChanged(int volume) {
		}
	};

	private Timer mSpeechTimer = null;
	final void startSpeechTimer() {
		stopSpeechTimer();

		// A daemon timer, so its thread does not keep the process alive; each start replaces the
		// previous timer.
		mSpeechTimer = new Timer(true);

		mSpeechTimer.schedule(new TimerTask() {

			@Override
			public void run() {

				Logger.i(TAG, "speech time out");

				if (GetVoiceRecord() != null) {
					GetVoiceRecord().stopRecord();
				}

				// Stopping lets the service deliver its final result or error through the
				// listener, which then ends the wait.
				mIFlytekRecognizer.stopListening(mRecognizerListener);

			}

		}, 5000);
	}

	final void stopSpeechTimer() {
		if (mSpeechTimer != null) {
			mSpeechTimer.cancel();
			mSpeechTimer = null;
		}
	}

	/**
	 * Maps service error codes to controller codes: 10118 and 20006 to 20008 give ERROR_NO_VOICE,
	 * and 20004 and 20005 give ERROR_NO_RESULT. Any other code, for example 12345, falls through
	 * to ERROR_NO_NETWORK.
	 */
	final int getErrorCode(int iflytekErrorCode) {

		int result = RecognizerController.ERROR_NO_NETWORK;
		switch (iflytekErrorCode) {
		case 10118:
		case 20006:
		case 20007:
		case 20008:
			result = RecognizerController.ERROR_NO_VOICE;
			break;

		case 20004:
		case 20005:
			result = RecognizerController.ERROR_NO_RESULT;
			break;
		}

		return result;
	}

	/**
	 * Bridges the base recognizer's blocking calls to the service callbacks. DoRecognize blocks
	 * the calling thread while the listener above runs, and onResult, onError and DoStop release
	 * it.
	 */
	class IFlytekRecognizer extends DummyRecognizer {
		public IFlytekRecognizer(IListener listener) {
			super(listener);
		}

		private Object mWaitForRecognizeFinish = new Object();
		// Set when the session ends, so an end that comes before DoRecognize waits is kept.
		private boolean mFinished = false;

		@Override
		public void onResult() {
			// The flag is set before notifying, under the same lock, so a wake-up sent before
			// DoRecognize starts waiting is not lost.
			synchronized (mWaitForRecognizeFinish) {
				mFinished = true;
				mWaitForRecognizeFinish.notifyAll();
			}

			super.onResult();
		}

		@Override
		public void onError(int errorCode) {
			synchronized (mWaitForRecognizeFinish) {
				mFinished = true;
				mWaitForRecognizeFinish.notifyAll();
			}

			super.onError(errorCode);
		}

		@Override
		public void DoRecognize() {
			
			// Parameters are set again for each session before listening starts; audio then
			// arrives through PutAudio.
			mIFlytekRecognizer.setParameter("params", "asr_ptt=0");
			mIFlytekRecognizer.setParameter("params", "audio_source=-1");
			mIFlytekRecognizer.setParameter("domain", "poi");
			mIFlytekRecognizer.setParameter("sample_rate", "16000");
			// Reset before startListening, so an end that a fast callback reports is not wiped out
			// afterwards.
			mFinished = false;
			mIFlytekRecognizer.startListening(mRecognizerListener);

			// Block until a result, an error or a stop arrives, or the wait times out.
			synchronized (mWaitForRecognizeFinish) {
				try {
					// Waits at most 15000 ms (10000 + 5000). On timeout or interrupt it returns,
					// and nothing is reported from here.
					if (!mFinished)
						mWaitForRecognizeFinish.wait(10000 + 5000);
				} catch (InterruptedException e) {
					Logger.e(TAG, Log.getStackTraceString(e));
				}
			}
		}

		@Override
		public void PutAudio(byte[] buffer, int size) {
			// Writes the first size bytes of buffer to the service; the recognizer must already
			// exist.
			mIFlytekRecognizer.writeAudio(buffer, 0, size);
		}

		@Override
		public void DoStop() {
			stopSpeechTimer();

			if (mIFlytekRecognizer != null) {
				// Cancel ends the session, and the flag and notify below release a DoRecognize
				// that is still waiting even if no callback follows.
				mIFlytekRecognizer.cancel(mRecognizerListener);
			}

			synchronized (mWaitForRecognizeFinish) {
				mFinished = true;
				mWaitForRecognizeFinish.notifyAll();
			}
		}

		public void setRecognizeReady() {
			mIsRecognizeStartPending = false;
		}
	}

}

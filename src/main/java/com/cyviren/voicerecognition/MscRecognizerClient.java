/*
 * Adapts a cloud speech recognizer to the recognizer client base class. Init logs in, and only a
 * successful login creates the recognizer and the inner MscRecognizer and reports completion.
 * StartRecognition cancels any running session, resets the collected text, and starts the inner
 * recognizer plus a 6 second timer that forces listening to stop. DoRecognize sets parameters,
 * starts listening and recording, then blocks until the listener's result or error, or DoStop,
 * wakes it.
 */
package com.cyviren.voicerecognition;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.iflytek.cloud.speech.RecognizerListener;
import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;
import com.iflytek.cloud.speech.SpeechRecognizer;
import com.iflytek.cloud.speech.SpeechUser;
import com.cyviren.log.Logger;

import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

public class MscRecognizerClient extends AbstractRecognizerClient {

	public MscRecognizerClient(HashSet<String> dictionary) {
		super(dictionary);
	}

	private static final String TAG = "MscRecognizerClient";
	SpeechRecognizer mMscRecognizer = null;
	AbstractRecognizer.VoiceRecognizerCallback mVoiceRecognizerCallback = null;
	// Text of the partial results of the current utterance.
	private final StringBuilder mResultText = new StringBuilder();

	@Override
	public void Init(Context ctx, final IInitListener listener, String dataPath) {

		super.Init(ctx, listener, dataPath);

		SpeechUser.getUser().login(mContext, null, null, "appid="
				+ "YOUR_APP_ID", new SpeechListener() {

			@Override
			public void onEvent(int eventType, Bundle params) {
			}

			@Override
			public void onData(byte[] data) {
			}

			@Override
			public void onCompleted(SpeechError error) {
				// After a failed login nothing is created and the listener is never told, so later
				// starts return early.
				if (error == null) {
					mMscRecognizer = SpeechRecognizer
							.createRecognizer(mContext);
					mRecognizer = new MscRecognizer(null);
					if (listener != null) {
						listener.onInitComplete(MscRecognizerClient.this,
								true);
					}
				}
			}

		});

	}

	@Override
	public void release() {
		stopSpeechTimer();
		// The timer is cancelled first so it cannot call stopListening after the recognizer is
		// cleared. Logout follows the stop and cancel of the session.
		if (mMscRecognizer != null) {
			mMscRecognizer.stopListening();
			mMscRecognizer.cancel();
			SpeechUser.getUser().logout();
			mMscRecognizer = null;
			mRecognizer = null;
			mVoiceRecognizerCallback = null;
		}
	}

	@Override
	public void StartRecognition(AbstractRecognizer.VoiceRecognizerCallback cb) {
		Logger.i(TAG, "StartRecognition!!");

		// Before a successful login there is no recognizer, and the start does nothing.
		if (mMscRecognizer == null)
			return;
		((DummyRecognizer) mRecognizer).SetStringResults(null);
		// Text from an earlier utterance is dropped here, because onResult appends to this
		// builder.
		mResultText.setLength(0);
		mVoiceRecognizerCallback = cb;
		
		// Ends any session still running before the inner recognizer starts a new one.
		mMscRecognizer.cancel();

		mRecognizer.Start(cb);
		// Here the timeout counts from the start call, not from the beginning of speech;
		// onEndOfSpeech or DoStop cancels it.
		startSpeechTimer();
	}

	/**
	 * One listener instance serves the whole client, so callbacks that arrive after release are
	 * dropped by the null checks.
	 */
	RecognizerListener mRecognizerListener = new RecognizerListener() {
		@Override
		public void onBeginOfSpeech() {
			Logger.i(TAG, "begin of speech");
		}

		@Override
		public void onEndOfSpeech() {
			Logger.i(TAG, "end of speech");

			stopSpeechTimer();
			if (GetVoiceRecord() != null) {
				GetVoiceRecord().stopRecord();
			}

		}

		@Override
		public void onError(SpeechError error) {
			int errorCode = error.getErrorCode();
			Logger.i(TAG, "errorCode: " + errorCode);

			if (mMscRecognizer == null)
				return;

			Logger.i(TAG, "on error: " + errorCode);

			if (GetVoiceRecord() != null) {
				GetVoiceRecord().stopRecord();
			}

			// Maps the code and ends the session, which wakes DoRecognize.
			mRecognizer.onError(getErrorCode(errorCode));
		}

		public void onEvent(int eventType, int arg1, int arg2, String msg) {
		}

		@Override
		public void onResult(RecognizerResult result, boolean isLast) {

			if (mMscRecognizer == null)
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

			// An empty joined text adds no result. It is reported as code 20005, which
			// getErrorCode maps to ERROR_NO_RESULT.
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

	private void startSpeechTimer() {
		stopSpeechTimer();

		// A daemon timer, so its thread does not hold the process open; a new start replaces any
		// previous timer.
		mSpeechTimer = new Timer(true);

		mSpeechTimer.schedule(new TimerTask() {

			@Override
			public void run() {

				Logger.i(TAG, "speech time out");

				if (GetVoiceRecord() != null) {
					GetVoiceRecord().stopRecord();
				}

				// Stopping lets the recognizer deliver a final result or error through the
				// listener, which ends the wait.
				mMscRecognizer.stopListening();

			}

		}, 6000);
	}

	final void stopSpeechTimer() {
		if (mSpeechTimer != null) {
			mSpeechTimer.cancel();
			mSpeechTimer = null;
		}
	}

	/**
	 * 10118 and 20006 to 20008 give ERROR_NO_VOICE, and 20004 and 20005 give ERROR_NO_RESULT. Any
	 * other code gives ERROR_NO_NETWORK.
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
	 * Lets the base recognizer drive the callback-based service. DoRecognize blocks while the
	 * listener runs, and onResult, onError and DoStop each set mFinished and notify under one
	 * lock.
	 */
	class MscRecognizer extends DummyRecognizer {
		public MscRecognizer(IListener listener) {
			super(listener);
		}

		private Object mWaitForRecognizeFinish = new Object();
		// Set when the session ends, so an end that comes before DoRecognize waits is kept.
		private boolean mFinished = false;

		@Override
		public void onResult() {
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

			// With no recognizer, this returns at once without waiting.
			if (mMscRecognizer == null)
				return;
			mMscRecognizer.setParameter("cloud_grammar", null);
			mMscRecognizer.setParameter("audio_source", "-1");
			mMscRecognizer.setParameter("domain", "poi");
			mMscRecognizer.setParameter("timeout", "4000");
			mMscRecognizer.setParameter("speech_timeout",
					"6000");
			// Requires a voice record to exist; the rate sent is the recorder's own sample rate.
			mMscRecognizer.setParameter("sample_rate",  String.valueOf(GetVoiceRecord().getSampleRate()));
			// Reset before listening starts, so an end that the listener reports quickly is not
			// overwritten.
			mFinished = false;
			mMscRecognizer.startListening(mRecognizerListener);
			// Recording starts only after the session is listening. The pending-start flag is
			// cleared right after that, not at the beginning of speech.
			if (GetVoiceRecord() != null) {
				GetVoiceRecord().startRecord();
			}

			((MscRecognizer) mRecognizer).setRecognizeReady();
			// Block until a result, an error or a stop arrives, or the wait times out.
			synchronized (mWaitForRecognizeFinish) {
				try {
					// Waits at most 60000 ms (10000 + 50000) before returning.
					if (!mFinished)
						mWaitForRecognizeFinish.wait(10000 + 50000);
				} catch (InterruptedException e) {
					Logger.e(TAG, Log.getStackTraceString(e));
				}
			}
		}

		@Override
		public void PutAudio(byte[] buffer, int size) {
			// Passes the first size bytes of buffer to the recognizer.
			mMscRecognizer.writeAudio(buffer, 0, size);
		}

		@Override
		public void DoStop() {
			stopSpeechTimer();

			if (mMscRecognizer != null) {
				// Cancel ends the session, and the flag and notify release a waiting DoRecognize
				// even if no callback follows.
				mMscRecognizer.cancel();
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

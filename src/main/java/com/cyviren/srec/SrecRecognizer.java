/*
 * Grammars are created with SetGrammar, filled with AddWordToGrammar or AddNameTagToSlot, and
 * flattened per grammar by CompileGrammar; ActiveGrammarRule picks which one DoRecognize uses.
 * DoRecognize starts recording and blocks on mLock until PutAudio, OnAudioStop or DoStop wakes it.
 * It then matches the heard text against the active grammar's compiled entries and reports through
 * onResult or onError. mLock guards the grammar maps and the run flags.
 */
package com.cyviren.srec;

import com.cyviren.log.Logger;
import com.cyviren.voice.VoiceRecord;
import com.cyviren.voicerecognition.AbstractRecognizer;
import com.cyviren.voicerecognition.RecognitionResult;
import com.cyviren.voicerecognition.RecognizerController;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Engine stand-in for the SREC grammar recognizer. It keeps grammars by name, each with named
 * slots of entries (a text to match and a text to report). A run ends at the first audio it gets;
 * what was heard then is the system property "recognizer.heard" (unset means silence).
 */
public class SrecRecognizer extends AbstractRecognizer {
	private static final String TAG = "SrecRecognizer";
	private static final String HEARD_PROPERTY = "recognizer.heard";

	/**
	 * Maps grammar name to slot name to entries; each entry is {match, report}.
	 */
	private final HashMap<String, HashMap<String, ArrayList<String[]>>> mGrammars = new HashMap<String, HashMap<String, ArrayList<String[]>>>();
	/**
	 * Holds each grammar's entries as flattened at its last CompileGrammar; entries added later
	 * are not seen until it is compiled again.
	 */
	private final HashMap<String, ArrayList<String[]>> mCompiled = new HashMap<String, ArrayList<String[]>>();
	private final Object mLock = new Object();
	private String mActiveGrammar = null;
	private boolean mGetWaveForm = false;
	private String mNameTagValue = null;
	private boolean mAudioEnded = false;
	private boolean mStopped = false;

	public SrecRecognizer() {
	}

	@Override
	public void SetGrammar(String grammar) {
		synchronized (mLock) {
			if (!mGrammars.containsKey(grammar)) {
				mGrammars.put(grammar, new HashMap<String, ArrayList<String[]>>());
			}
		}
	}

	public void ResetGrammarSlots(String grammar) {
		synchronized (mLock) {
			HashMap<String, ArrayList<String[]>> slots = mGrammars.get(grammar);
			if (slots != null) {
				slots.clear();
			}
		}
	}

	public void AddWordToGrammar(String grammar, String slot, String word) {
		addEntry(grammar, slot, word, word);
	}

	public void AddNameTagToSlot(String slot, String value, String tag) {
		// Writes into the active grammar; when no grammar is active, or SetGrammar was never
		// called for it, addEntry drops the entry.
		addEntry(mActiveGrammar, slot, value, tag);
	}

	private void addEntry(String grammar, String slot, String match, String report) {
		synchronized (mLock) {
			HashMap<String, ArrayList<String[]>> slots = mGrammars.get(grammar);
			if (slots == null) {
				return;
			}
			ArrayList<String[]> entries = slots.get(slot);
			if (entries == null) {
				entries = new ArrayList<String[]>();
				slots.put(slot, entries);
			}
			entries.add(new String[] { match, report });
		}
	}

	public void CompileGrammar(String grammar) {
		synchronized (mLock) {
			HashMap<String, ArrayList<String[]>> slots = mGrammars.get(grammar);
			if (slots == null) {
				return;
			}
			ArrayList<String[]> compiled = new ArrayList<String[]>();
			// Slot order follows HashMap iteration, so when two entries share a match text, which
			// report is used is not fixed.
			for (ArrayList<String[]> entries : slots.values()) {
				compiled.addAll(entries);
			}
			mCompiled.put(grammar, compiled);
		}
	}

	public void CompileGrammar() {
		CompileGrammar(mActiveGrammar);
	}

	/**
	 * The flag is kept as the callers give it; it has no effect here.
	 */
	public void ActiveGrammarRule(String grammar, boolean flag) {
		mActiveGrammar = grammar;
	}

	public void DeactiveGrammarRule() {
		mActiveGrammar = null;
	}

	public void EnableGetWaveForm(boolean enable) {
		mGetWaveForm = enable;
	}

	public String GetNameTagValue() {
		return mNameTagValue;
	}

	@Override
	public void DoRecognize() {
		VoiceRecord record = mVoiceRecord;
		synchronized (mLock) {
			// The flags are reset before recording so an end or stop left from an earlier run does
			// not end this one.
			mAudioEnded = false;
			mStopped = false;
		}
		record.startRecord();
		synchronized (mLock) {
			// The loop re-checks after each wake-up; an interrupt ends the run with no stopRecord
			// and no callback.
			while (!mAudioEnded && !mStopped) {
				try {
					mLock.wait();
				} catch (InterruptedException e) {
					return;
				}
			}
			if (mStopped) {
				// After DoStop the run returns before stopRecord, so neither a result nor an error
				// is reported.
				return;
			}
		}
		record.stopRecord();

		String heard = System.getProperty(HEARD_PROPERTY);
		if (heard != null && heard.isEmpty()) {
			heard = null;
		}
		Logger.debug(TAG, "heard: " + heard);
		// Wave-form mode skips matching: the heard text, which may be null, goes to mNameTagValue,
		// and onResult fires even for silence.
		if (mGetWaveForm) {
			mNameTagValue = heard;
			onResult();
			return;
		}
		if (heard == null) {
			onError(RecognizerController.ERROR_NO_VOICE);
			return;
		}
		synchronized (mLock) {
			ArrayList<String[]> compiled = mCompiled.get(mActiveGrammar);
			if (compiled != null) {
				for (String[] entry : compiled) {
					// An exact, case-sensitive match; the first matching entry adds a single
					// result with score 100 and its report text.
					if (entry[0].equals(heard)) {
						mRecognitionResult.add(new RecognitionResult(100, entry[1]));
						break;
					}
				}
			}
		}
		if (mRecognitionResult.isEmpty()) {
			onError(RecognizerController.ERROR_NO_RESULT);
		} else {
			onResult();
		}
	}

	@Override
	public void PutAudio(byte[] audioRawData, int length) {
		// Any audio chunk ends the wait; its bytes are not inspected.
		endUtterance();
	}

	@Override
	public void OnAudioStop() {
		endUtterance();
	}

	private void endUtterance() {
		synchronized (mLock) {
			mAudioEnded = true;
			mLock.notifyAll();
		}
	}

	@Override
	public void DoStop() {
		synchronized (mLock) {
			mStopped = true;
			mLock.notifyAll();
		}
	}

	@Override
	public void DoDestroy() {
		synchronized (mLock) {
			// Clears the grammars and compiled lists; mActiveGrammar and mNameTagValue keep their
			// values.
			mGrammars.clear();
			mCompiled.clear();
		}
	}
}

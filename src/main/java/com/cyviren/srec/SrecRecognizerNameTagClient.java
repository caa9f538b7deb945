/*
 * Wraps an SrecRecognizer so spoken name tags can be enrolled and then recognized against a
 * grammar of names. Init does its work on a background thread. It loads both grammars, fills the
 * name grammar with the dictionary's Chinese words, then replays saved tags from a tab-separated
 * file in the data directory before telling the init listener it is done.
 * StartNameTagWithRecordedData records against the enroll grammar with waveform capture on.
 * mSrecListener then adds the captured value to the @Names slot, recompiles the grammar and
 * reports the result. SaveNameTag appends a line to the same file, so the next Init restores that
 * tag.
 */
package com.cyviren.srec;

import android.content.Context;
import android.util.Log;

import com.cyviren.log.ChineseUtils;
import com.cyviren.log.FileUtil;
import com.cyviren.log.Logger;
import com.cyviren.voice.BufferedRecord;
import com.cyviren.voicerecognition.AbstractRecognizer;
import com.cyviren.voicerecognition.AbstractRecognizer.VoiceRecognizerCallback;
import com.cyviren.voicerecognition.AbstractRecognizerClient;
import com.cyviren.voicerecognition.AbstractRecognizerClient.IInitListener;
import com.cyviren.voicerecognition.RecognitionResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;

public class SrecRecognizerNameTagClient extends AbstractRecognizerClient {
	private static final String TAG = "SrecNameTag";
	private static final String NAME_TAG_FILE = "nameTags";

	SrecRecognizerNameTagClient.INameTagListener mNameTagRecordCallback;

	private static final String ENROLL_GRAMMAR = "enroll";
	private static final String NAME_GRAMMAR = "name";
	String mTag;
	int mVoiceTagCount;

	public SrecRecognizerNameTagClient(HashSet<String> dictionary) {
		super(dictionary);
		mVoiceTagCount = 0;
		mRecognizer = new SrecRecognizer();
		mNameTagRecordCallback = null;
	}

	public boolean HasVoiceTag(){
		return mVoiceTagCount != 0;
	}

	@Override
	public void Init(final Context context, IInitListener listener,
			final String dataPath) {
		super.Init(context, listener, dataPath);

		// Init returns at once, so callers must wait for onInitComplete, sent at the end of this
		// thread, before starting recognition.
		Thread initThread = new Thread(new Runnable() {
			@Override
			public void run() {
				mRecognizer.Init(context, dataPath);
				mRecognizer.SetGrammar(ENROLL_GRAMMAR);
				mRecognizer.SetGrammar(NAME_GRAMMAR);
				// Reset together with the name grammar's slots, so a repeated Init counts only the
				// tags it reloads.
				mVoiceTagCount = 0;
				((SrecRecognizer)mRecognizer).ResetGrammarSlots(NAME_GRAMMAR);
				AddWordsToGrammar();
				StartNameTags(dataPath);
			}
		});

		initThread.start();

	}

	/**
	 * Dictionary words that ChineseUtils.isChinese rejects are skipped. The name grammar is
	 * compiled once, after all words are added.
	 */
	final void AddWordsToGrammar() {
		for (String word : mDictionary) {
			if (ChineseUtils.isChinese(word)) {
				((SrecRecognizer)mRecognizer).AddWordToGrammar(NAME_GRAMMAR, "@Names",
						word);
			}
		}

		((SrecRecognizer)mRecognizer).CompileGrammar(NAME_GRAMMAR);

	}

	/**
	 * Each line has the form tag, tab, value, the same order SaveNameTag writes. A line "mom\tX"
	 * adds value X under tag mom.
	 */
	final void StartNameTags(String dataPath) {
		File file = FileUtil.getExternalFile(FileUtil.joinPath(dataPath,
				NAME_TAG_FILE));
		if (file != null && file.exists()) {
			try {
				FileReader reader = new FileReader(file);

				try {
					BufferedReader br = new BufferedReader(reader);

					((SrecRecognizer)mRecognizer).EnableGetWaveForm(false);
					((SrecRecognizer)mRecognizer).ActiveGrammarRule(NAME_GRAMMAR, false);

					while (true) {
						String line = br.readLine();

						if (line == null) {
							break;
						}

						// each line holds the tag and its name tag value, separated by a tab
						String [] tags = line.split("\t");

						((SrecRecognizer)mRecognizer).AddNameTagToSlot("@Names",
								tags[1], tags[0]);
						mVoiceTagCount++;
					}

					reader.close();

					((SrecRecognizer)mRecognizer).CompileGrammar();
					((SrecRecognizer)mRecognizer).DeactiveGrammarRule();
				} catch (IOException e) {
					Logger.error(TAG, Log.getStackTraceString(e));
				}
			} catch (FileNotFoundException e) {
				Logger.error(TAG, Log.getStackTraceString(e));
			}
		}

		// Reports success even when the file is absent or reading it failed.
		if (mInitListener != null) {
			mInitListener.onInitComplete(this, true);
		}
	}

	/**
	 * Results go to mSrecListener, not to the caller, and the caller hears the outcome through
	 * callback. mTag is kept so onResults can attach the value to it. The tag is not written to
	 * the file; SaveNameTag must be called for that.
	 */
	public void StartNameTagWithRecordedData(INameTagListener callback, String tag) {
		mNameTagRecordCallback = callback;
		mRecognizer.setVoiceRecord(new BufferedRecord(mContext));
		((SrecRecognizer)mRecognizer).ActiveGrammarRule(ENROLL_GRAMMAR, true);
		((SrecRecognizer)mRecognizer).EnableGetWaveForm(true);
		mTag = tag;
		mRecognizer.Start(mSrecListener);
	}

	@Override
	public void StartRecognition(VoiceRecognizerCallback callback) {
		((SrecRecognizer)mRecognizer).ActiveGrammarRule(NAME_GRAMMAR, false);
		mRecognizer.Start(callback);
	}

	public ArrayList<RecognitionResult> GetResults() {
		return mRecognizer.GetResults();
	}

	public void SaveNameTag(String tag, String tagValue) {
		try {
			File file = FileUtil.getExternalFile(FileUtil.joinPath(mDataPath, NAME_TAG_FILE));
			// Opened in append mode, so each call adds one line and earlier tags stay.
			FileWriter writer = new FileWriter(file, true);

			writer.write(tag + "\t" + tagValue + "\n");

			writer.close();
		} catch (IOException e) {
			Logger.error(TAG, Log.getStackTraceString(e));
		}
	}

	VoiceRecognizerCallback mSrecListener = new VoiceRecognizerCallback() {
		@Override
		public void onStartVoiceRecord() {
		}

		@Override
		public void onStopVoiceRecord() {
		}

		@Override
		public void onCancelVoiceRecord() {
		}

		@Override
		public void onResults(AbstractRecognizer recognizer) {
			// The recognizer is stopped and waveform capture turned off before the grammar is
			// changed.
			new Thread(new Runnable(){
				@Override
				public void run() {
					String nameTagValue = ((SrecRecognizer)mRecognizer).GetNameTagValue();
					Logger.debug(TAG, "nameTagValu: " + nameTagValue);
					mRecognizer.Stop();
					((SrecRecognizer)mRecognizer).EnableGetWaveForm(false);
					((SrecRecognizer)mRecognizer).DeactiveGrammarRule();
					((SrecRecognizer)mRecognizer).ActiveGrammarRule(NAME_GRAMMAR, false);

					// With no value, no tag is added, but the grammar is still recompiled and the
					// callback still fires with null.
					if (nameTagValue != null) {
						((SrecRecognizer)mRecognizer).AddNameTagToSlot("@Names", nameTagValue, mTag);
						mVoiceTagCount++;
					}

					((SrecRecognizer)mRecognizer).DeactiveGrammarRule();
					((SrecRecognizer)mRecognizer).ActiveGrammarRule(NAME_GRAMMAR, false);
					((SrecRecognizer)mRecognizer).CompileGrammar();
					((SrecRecognizer)mRecognizer).DeactiveGrammarRule();

					if (mNameTagRecordCallback != null) {
						mNameTagRecordCallback.OnNameTagResult(mTag, nameTagValue);
					}
				}
			}).start();
		}

		@Override
		public void onError(AbstractRecognizer recognizer, int errorType) {
		}
	};

	public static interface INameTagListener {
		public void OnNameTagResult(String tag, String nameTagValue);
	}

	/**
	 * Stops the shared recognizer, whichever mode started it.
	 */
	public void StopRecognition(){
		mRecognizer.Stop();
	}
}

/*
 * Runs offline speech recognition with PocketSphinx over a word list given through SetDictWords,
 * which must be called before Init. Init builds the decoder once: it copies acoustic-model assets,
 * regenerates the pronunciation dictionary plus either a JSGF grammar (English) or a language
 * model (Chinese) when the word list's MD5 changes, and loads that search. PutAudio copies each
 * audio chunk into a blocking queue, and DoRecognize drains that queue into fixed frames, feeds
 * the decoder and stops on end of input, timeouts or end of speech. Decoded words are mapped back
 * to original contact names through the contact database, then sorted and delivered on the main
 * thread. DoStop ends the loop by queuing an empty chunk.
 */
package com.cyviren.sphinxandroid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cyviren.log.ChineseUtils;
import com.cyviren.log.ContactNameDb;
import com.cyviren.log.DictMd5Checker;
import com.cyviren.log.FileUtil;
import com.cyviren.log.Logger;
import com.cyviren.log.ShellUtils;
import com.cyviren.voicerecognition.AbstractRecognizer;
import com.cyviren.voicerecognition.RecognitionResult;

import edu.cmu.pocketsphinx.Config;
import edu.cmu.pocketsphinx.Decoder;
import edu.cmu.pocketsphinx.Hypothesis;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashSet;
import java.util.concurrent.LinkedBlockingQueue;

public class SphinxRecognizer extends AbstractRecognizer {
	private final static String TAG = "SphinxRecognizer";
	/**
	 * Milliseconds to wait for a first result; with none, the utterance ends 8 s after startUtt.
	 */
	private final static int RECOGNIZE_WAIT_TIME = 8000;
	private final static int SAMPLE_RATE = 16000;
	/**
	 * Bytes per frame fed to the decoder: 2048 bytes of 16-bit samples is 1024 samples, 64 ms at
	 * 16 kHz.
	 */
	private static final int mFrameSize = 2048;
	private final static String HMM_DIR = "hmm";
	private final static String LM_DIR = "lm";
	private final static String DEFAULT_GRAMMAR = "contacts";

	private HashSet<String> mDictWords = null;
	private Config mConfig = null;
	private Decoder mDecoder;
	private boolean mIsChinese = false;
	private boolean mProcessing = false;
	private long mStartRecognitionTime = 0;
	private long mLastResultTime = 0;
	/**
	 * Once a first result arrives, the utterance ends this many milliseconds later, whether or not
	 * speech continues.
	 */
	private static final int RECOGNIZE_RESULT_WAIT_TIME = 2000;
	/**
	 * Milliseconds after the detected speech start after which being out of voice counts as end of
	 * speech.
	 */
	private static final int SPEECH_END_POST_TIME = 1000;
	private boolean mHasResult = false;
	private boolean mHasSpeech = false;
	private boolean mEndOfSpeech = false;
	private LmGenerator mLmGenerator = null;
	/**
	 * Carries chunks from PutAudio to the DoRecognize loop; an empty array marks end of input.
	 */
	private LinkedBlockingQueue<byte[]> mQueue = new LinkedBlockingQueue<byte[]>();
	private ContactNameDb mDBHelper = null;
	private DictMd5Checker mMD5 = null;

	static {
		System.loadLibrary("pocketsphinx_jni");
	}

	public void SetDictWords(HashSet<String> wordList, boolean isChinese) {
		mIsChinese = isChinese;
		mDictWords = wordList;
	}

	public void SetDictWords(HashSet<String> wordList) {
		mIsChinese = false;
		mDictWords = wordList;
	}

	/**
	 * Linear scan comparing text with every stored result string, used to keep results free of
	 * duplicates.
	 */
	private boolean IsInResult(String text) {
		boolean ret = false;
		for (RecognitionResult result : mRecognitionResult) {
			if (text.equals(result.GetString())) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	protected void onRecognitionSuccess(Hypothesis hypothesis) {
		if (hypothesis != null) {
			String text = hypothesis.getHypstr();
			Logger.i( TAG, "Hypothesis: " + text + ", score: "
					+ hypothesis.getBestScore());
			String[] words = text.split(" ");
			int step = 10;
			// A single-word hypothesis gets index (size+1)*10, e.g. 10 with no stored results and
			// 20 with one; a multi-word hypothesis gives all its words the current size, e.g. 0,
			// so they share one index.
			int index = (mRecognitionResult.size() + 1) * step;
			if (words.length > 1) {
				index = mRecognitionResult.size();
			}
			for (String word : words) {
				if (!word.isEmpty()) {
					// Grammar words such as john_smith are looked up to restore the original
					// contact name; a word with no entry is kept as decoded.
					String result = mDBHelper.findName(word);
					if (result != null) {
						word = result;
					}
					boolean isExist = IsInResult(word);
					if (!isExist) {
						mRecognitionResult.add(new RecognitionResult(index,
								word));
					}
				}
			}
		}
	}

	/**
	 * Used only in Chinese mode: copies the two helper executables into the resource path and
	 * makes them executable; CleanTmpFolder removes them and the intermediate files once the
	 * decoder is built.
	 */
	private void PrepareNativeTools() {
		FileUtil.copyAsset(mContext, "sphinx_lm_convert",
				mRecognizerResourcePath);
		FileUtil.copyAsset(mContext, "lm_generator", mRecognizerResourcePath);
		ShellUtils.execute("chmod 755 " + mRecognizerResourcePath
				+ "/sphinx_lm_convert");
		ShellUtils
				.execute("chmod 755 " + mRecognizerResourcePath + "/lm_generator");
	}

	private void CleanTmpFolder() {
		ShellUtils.execute("rm " + mRecognizerResourcePath
				+ "/sphinx_lm_convert");
		ShellUtils.execute("rm " + mRecognizerResourcePath + "/lm_generator");
		ShellUtils.execute("rm " + mRecognizerResourcePath + "/words.txt");
		ShellUtils.execute("rm " + mRecognizerResourcePath
				+ "/cmuclmtk_vocab_1.idngram");
		ShellUtils
				.execute("rm " + mRecognizerResourcePath + "/cmuclmtk_1.arpa");
	}

	/**
	 * Only words that ChineseUtils.isChinese accepts are added, trimmed; the return value reflects
	 * writing lm.dic only.
	 */
	private boolean initZhDict(String dir) {
		DictGenerator dicGenerator = new ZhDict(mContext);
		dicGenerator.Init(dir);
		for (String word : mDictWords) {
			if (ChineseUtils.isChinese(word)) {
				dicGenerator.AddWord(word.trim());
			}
		}
		return dicGenerator.WriteDicFile(dir + "/lm.dic");
	}

	private boolean InitDicAndJsgf(String dir) {
		DictGenerator dicGenerator = new EnDict(mContext);
		dicGenerator.Init(dir);
		JsgfGenerator jsgfGenerator = new JsgfGenerator();
		for (String word : mDictWords) {
			if (dicGenerator.IsValidWord(word)) {
				String name = word;
				// Slashes are stripped first, e.g. A/B becomes AB.
				if (word.matches(".*[\\/].*")) {
					name = word.replaceAll("[\\/]", "");
				}

				String combo = name;
				// Spaces, commas and periods become underscores and the lower-cased form is mapped
				// to the original name in the database, e.g. John Smith becomes john_smith.
				if (name.matches(".*[ ,.].*")) {
					combo = name.replaceAll("[ ,.]", "_");
					combo = combo.toLowerCase();
					mDBHelper.insertContact(combo, word);
				} else {
					// A name altered only by slash removal is mapped too, so its decoded form can
					// be turned back into the original.
					if (!combo.equals(word)) {
						mDBHelper.insertContact(combo.toLowerCase(), word);
					}
					combo = combo.toLowerCase();
				}
				dicGenerator.AddWord(combo);
				jsgfGenerator.add(combo);
			}
		}
		// The non-short-circuit & writes both the dictionary and the grammar even if the first
		// write fails; the result is true only if both succeed.
		return dicGenerator.WriteDicFile(dir + "/lm.dic")
				& jsgfGenerator.WriteJsgfFile(DEFAULT_GRAMMAR, dir + "/lm.jsgf");
	}

	private void initLm(String dir) {
		// In Chinese mode only Chinese words enter the language model; otherwise every word does,
		// trimmed.
		for (String word : mDictWords) {
			if (mIsChinese) {
				if (ChineseUtils.isChinese(word)) {
					mLmGenerator.AddWord(word.trim());
				}
			} else {
				mLmGenerator.AddWord(word.trim());
			}
		}
		mLmGenerator.GenerateGrammarFile(dir + "/lm.dmp");
	}

	private void SetSphinxConfig() {
		// Runs only while mConfig is null, so a word list changed after the first successful Init
		// is not picked up by this instance.
		if (mConfig == null) {
			// check md5
			if (mMD5 == null) {
				mMD5 = new DictMd5Checker(mContext);
			}
			// set Chinese tool
			if (mIsChinese) {
				PrepareNativeTools();
			}
			if (mLmGenerator == null) {
				mLmGenerator = new LmGenerator(mRecognizerResourcePath);
			}
			mConfig = Decoder.defaultConfig();
			// copy hmm files
			FileUtil.copyAssetDir(mContext, HMM_DIR,
					FileUtil.joinPath(mRecognizerResourcePath, HMM_DIR));
			String hmmFolder = FileUtil.joinPath(mRecognizerResourcePath,
					HMM_DIR);
			mConfig.setString("-hmm", hmmFolder);

			String lmFolder = FileUtil.joinPath(mRecognizerResourcePath,
					LM_DIR);
			// Dictionary files are rebuilt only when the word list's MD5 changes. The new MD5 is
			// saved only once the files are written, so a failed write is redone at the next init.
			String md5 = mMD5.computeMd5(mDictWords);
			// if the word list changed, regenerate dic
			if (!mMD5.isMatch(md5)) {
				boolean written;
				if (mIsChinese) {
					written = initZhDict(lmFolder);
					initLm(lmFolder);
				} else {
					written = InitDicAndJsgf(lmFolder);
				}
				if (written) {
					mMD5.saveMd5(md5);
				}
			}
			mConfig.setString("-dict", lmFolder + "/lm.dic");
			mConfig.setFloat("-samprate", SAMPLE_RATE);
			mConfig.setInt("-maxhmmpf", 4000);
			mConfig.setInt("-pl_window", 0);

			mDecoder = new Decoder(mConfig);
			// A failure to load the grammar or model is only logged; setSearch is then skipped and
			// mDecoder stays set.
			try {
				if (mIsChinese) {
					mDecoder.setLmFile(DEFAULT_GRAMMAR, lmFolder + "/lm.dmp");
				} else {
					mDecoder.setJsgfFile(DEFAULT_GRAMMAR, lmFolder + "/lm.jsgf");
				}
				mDecoder.setSearch(DEFAULT_GRAMMAR);
			} catch (RuntimeException e) {
				Logger.e(TAG,Log.getStackTraceString(e));
			}
			mProcessing = false;
			if (mIsChinese) {
				CleanTmpFolder();
			}
			Logger.i(TAG, "\n!!! Init complete\n");
		}
	}

	private boolean ProcessResult() {
		boolean ret = false;
		Hypothesis hyp = mDecoder.hyp();
		// True only when the decoder has a hypothesis whose full text is not already a stored
		// result.
		if (hyp != null && !IsInResult(hyp.getHypstr())) {
			Logger.i(TAG, "Partial result:" + hyp.getHypstr());
			onRecognitionSuccess(hyp);
			ret = true;
		}
		return ret;
	}

	private boolean feedData(byte[] data, int size, boolean isLast) {
		boolean ret = false;
		// Input is little-endian 16-bit PCM: size bytes give size/2 samples, and an odd trailing
		// byte is dropped.
		short[] buffer = new short[size / 2];
		ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
				.get(buffer);
		mDecoder.processRaw(buffer, size / 2, false, false);

		if (ProcessResult()) {
			if (!mHasResult) {
				mHasResult = true;
				mLastResultTime = System.currentTimeMillis();
			}
		}
		long currentTime = System.currentTimeMillis();
		// Stops on the last frame, when no result came within 8 s of the start, 2 s after the
		// first result, or once speech was seen, the decoder is out of voice and the loop has
		// flagged end of speech; the final ProcessResult catches any last hypothesis.
		if (isLast // is last, return result
				|| (!mHasResult && ((currentTime - mStartRecognitionTime) >= RECOGNIZE_WAIT_TIME)) // recognition
																									// timeout
				|| (mHasResult && ((currentTime - mLastResultTime) >= RECOGNIZE_RESULT_WAIT_TIME)) // return
																									// result
				|| (mHasSpeech // there has speech but stop, and hangover
				// timeout
						&& !mDecoder.getInVoice() && mEndOfSpeech)) {
			mProcessing = false;
			ProcessResult();
			ret = true;
		}
		return ret;
	}

	@Override
	public void DoRecognize() {
		mProcessing = true;
		byte[] data = new byte[mFrameSize];
		int dataOffset = 0;
		int concatSize = 0;
		mHasResult = false;
		mRecognitionResult.clear();
		mHasSpeech = false;
		mVoiceRecord.startRecord();
		mEndOfSpeech = false;
		// Baseline VAD state; only a change from false to true is treated as the start of speech.
		boolean oldState = mDecoder.getInVoice(); // sphinx's vad
		long currentTimepoint = 0;
		mRecognitionResult.clear();
		mDecoder.startUtt(null);
		mStartRecognitionTime = System.currentTimeMillis();
		while (mProcessing) {
			if (Thread.interrupted()) {
				Logger.i(TAG, "Thread interrupted, exit");
				break;
			}
			byte[] rawData = null;
			try {
				// If take is interrupted, rawData stays null and the loop ends as though input had
				// ended.
				rawData = mQueue.take();
			} catch (InterruptedException e) {
				Logger.e(TAG,Log.getStackTraceString(e));
			}
			if (rawData == null||rawData.length==0) {
				// sphinx doesn't process the last partial frame, so feed it here
				if (dataOffset > 0) {
					feedData(data, dataOffset, true);
				}
				break;
			}
			// Bytes are collected into fixed 2048-byte frames. A chunk that reaches the frame end
			// fills the frame, the frame is fed, then each further full frame of the chunk is fed,
			// and the rest of the chunk is moved to the start of the buffer for the next frame.
			if (rawData.length + dataOffset >= mFrameSize) {
				concatSize = mFrameSize - dataOffset;
				System.arraycopy(rawData, 0, data, dataOffset, concatSize);
				boolean isOver = feedData(data, mFrameSize, false);
				// Stops early when feedData reports the utterance over, leaving the rest of the
				// chunk unfed.
				while (!isOver && rawData.length - concatSize >= mFrameSize) {
					System.arraycopy(rawData, concatSize, data, 0, mFrameSize);
					isOver = feedData(data, mFrameSize, false);
					concatSize += mFrameSize;
				}
				if (isOver) {
					break;
				}
				System.arraycopy(rawData, concatSize, data, 0, rawData.length
						- concatSize);
				dataOffset = rawData.length - concatSize;
			} else {
				System.arraycopy(rawData, 0, data, dataOffset, rawData.length);
				dataOffset += rawData.length;
			}
			boolean newState = mDecoder.getInVoice();
			if (newState != oldState) {
				// Only the first entry into voice is recorded; later transitions never move
				// currentTimepoint.
				if (!oldState && newState && !mHasSpeech) {
					Logger.i( TAG, "Vad state change from:" + oldState
							+ " to:" + newState);
					mHasSpeech = true;
					currentTimepoint = System.currentTimeMillis();
				}
			}
			// Timed from speech start, not from when voice stopped, and checked once per chunk:
			// speech starting at 0 ms and ending at 400 ms sets the flag at the first check after
			// 1000 ms that sees the decoder out of voice.
			if (currentTimepoint > 0 && !mEndOfSpeech && !newState
					&& System.currentTimeMillis() - currentTimepoint > SPEECH_END_POST_TIME) {
				Logger.i(TAG,
						"End of Speech:" + (System.currentTimeMillis() - currentTimepoint));
				mEndOfSpeech = true;
			}
		}// end while
		// Reached on every exit from the loop: the utterance ends, unread audio is dropped and the
		// recorder stops before results are sorted and posted.
		mDecoder.endUtt();
		mQueue.clear();
		if (mVoiceRecord != null) {
			mVoiceRecord.stopRecord();
		}
		
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			Logger.e(TAG, Log.getStackTraceString(e));
		}
		ReSortResult();
		Handler handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onResult();
			}
		}, 200);// deliver the result on the main thread after a short delay
	}

	@Override
	public void PutAudio(byte[] audio, int len) {
		// The queued chunk is a separate array from the caller's; if len exceeds audio.length, the
		// tail stays zero.
		byte[] dst = new byte[len];
		System.arraycopy(audio, 0, dst, 0, Math.min(len, audio.length));
		try {
			mQueue.put(dst);
		} catch (InterruptedException e) {
			Logger.e(TAG, Log.getStackTraceString(e));
		}
	}

	@Override
	public void OnAudioStop() {
		Logger.i(TAG, "OnAudioStop()");
		DoStop();
	}

	@Override
	public void SetGrammar(String grammar) {
		//do nothing
	}

	@Override
	public void Init(Context context, String recognizerResourcePath) {
		super.Init(context, recognizerResourcePath);
		mDBHelper = new ContactNameDb(context);
		// Without a word list Init returns before the decoder is built.
		if (mDictWords == null) {
			Logger.e(TAG, "Must set dictionary words before call Init");
			return;
		}
		SetSphinxConfig();		
	}

	@Override
	public void DoStop() {
		// Clearing first drops pending audio so the empty terminator is the next chunk the loop
		// takes, and it then feeds any partial frame as the last one.
		mProcessing = false;
		// wake up the recognize thread with an empty buffer
		mQueue.clear();
		byte[] term = new byte[0];
		try {
			mQueue.put(term);
		} catch (InterruptedException e) {
			Logger.e(TAG, Log.getStackTraceString(e));
		}
	}

	@Override
	public void DoDestroy() {
		// Destroy only stops recognition; the decoder and database helper are left as they are.
		DoStop();
	}

}

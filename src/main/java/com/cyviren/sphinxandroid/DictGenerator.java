/*
 * Init reads the base dictionary asset into a word-to-phones map. AddWord then asks the subclass's
 * combinePhone for each new word, and combinePhone can look words up in that map through
 * getPhoneFromBaseMap. WriteDicFile writes the collected words as "word phones" lines in insertion
 * order. Init must run before AddWord, or base lookups return null.
 */
package com.cyviren.sphinxandroid;

import android.content.Context;
import android.util.Log;

import com.cyviren.log.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a pronunciation dictionary: a base dictionary asset gives the phones of known words, and
 * each subclass combines them for the words added.
 */
public abstract class DictGenerator {
	private static final String TAG = "DictGenerator";
	protected Context mContext;
	private HashMap<String, String> mBaseMap = new HashMap<String, String>();
	private LinkedHashMap<String, String> mWords = new LinkedHashMap<String, String>();

	public DictGenerator(Context context) {
		mContext = context;
	}

	public void Init(String dir) {
		// Only creates the directory; the path is not kept, so WriteDicFile needs its own full
		// path.
		new File(dir).mkdirs();
		String seperator = getSeperator();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					mContext.getAssets().open(getBaseDict()), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Splits at the first separator; pos > 0 skips lines with no separator or an empty
				// word. For example, with a tab separator, "ni\tn i" maps ni to "n i". A repeated
				// word keeps its last line.
				int pos = line.indexOf(seperator);
				if (pos > 0) {
					mBaseMap.put(line.substring(0, pos), line.substring(pos + seperator.length()).trim());
				}
			}
			reader.close();
		} catch (IOException e) {
			// A missing or unreadable asset leaves the map partly or wholly empty.
			Logger.error(TAG, Log.getStackTraceString(e));
		}
	}

	protected abstract boolean IsValidWord(String word);

	protected abstract String getBaseDict();

	protected abstract String getSeperator();

	protected abstract String combinePhone(String word);

	protected String getPhoneFromBaseMap(String word) {
		return mBaseMap.get(word);
	}

	public void AddWord(String word) {
		// Words already added are skipped, and words whose phones come back null or empty are not
		// stored.
		if (!mWords.containsKey(word)) {
			String phone = combinePhone(word);
			if (phone != null && !phone.isEmpty()) {
				mWords.put(word, phone);
			}
		}
	}

	/**
	 * Returns true once the file is written.
	 */
	public boolean WriteDicFile(String path) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			for (Map.Entry<String, String> entry : mWords.entrySet()) {
				out.write((entry.getKey() + " " + entry.getValue() + "\n").getBytes("UTF-8"));
			}
			out.close();
			return true;
		} catch (IOException e) {
			Logger.error(TAG, Log.getStackTraceString(e));
		}
		return false;
	}
}

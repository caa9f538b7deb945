/*
 * A caller hashes the current word set with computeMd5, compares the hash with isMatch, and stores
 * it with saveMd5 after a rebuild. The hash lives in a private preferences file under one key.
 */
package com.cyviren.log;

import android.content.Context;
import android.content.SharedPreferences;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

/**
 * Remembers the MD5 of the last dictionary word list, so the dictionary is rebuilt only when the
 * words change.
 */
public class DictMd5Checker {
	private static final String TAG = "DictMd5Checker";
	private static final String PREFS = "dict_md5";
	private static final String KEY = "md5";

	private final SharedPreferences prefs;

	public DictMd5Checker(Context context) {
		prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * Lower-case hex MD5 of the words sorted and joined with '\n'.
	 */
	public String computeMd5(HashSet<String> words) {
		// Sorting makes the hash independent of HashSet iteration order, so the same words always
		// give the same string.
		ArrayList<String> sorted = new ArrayList<String>(words);
		Collections.sort(sorted);
		StringBuilder joined = new StringBuilder();
		for (int i = 0; i < sorted.size(); ++i) {
			// The separator goes only between words, so {"b","a"} joins to "a\nb" with no trailing
			// newline.
			if (i > 0)
				joined.append('\n');
			joined.append(sorted.get(i));
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					joined.toString().getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest)
				hex.append(String.format("%02x", b & 0xff));
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			Logger.error(TAG, e.toString());
			// A null hash never matches in isMatch, because the saved string's equals(null) is
			// false.
			return null;
		}
	}

	public boolean isMatch(String md5) {
		String saved = prefs.getString(KEY, null);
		// No saved value counts as a mismatch, so the first run always rebuilds.
		return saved != null && saved.equals(md5);
	}

	public void saveMd5(String md5) {
		// commit writes synchronously and returns whether it succeeded; that result is ignored
		// here.
		prefs.edit().putString(KEY, md5).commit();
	}
}

package com.cyviren.log;

/**
 * Character class tests for the words fed to the recognizer dictionaries.
 */
public class ChineseUtils {

	/**
	 * True when the trimmed word is non-empty and made of Han ideographs only.
	 */
	public static boolean isChinese(String word) {
		if (word == null)
			return false;
		String w = word.trim();
		if (w.isEmpty())
			return false;
		for (int i = 0; i < w.length();) {
			int cp = w.codePointAt(i);
			if (Character.UnicodeScript.of(cp) != Character.UnicodeScript.HAN)
				return false;
			i += Character.charCount(cp);
		}
		return true;
	}

	/**
	 * True when the word holds at least one ASCII letter and otherwise only ASCII letters and the
	 * separators space, '.', ',', '/' and '_'.
	 */
	public static boolean isEnglishWord(String word) {
		if (word == null)
			return false;
		boolean letter = false;
		for (int i = 0; i < word.length(); ++i) {
			char c = word.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'))
				letter = true;
			else if (" .,/_".indexOf(c) < 0)
				return false;
		}
		return letter;
	}

	/**
	 * True when the word holds at least two letters and no lower-case letter, e.g. "IBM" or "U.S.A".
	 */
	public static boolean isAbbreviation(String word) {
		if (word == null)
			return false;
		int letters = 0;
		for (int i = 0; i < word.length(); ++i) {
			char c = word.charAt(i);
			if (Character.isLowerCase(c))
				return false;
			if (Character.isLetter(c))
				++letters;
		}
		return letters >= 2;
	}
}

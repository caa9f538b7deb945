/*
 * Builds Chinese dictionary entries: a word is valid when ChineseUtils.isChinese accepts it, and
 * its pronunciation is the base-dictionary phones of each character, joined in order.
 */
package com.cyviren.sphinxandroid;

import android.content.Context;

import com.cyviren.log.ChineseUtils;

/**
 * 负责加载和维护一个中文字典,调用该类前,必须保证已经调用调用init(String rootPath)初始化
 */
public class ZhDict extends DictGenerator {
	public ZhDict(Context aContext) {
		super(aContext);
	}

	@Override
	protected boolean IsValidWord(String word) {
		return ChineseUtils.isChinese(word);
	}

	@Override
	protected String getBaseDict() {
		return "zh_character_utf8.dic";
	}

	@Override
	protected String getSeperator() {
		return " ";
	}

	@Override
	protected String combinePhone(String word) {
		// Phones are joined with no separator between characters; an invalid word, or any
		// character missing from the base map, yields an empty string.
		String phoneString = "";
		String text;
		if (IsValidWord(word)) {
			char[] chars = word.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				text = getPhoneFromBaseMap(String.valueOf(chars[i]));
				if (text != null && !text.isEmpty()) {
					phoneString = phoneString + text;
				} else {
					return "";
				}
			}
		}
		return phoneString;
	}
}

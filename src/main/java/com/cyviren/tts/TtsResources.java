/*
 * Looks up string resources for speech, optionally formatting them with String.format, and logs
 * each resolved text at debug level.
 */
package com.cyviren.tts;

import android.content.Context;

import com.cyviren.log.Logger;

public class TtsResources {

	protected Context context = null;

	public TtsResources(Context context) {
		this.context = context;
	}

	public String getString(int id) {
		String text = context.getString(id);
		Logger.debug("TtsResource", text);
		return text;
	}

	public String getFormattedString(int id, Object... args) {
		String text = String.format(context.getString(id), args);
		Logger.debug("TtsResource", text);
		return text;

	}

}

/*
 * Static helpers that pass the tag and message unchanged to android.util.Log. Several names share
 * one level: log writes at info level like i and info, error writes like e, and only warn reaches
 * the warning level.
 */
package com.cyviren.log;

import android.util.Log;

/**
 * Logging facade over android.util.Log.
 */
public class Logger {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void log(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, msg);
	}
}

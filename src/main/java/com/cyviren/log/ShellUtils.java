package com.cyviren.log;

import android.util.Log;

import java.io.IOException;

/**
 * Runs a shell command and waits for it to end.
 */
public class ShellUtils {

	public static void execute(String cmd) {
		try {
			Process process = Runtime.getRuntime().exec(cmd);
			process.waitFor();
		} catch (IOException e) {
			Logger.error("ShellUtils", Log.getStackTraceString(e));
		} catch (InterruptedException e) {
			Logger.error("ShellUtils", Log.getStackTraceString(e));
		}
	}
}

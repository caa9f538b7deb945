/*
 * Sleeps the current thread for a positive number of milliseconds, logging an interruption instead
 * of rethrowing it.
 */
package com.cyviren.log;

import android.util.Log;

public class CommonUtil {

	public static void sleepMillis(int millis) {
		if (millis > 0) {
			try {
				Thread.sleep(millis);
			} catch (InterruptedException e) {
				Logger.error("CommonUtil", Log.getStackTraceString(e));
			}
		}
	}
}

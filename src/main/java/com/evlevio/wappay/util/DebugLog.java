/*
 * Passes error messages to Log.e only when debugEnabled is true; nothing here sets it true.
 */
package com.evlevio.wappay.util;

import android.util.Log;

public final class DebugLog {
	private static boolean debugEnabled;

	static {
		debugEnabled = false;
	}

	public static void logError(String tag, String msg) {
		if (debugEnabled) {
			Log.e(tag, msg);
		}
	}
}

/*
 * Writes debug and error lines to the Android log, all under one shared tag.
 */
package com.valtetro.tpsmessage.utility;

import android.util.Log;

public class LogMsg {
	private static final String TAG = "TPSMessage";

	public static void logDebug(String msg) {
		Log.d(TAG, msg);
	}

	public static void logError(String msg) {
		Log.e(TAG, msg);
	}

	public static void logError(String msg, Throwable tr) {
		Log.e(TAG, msg, tr);
	}
}

package com.twitter.utility;

import android.util.Log;

/**
 * Writes the app's log lines to the Android log.
 */
public class LogDisplay {

	public static void Log(String tag, String msg) {
		Log.d(tag, msg);
	}
}

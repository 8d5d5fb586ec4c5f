package com.nullwire.trace;

import android.content.Context;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the crash reporting library, which is not served. register installs, once, an
 * uncaught-exception handler that keeps each stack trace for the given url and hands the
 * exception on to the handler it replaced. Nothing is sent.
 */
public class ExceptionHandler {

	private static boolean registered = false;
	private static String reportUrl;
	public static final List<String> traces = new ArrayList<String>();

	public static synchronized boolean register(Context context, String url) {
		reportUrl = url;
		if (registered)
			return false;
		registered = true;
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				StringWriter sw = new StringWriter();
				e.printStackTrace(new PrintWriter(sw));
				synchronized (traces) {
					traces.add(sw.toString());
				}
				Log.e("ExceptionHandler", "Kept a stack trace for " + reportUrl);
				if (previous != null)
					previous.uncaughtException(t, e);
			}
		});
		return true;
	}
}

// Stands in for the com.nhn.android.log logging library: the called members, writing to android.util.Log.
package com.nhn.android.log;

import android.util.Log;

public final class Logger {

	private static final String TAG = "Logger";

	private Logger() {
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable t) {
		Log.e(tag, String.valueOf(msg), t);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void v(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static void w(String tag, Throwable t) {
		Log.w(tag, t);
	}

	public static void write(Throwable t) {
		Log.w(TAG, t);
	}

	public static void printStackTrace(Throwable t) {
		Log.w(TAG, t);
	}
}

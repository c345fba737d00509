/*
 * Wraps android.util.Log. Debug and verbose output is gated, while info, warn and error always
 * pass straight to Log, and d and e are short aliases. Debug messages print on a debug build or
 * when the tag's DEBUG level is enabled, so either condition is enough. Verbose output needs both
 * a debug build and an enabled VERBOSE level.
 */
package com.nhn.android.calendar.util;

import android.util.Log;

import com.nhn.android.calendar.CalendarApp;

/**
 * 태그 길이 제한과 디버그 빌드 여부에 따라 출력하는 간단한 로그 헬퍼.
 */
public class CalendarLog {
	private static final int MAX_TAG_LENGTH = 23;

	private CalendarLog() {
	}

	public static String getTag(Class clazz) {
		return truncateTag(clazz.getSimpleName());
	}

	public static String truncateTag(String tag) {
		// A 30-character simple name comes back as its first 22 characters; a name of 23 or fewer
		// characters is returned unchanged.
		return tag.length() > MAX_TAG_LENGTH ? tag.substring(0, MAX_TAG_LENGTH - 1) : tag;
	}

	public static void debug(String tag, String msg) {
		// On a debug build the || short-circuits, so Log.isLoggable is not called. Older Android
		// releases reject tags over 23 characters there, so long tags should be passed through
		// truncateTag first.
		if (CalendarApp.isDebugBuild() || Log.isLoggable(tag, Log.DEBUG)) {
			Log.d(tag, msg);
		}
	}

	public static void debugWithException(String tag, String msg, Throwable tr) {
		if (CalendarApp.isDebugBuild() || Log.isLoggable(tag, Log.DEBUG)) {
			Log.d(tag, msg, tr);
		}
	}

	public static void debugElapsed(String tag, String msg, long start) {
		if (CalendarApp.isDebugBuild() || Log.isLoggable(tag, Log.DEBUG)) {
			// The start time must come from System.currentTimeMillis; e.g. 1500 ms elapsed is
			// printed as "(ExecTime : 1.5s)".
			Log.d(tag, msg + "(ExecTime : " + ((System.currentTimeMillis() - start) / 1000.0) + "s)");
		}
	}

	public static void verbose(String tag, String msg) {
		if (CalendarApp.isDebugBuild() && Log.isLoggable(tag, Log.VERBOSE)) {
			Log.v(tag, msg);
		}
	}

	public static void verboseWithException(String tag, String msg, Throwable tr) {
		if (CalendarApp.isDebugBuild() && Log.isLoggable(tag, Log.VERBOSE)) {
			Log.v(tag, msg, tr);
		}
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void infoWithException(String tag, String msg, Throwable tr) {
		Log.i(tag, msg, tr);
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void warnWithException(String tag, String msg, Throwable tr) {
		Log.w(tag, msg, tr);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void errorWithException(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}

	public static void d(String tag, String msg) {
		debug(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		errorWithException(tag, msg, tr);
	}
}

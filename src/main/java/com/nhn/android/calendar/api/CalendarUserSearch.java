/*
 * Asks the server whether the current user is a calendar user, using a blocking GET sent through
 * the shared Volley request queue. Only a body exactly equal to "true" yields true, and every
 * other outcome yields false.
 */
package com.nhn.android.calendar.api;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.nhn.android.calendar.CalendarApp;
import com.nhn.android.calendar.CalendarApplication;
import com.nhn.android.calendar.util.CalendarLog;

import java.util.concurrent.TimeUnit;

public class CalendarUserSearch {
	static final String logTag = CalendarLog.getTag(CalendarUserSearch.class);
	public boolean checked = false;

	public static boolean isCalendarUser() {
		SearchErrorListener errorListener = new SearchErrorListener();

		RequestFuture<String> requestFuture = RequestFuture.newFuture();

		StringRequest request = new StringRequest(Request.Method.GET, getUserSearchUrl(), requestFuture, errorListener);
		CalendarApplication.getRequestQueue().add(request);

		try {
			// Blocks the calling thread for up to three seconds; a timeout, an interruption or an
			// execution failure is logged, and the method then returns false.
			String response = requestFuture.get(3, TimeUnit.SECONDS);
			if (TextUtils.equals(response, "true")) {
				return true;
			}
		} catch (Exception e) {
			CalendarLog.errorWithException(logTag, "CalendarUser search api Exception: ", e);
		}
		return false;
	}

	private static String getUserSearchUrl() {
		return CalendarApp.getEnvironment().getUserSearchUrl();
	}
}

/*
 * Logs the message of a failed representative-email request under RepresentContact's tag and does
 * nothing else.
 */
package com.nhn.android.calendar.contacts;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nhn.android.calendar.util.CalendarLog;

final class RepresentErrorListener implements Response.ErrorListener {
	@Override
	public void onErrorResponse(VolleyError volleyError) {
		CalendarLog.error(RepresentContact.TAG, "RepresentContact getRepresentEmail error response: " + volleyError.getMessage());
	}
}

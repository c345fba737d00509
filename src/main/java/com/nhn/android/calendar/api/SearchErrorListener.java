/*
 * Handles errors from the user-search request by logging the Volley error under
 * CalendarUserSearch's log tag, and it does nothing else.
 */
package com.nhn.android.calendar.api;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nhn.android.calendar.util.CalendarLog;

final class SearchErrorListener implements Response.ErrorListener {
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        CalendarLog.errorWithException(CalendarUserSearch.logTag, "CalendarUser search api error, response: ", volleyError);
    }
}

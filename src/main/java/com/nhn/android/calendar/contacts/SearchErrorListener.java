/*
 * Logs any failed contacts keyword search request, with its Volley error, under the remote
 * contacts API's log tag.
 */
package com.nhn.android.calendar.contacts;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nhn.android.calendar.util.CalendarLog;

final class SearchErrorListener implements Response.ErrorListener {

    @Override
    public void onErrorResponse(VolleyError error) {
        CalendarLog.errorWithException(RemoteContactsApi.TAG, "NaverContacts search error response: ", error);
    }

}

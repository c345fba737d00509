/*
 * Logs any failed bulk email contacts request, with the Volley error attached, under the remote
 * contacts API's log tag.
 */
package com.nhn.android.calendar.contacts;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nhn.android.calendar.util.CalendarLog;

/**
 * 검색 리스너
 */
final class BulkSearchErrorListener implements Response.ErrorListener {

    @Override
    public void onErrorResponse(VolleyError error) {
        CalendarLog.errorWithException(RemoteContactsApi.TAG, "NaverContacts search error response: ", error);
    }

}

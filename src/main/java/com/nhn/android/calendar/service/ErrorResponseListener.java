/*
 * Volley error callback for the contact request. It logs the error under the notification
 * service's tag and changes no state, so MIGRATION_GOAL stays "0" and a later successful sync
 * tries again.
 */
package com.nhn.android.calendar.service;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nhn.android.calendar.util.CalendarLog;

class ErrorResponseListener implements Response.ErrorListener {
    final CalendarNotificationService service;

    ErrorResponseListener(CalendarNotificationService service) {
        this.service = service;
    }

    @Override
    public void onErrorResponse(final VolleyError error) {
        CalendarLog.errorWithException(CalendarNotificationService.TAG, "", error);
    }
}

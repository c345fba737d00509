/*
 * On a failed function-auth request, logs the error's message, or "VolleyError" when the message
 * is empty or null, and sets FunctionAuthChecker.functionAuthorized to true.
 */
package com.nhn.android.calendar.ui.write;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nhn.android.calendar.util.CalendarLog;

final class FunctionAuthErrorListener implements Response.ErrorListener {
    @Override
    public void onErrorResponse(VolleyError error) {
        String message = TextUtils.isEmpty(error.getMessage()) ? "VolleyError" : error.getMessage();
        CalendarLog.error(FunctionAuthChecker.TAG, message);
        FunctionAuthChecker.functionAuthorized = true;
    }
}

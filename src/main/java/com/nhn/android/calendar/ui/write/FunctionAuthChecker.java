/*
 * Asks a server whether the signed-in user may use a function and keeps the answer in a static
 * flag. requestFunctionAuth builds the URL and queues a JSON request on the application's request
 * queue. The response and error listeners write functionAuthorized, and isFunctionAuthorized only
 * reads it. The flag is false until one of those listeners runs, so a read right after requesting
 * still sees the earlier value.
 */
package com.nhn.android.calendar.ui.write;

import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.nhn.android.calendar.CalendarApplication;
import com.nhn.android.calendar.CalendarApp;
import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.network.CalendarJsonRequest;
import com.nhn.android.calendar.util.CalendarLog;

import org.json.JSONObject;

public class FunctionAuthChecker {
    static final String TAG = CalendarLog.getTag(FunctionAuthChecker.class);
    public static String ALPHA_SERVICE_URL = "https://alpha-service-api.example/internal/admin/functionauth/check/function";
    public static String SERVICE_URL = "https://service-api.example/internal/admin/functionauth/check/function";
    public static String ALPHA_ENTERPRISE_URL = "https://alpha-enterprise-common.example/internal/admin/functionauth/check/function";
    public static String ENTERPRISE_URL = "https://enterprise-common.example/internal/admin/functionauth/check/function";
    /**
     * Written by FunctionAuthResponseListener and FunctionAuthErrorListener from the request's
     * outcome; being static, one answer serves the whole process.
     */
    static boolean functionAuthorized = false;

    public static boolean isFunctionAuthorized() {
        return functionAuthorized;
    }

    /**
     * Returns as soon as the request is queued; the answer arrives later through the listeners.
     */
    public static void requestFunctionAuth() {
        Response.ErrorListener errorListener = new FunctionAuthErrorListener();
        Response.Listener<JSONObject> listener = new FunctionAuthResponseListener();
        RequestQueue queue = CalendarApplication.getRequestQueue();
        CalendarJsonRequest request;
        if (CalendarApp.isWorksService()) {
            request = new CalendarJsonRequest(buildFunctionAuthUrl(), null, listener, errorListener);
        }
        else {
            request = new CalendarJsonRequest(buildFunctionAuthUrl(), null, listener, errorListener);
        }
        queue.add(request);
    }

    /**
     * Works-service builds use the environment's calendar host with the user id as a path segment.
     * Other builds pick a base URL by isProductionLike and add a function code and the user id as
     * query parameters.
     */
    private static String buildFunctionAuthUrl() {
        String userId = AuthManager.getAuth().getUserId();
        if (CalendarApp.isWorksService()) {
            StringBuilder builder = new StringBuilder();
            builder.append("https://");
            builder.append(CalendarApp.getEnvironment().getCalendarHost());
            builder.append("/attachedFileAuth/");
            builder.append(userId);
            builder.append("/functionAuth/CAL_APP");
            Log.d("DTEST", "AdminAPI URL : " + builder.toString());
            return builder.toString();
        }
        else {
            // Production-like environments use ENTERPRISE_URL; all others use
            // ALPHA_ENTERPRISE_URL.
            String baseAuth = CalendarApp.isProductionLike() ? ENTERPRISE_URL : ALPHA_ENTERPRISE_URL;
            StringBuilder builder = new StringBuilder(baseAuth);
            builder.append("?functionCode=").append("F010");
            builder.append("&userIdNo=").append(userId);
            Log.d("DTEST", "AdminAPI URL : " + builder.toString());
            return builder.toString();
        }
    }
}

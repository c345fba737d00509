/*
 * Reads the function-auth reply and writes the result into FunctionAuthChecker.functionAuthorized.
 */
package com.nhn.android.calendar.ui.write;

import android.util.Log;

import com.android.volley.Response;
import com.nhn.android.calendar.util.CalendarLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class FunctionAuthResponseListener implements Response.Listener<JSONObject> {
    @Override
    public void onResponse(JSONObject response) {
        try {
            String returnMessage = "returnCode : " + response.getString("returnCode") + "returnMessage : " + response.getString("returnMessage");
            Log.d("DTEST", "Response : " + returnMessage);
            // Any returnCode other than "00" is logged and sets the flag to true.
            if (!response.getString("returnCode").equals("00")) {
                CalendarLog.error(FunctionAuthChecker.TAG, returnMessage);
                FunctionAuthChecker.functionAuthorized = true;
            }
            else {
                JSONArray array = response.getJSONArray("data");
                // With code "00", the first data entry's functionAuth decides; optBoolean gives
                // false when that field is absent, and an empty array leaves the flag unchanged.
                if (array.length() > 0) {
                    FunctionAuthChecker.functionAuthorized = array.getJSONObject(0).optBoolean("functionAuth");
                }
            }
        }
        catch (JSONException e) {
            // A missing returnCode, returnMessage or data field, or a non-object first entry, ends
            // here and leaves the flag unchanged.
            CalendarLog.errorWithException(FunctionAuthChecker.TAG, "", e);
        }
    }
}

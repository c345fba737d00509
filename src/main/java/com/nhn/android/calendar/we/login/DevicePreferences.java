/*
 * Stores and reads a device id string in the multi-process shared preferences file, alongside the
 * login fields inherited from AuthPreferences.
 */
package com.nhn.android.calendar.we.login;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.nhn.android.calendar.auth.AuthPreferences;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class DevicePreferences extends AuthPreferences {
    private static final String DEVICE_ID_KEY = "myDeviceId";

    public DevicePreferences(Context context) {
        super(context);
    }

    public void setDeviceId(String deviceId) {
        SharedPreferences.Editor edit = context.getSharedPreferences("navercalendar_config_pref", Context.MODE_MULTI_PROCESS)
                .edit();
        edit.putString(DEVICE_ID_KEY, deviceId);
        // apply updates the in-memory preferences at once and writes the file asynchronously, so a
        // later getDeviceId in this process sees the new value right away.
        edit.apply();
    }

    /**
     * Returns an empty string when no device id has been stored.
     */
    public String getDeviceId() {
        return context.getSharedPreferences("navercalendar_config_pref", Context.MODE_MULTI_PROCESS).getString(
                DEVICE_ID_KEY, "");
    }
}

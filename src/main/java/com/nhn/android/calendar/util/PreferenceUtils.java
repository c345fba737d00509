/*
 * Reads and writes single values in the app's shared preference file "navercalendar_config_pref".
 * Each method looks the file up again in MODE_MULTI_PROCESS. Each writer commits synchronously, so
 * the value is on disk before the writer returns. Readers return fixed defaults for missing keys:
 * false, 0 or the empty string.
 */
package com.nhn.android.calendar.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {
    static final String PREF_NAME = "navercalendar_config_pref";

    public static void putInt(Context context, String key, int value) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        // commit blocks the calling thread for the disk write; its boolean result is ignored, so a
        // failed write is not reported.
        editor.commit();
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.commit();

    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void setBoolean(Context context, String key, boolean value) {
        // Same as putBoolean.
        putBoolean(context, key, value);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getBoolean(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS);
        // Reading a key that was stored under another type makes the SharedPreferences getter
        // throw ClassCastException; the same holds for each reader here.
        return prefs.getBoolean(key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defVlue) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS);
        return prefs.getBoolean(key, defVlue);
    }

    public static long getLong(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS);
        return prefs.getLong(key, 0);
    }

    public static int getInt(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS);
        return prefs.getInt(key, 0);
    }

    public static String getString(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS);
        // A missing key gives "", which cannot be told apart from a stored empty string.
        return prefs.getString(key, "");
    }

}

/*
 * Resolves string resources without a Context from the caller, through a static context that
 * lazily falls back to the application instance. setContext can replace that context. After
 * setContext(null), the next lookup falls back to the application again. formatString and
 * getFormattedString behave exactly like getString with format arguments.
 */
package com.nhn.android.calendar.util;

import android.content.Context;

import com.nhn.android.calendar.CalendarApplication;

public class ResourceUtils {

    /**
     * Shared by every caller in the process; a context set once through setContext is used for all
     * later lookups.
     */
    private static Context appContext;

    public static String getString(int resId) {
        if (appContext == null) {
            appContext = CalendarApplication.getInstance();
        }
        return appContext.getString(resId);
    }

    public static String getString(int resId, Object... obj) {
        if (appContext == null) {
            appContext = CalendarApplication.getInstance();
        }
        // The arguments fill the resource's format placeholders; a mismatch between the
        // placeholders and the arguments makes formatting throw.
        return appContext.getString(resId, obj);
    }

    public static void setContext(Context context) {
        ResourceUtils.appContext = context;
    }

    public static String[] getStringArray(int resId) {
        if (appContext == null) {
            appContext = CalendarApplication.getInstance();
        }
        return appContext.getResources().getStringArray(resId);
    }

    public static String formatString(int resId, Object... obj) {
        return getString(resId, obj);
    }

    public static String getFormattedString(int resId, Object... obj) {
        return getString(resId, obj);
    }
}

/*
 * A single shared logger that hands sync errors, with their exception, to CalendarLog.
 */
package com.nhn.android.calendar.caldav.client;

import com.nhn.android.calendar.util.CalendarLog;

/**
 * Logs failures met while syncing with the calendar server.
 */
public class SyncLogger {
    /**
     * Created eagerly at class load; the private constructor keeps it the only instance.
     */
    private static final SyncLogger INSTANCE = new SyncLogger();

    private SyncLogger() {
    }

    public static SyncLogger getInstance() {
        return INSTANCE;
    }

    public void logError(String tag, String message, Exception e) {
        CalendarLog.errorWithException(tag, message, e);
    }
}

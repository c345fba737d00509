// Stand-in for the Nelo2 log collector (com.nhncorp.nelo2.android.NeloLog): keeps logs and sent reports in memory.
package com.nhncorp.nelo2.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NeloLog {
    private static final String TAG = "NeloLog";
    private static final Map<String, String> customMessages = new LinkedHashMap<>();
    private static final List<String> logcat = new ArrayList<>();
    private static final List<String> sentReports = new ArrayList<>();

    public static synchronized void putCustomMessage(String key, String value) {
        customMessages.put(key, value);
    }

    public static synchronized void clearCustomMessage() {
        customMessages.clear();
    }

    public static synchronized void clearLogcat() {
        logcat.clear();
    }

    /**
     * Sends one report made of the error code, the message and the custom messages put so far.
     */
    public static synchronized void sendLogcat(String errorCode, String message) {
        String report = errorCode + ": " + message + " " + customMessages;
        sentReports.add(report);
        Log.i(TAG, "send " + report);
    }

    public static synchronized List<String> getSentReports() {
        return new ArrayList<>(sentReports);
    }

    public static void fatal(String errorCode, String message, String location) {
        log(Log.ERROR, errorCode, message + " (" + location + ")", null);
    }

    public static void error(Throwable e, String errorCode, String message) {
        log(Log.ERROR, errorCode, message, e);
    }

    public static void warn(String errorCode, String message) {
        log(Log.WARN, errorCode, message, null);
    }

    public static void info(String errorCode, String message) {
        log(Log.INFO, errorCode, message, null);
    }

    public static void info(Throwable e, String errorCode, String message) {
        log(Log.INFO, errorCode, message, e);
    }

    public static void crashWithInstanceName(String instanceName, Throwable e, String errorCode, String message) {
        log(Log.ERROR, instanceName + "/" + errorCode, message, e);
    }

    private static synchronized void log(int priority, String errorCode, String message, Throwable e) {
        String line = errorCode + ": " + message + (e != null ? " " + e : "");
        logcat.add(line);
        Log.println(priority, TAG, line);
    }
}

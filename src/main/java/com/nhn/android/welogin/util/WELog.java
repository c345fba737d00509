/*
 * Wraps android.util.Log behind one shared static level: each method writes only when the level is
 * at or below its threshold, so NONE silences all of them. Info, warn and error prefix the
 * caller's file and line from getLine.
 */
package com.nhn.android.welogin.util;

import android.util.Log;

/**
 * Log Util Class
 */
public class WELog {

	public static final int DEBUG = 1;
    public static final int INFO = 2;
    public static final int WARN = 3;
    public static final int	ERROR = 4;
    public static final int NONE = 100;

    private static int level = WELog.DEBUG;

    public static void debug(String tag, String msg) {
        if(level <= DEBUG) Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        if(level <= INFO) Log.i(tag, getLine() + msg);
    }

    public static void warn(String tag, String msg) {
        if(level <= WARN) Log.w(tag, getLine() + msg);
    }

    public static void error(String tag, String msg) {
        if(level <= ERROR) Log.e(tag, getLine() + msg);
    }

    /**
     * Writes nothing to Log: tag and msg are unused, and the stack trace prints only when level
     * equals DEBUG.
     */
    public static void error(String tag, String msg, Throwable e) {
        if(level == DEBUG) e.printStackTrace();
    }

    public static int getLevel() {
        return level;
    }

    /**
     * The is* checks test exact equality, so at level INFO isInfo is true but isDebug is false.
     */
    public static boolean isDebug() {
        return WELog.level == DEBUG;
    }

    public static boolean isInfo() {
        return WELog.level == INFO;
    }

    public static boolean isWarn() {
        return WELog.level == WARN;
    }

    public static boolean isError() {
        return WELog.level == ERROR;
    }

    public static boolean isNone() {
        return WELog.level == NONE;
    }

    public static void setLevel(int level) {
        WELog.level = level;
    }

    static String getLine() {
        StackTraceElement[] arrayStackTraceElements =  new Throwable().getStackTrace();
        // Frame 0 is getLine, 1 the WELog method and 2 its caller, yielding e.g. "Foo.java[42] ".
        StackTraceElement element = arrayStackTraceElements[2];
        StringBuilder builder = new StringBuilder();
        builder.append(element.getFileName()).append("[").append(element.getLineNumber()).append("] ");
        return builder.toString();
    }
}

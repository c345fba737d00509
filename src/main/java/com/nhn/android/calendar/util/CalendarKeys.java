/*
 * Holds the tag strings used to pick out each feature area's lines in logcat output. Most values
 * start with one shared prefix, so a single logcat filter on that prefix shows most of the app's
 * output. The values are compile-time String constants, so code that uses them gets the text
 * inlined, and a change here takes effect there only after that code is recompiled.
 */
package com.nhn.android.calendar.util;

/**
 * LogCat 출력시 확인하고자 하는 부분을 보기 쉽게 하기 위한 목적으로 사용한다.
 */
public class CalendarKeys {
    /**
     * These first values spell the prefix out literally instead of using KEY_PREFIX, so editing
     * KEY_PREFIX does not change them.
     */
    public static final String KEY_WIDGET = "NAVERCAL_WIDGET";
    public static final String KEY_WIDGET_MONTH = "NAVERCAL_WIDGET_MONTH";
    public static final String KEY_SYSTEM = "NAVERCAL_SYSTEM";
    public static final String KEY_MAILAPP = "NAVERCAL_MAILAPP";
    public static final String KEY_COLORGROUP = "NAVERCAL_COLORGROUP";
    public static final String KEY_WEEK = "NAVERCAL_WEEK";
    public static final String KEY_STICKER = "NAVERCAL_STICKER";
    public static final String KEY_FILE = "NAVERCAL_FILE";
    public static final String KEY_SETTING = "NAVERCAL_SETTING";
    public static final String KEY_LOCK = "NAVERCAL_LOCK";
    public static final String KEY_TIMETABLE = "NAVERCAL_TIMETABLE";
    /**
     * At 25 characters this tag is longer than CalendarLog's 23-character MAX_TAG_LENGTH; passed
     * through truncateTag it would come back as its first 22 characters.
     */
    public static final String KEY_WIDGET_TIMETABLE = "NAVERCAL_WIDGET_TIMETABLE";
    public static final String KEY_ALARM = "NAVERCAL_ALARM";
    public static final String KEY_BOOT = "NAVERCAL_BOOT";
    public static final String KEY_SCREEN = "NAVERCAL_SCREEN";
    public static final String KEY_CALDAV = "NAVERCAL_CALDAV";
    public static final String KEY_SLIDING = "NAVERCAL_SLIDING";
    public static final String KEY_FACEBOOK = "NAVERCAL_FACEBOOK";
    public static final String KEY_ANNIVERSARY = "NAVERCAL_ANNIVERSARY";
    public static final String KEY_SENDER = "NAVERCAL_SENDER";
    public static final String KEY_COLOR = "NAVERCAL_COLOR";
    public static final String KEY_APPCONFIG = "NAVERCAL_APPCONFIG";
    public static final String KEY_LOGIN = "NAVERCAL_LOGIN";
    /**
     * KEY_TIMEZONE, KEY_NOTICE and KEY_HTTP lack the shared prefix, so a logcat filter on the
     * prefix does not show their output.
     */
    public static final String KEY_TIMEZONE = "TIMEZONE";
    public static final String KEY_NOTICE = "NOTICE";
    public static final String KEY_HTTP = "HTTP";
    public static final String KEY_APPLICATION = "NAVERCAL_APPLICATION";
    public static final String KEY_WEATHER = "NAVERCAL_WEATHER";
    /**
     * Declared before the constants that use it, so each of them is a constant expression equal to
     * the prefix plus its suffix; e.g. KEY_CALENDAR is the prefix followed by CALENDAR.
     */
    private static final String KEY_PREFIX = "NAVERCAL_";
    public static final String KEY_CALENDAR = KEY_PREFIX + "CALENDAR";
    public static final String KEY_SCHEDULE = KEY_PREFIX + "SCHEDULE";
    public static final String KEY_INVITEE = KEY_PREFIX + "INVITEE";
    public static final String KEY_RECURRENCE = KEY_PREFIX + "RECURRENCE";
    public static final String KEY_SYNC = KEY_PREFIX + "SYNC\n";
    public static final String KEY_DB = KEY_PREFIX + "DB";
    public static final String KEY_TODO = KEY_PREFIX + "TODO";
    public static final String KEY_CONFIG = KEY_PREFIX + "CONFIG";
    public static final String KEY_IMPORT = KEY_PREFIX + "IMPORT";
    public static final String KEY_NOTI = KEY_PREFIX + "NOTI";
    public static final String KEY_BASEACTIVITY = KEY_PREFIX + "BASEACTIVITY";
    public static final String KEY_SERVICE = KEY_PREFIX + "SERVICE";
    public static final String KEY_SKIN = KEY_PREFIX + "SKIN";
    public static final String KEY_TEST = KEY_PREFIX + "TEST";
    public static final String KEY_MIGRATION = KEY_PREFIX + "MIGRATION";
    public static final String KEY_LIST = KEY_PREFIX + "LIST";
    public static final String KEY_DAY = KEY_PREFIX + "DAY";
    public static final String KEY_RESET = KEY_PREFIX + "RESET";
    public static final String KEY_GNB = KEY_PREFIX + "GNB";
    public static final String KEY_MONTH = KEY_PREFIX + "MONTH";
    public static final String KEY_HOLIDAY = KEY_PREFIX + "HOLIDAY";
    public static final String KEY_ASYNCTASK = KEY_PREFIX + "ASYNCTASK";
    public static final String KEY_TODAYTASK = KEY_PREFIX + "TODAYTASK";
    /**
     * Exactly 23 characters, the longest tag here that still fits CalendarLog's MAX_TAG_LENGTH.
     */
    public static final String KEY_MONTH_SCHEDULE = KEY_PREFIX + "MONTH_SCHEDULE";

    public static final String KEY_ERROR = KEY_PREFIX + "ERROR";
}

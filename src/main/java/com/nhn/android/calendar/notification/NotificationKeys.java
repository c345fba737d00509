/*
 * Holds shared constants: notification tags for each of the two services (NAVERCAL and NCSCAL),
 * import preference names, and a pattern for a number in parentheses.
 */
package com.nhn.android.calendar.notification;

import java.util.regex.Pattern;

public final class NotificationKeys {
    public static final String TAG_NAVERCAL_PREFIX = "NAVERCAL_";
    public static final String TAG_NAVERCAL_SCHEDULE = "NAVERCAL_SCHEDULE";
    public static final String TAG_NAVERCAL_TODO = "NAVERCAL_TODO";
    public static final String TAG_NAVERCAL_APPOINTMENT = "NAVERCAL_APPOINTMENT";
    public static final String TAG_NAVERCAL_GOAL = "NAVERCAL_GOAL";
    public static final String TAG_NAVERCAL_TIMETABLE = "NAVERCAL_TIMETABLE";
    public static final String TAG_NAVERCAL_NPUSH = "NAVERCAL_NPUSH";

    public static final String TAG_NCSCAL_PREFIX = "NCSCAL_";
    public static final String TAG_NCSCAL_SCHEDULE = "NCSCAL_SCHEDULE";
    public static final String TAG_NCSCAL_TODO = "NCSCAL_TODO";
    public static final String TAG_NCSCAL_APPOINTMENT = "NCSCAL_APPOINTMENT";
    public static final String TAG_NCSCAL_GOAL = "NCSCAL_GOAL";
    public static final String TAG_NCSCAL_TIMETABLE = "NCSCAL_TIMETABLE";
    public static final String TAG_NCSCAL_NPUSH = "NCSCAL_NPUSH";

    public static final String IMPORT_SUFFIX = "_import";
    public static final String IMPORT_PREF_NAME = "import_pref";

    /**
     * Matches the digits placed just before a ")" and leaves the parenthesis out of the match, so
     * "Day (12)" yields "12".
     */
    public static final Pattern DAY_NUMBER_PATTERN = Pattern.compile("[\\d]+(?=\\))");
}

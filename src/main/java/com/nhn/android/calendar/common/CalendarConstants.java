/*
 * Shared constants for the calendar app: extra and bundle keys, -1 sentinels for missing ids, date
 * and duration format pieces, country literals, push and host identifiers. Nothing here holds
 * logic. Callers match these by exact value, so changing a value breaks any reader or stored data
 * still using the old one.
 */
package com.nhn.android.calendar.common;

public class CalendarConstants {
    /**
     * The VALUE_* names only spell their numbers, so their meaning rests entirely with each
     * caller.
     */
    public static final int VALUE_100 = 100;
    public static final int VALUE_150 = 150;
    public static final int VALUE_10 = 10;
    public static final int VALUE_14 = 14;
    public static final int VALUE_MINUS_2 = -2;
    public static final int VALUE_0 = 0;
    public static final int VALUE_1 = 1;
    public static final int VALUE_2 = 2;

    public static final String KEY_ID = "id";
    public static final String KEY_NAME = "name";
    public static final String KEY_START = "start";
    public static final String KEY_END = "end";
    /**
     * KEY_STICKER further below holds this same string, so either name reads and writes the same
     * entry.
     */
    public static final String KEY_STICKER_ID = "stickerId";

    /**
     * Calendar id of a change that names no calendar.
     */
    public static final long NO_CALENDAR_ID = -1;

    /**
     * The text is fixed-width and zero-padded, so as a string it compares greater than or equal to
     * every timestamp written in the same yyyy-MM-dd HH:mm:ss layout.
     */
    public static final String MAX_DATE_STRING = "9999-12-31 23:59:59";

    public static final String KEY_CONTENT = "content";
    public static final String KEY_MEMO = "memo";
    public static final String KEY_EXECUTE_DELEGATE_TARGET = "executeDelegateTarget";
    public static final String KEY_COLOR_GROUP_ID = "colorGroupId";
    public static final String KEY_STICKER = "stickerId";
    public static final String KEY_SELECTED_STICKER = "selectedSticker";
    public static final String KEY_TARGET = "target";
    public static final String KEY_SEND_TYPE = "sendType";
    public static final String KEY_SEND_CONTACTS = "sendContacts";
    public static final String KEY_FROM_DELEGATE = "fromDelegate";
    public static final String KEY_VIEWER_READ_ONLY = "viewerReadOnly";
    public static final String KEY_SELECTED_TIME = "selectedTime";

    /**
     * Both sentinels are -1, the same value as NO_CALENDAR_ID, so a stored -1 cannot show which
     * constant produced it.
     */
    public static final int INVALID_INT = -1;
    public static final long INVALID_LONG = -1L;

    public static final String KEY_TIMEZONE = "timezone";
    /**
     * A SimpleDateFormat pattern that appends the zone name in parentheses after the date and
     * time.
     */
    public static final String DATE_FORMAT_WITH_ZONE = "yyyy-MM-dd hh:mm:ss (z)";

    /**
     * Java resolves these Unicode escapes at compile time, so text from elsewhere matches only if
     * it holds the escaped characters themselves, not the backslash sequences.
     */
    public static final String COUNTRY_KOREA = "\ub300\ud55c\ubbfc\uad6d";
    public static final String COUNTRY_JAPAN = "\uc77c\ubcf8";
    public static final String COUNTRY_CHINA = "\uc911\uad6d";
    public static final String COUNTRY_VIETNAM = "\ubca0\ud2b8\ub0a8";
    public static final String COUNTRY_USA = "\ubbf8\uad6d";

    /**
     * Designator letters of an ISO 8601 duration. P opens it, T starts the time part, and M means
     * minutes only after T. For example, 1 day 2 hours 30 minutes reads P1DT2H30M.
     */
    public static final String DURATION_PERIOD = "P";
    public static final String DURATION_TIME = "T";
    public static final String DURATION_WEEK = "W";
    public static final String DURATION_HOUR = "H";
    public static final String DURATION_MINUTE = "M";
    public static final String DURATION_SECOND = "S";
    public static final String DURATION_DAY = "D";

    public static final String INPUT_MODE_KOREAN = "defaultInputmode=korean";
    public static final String KEY_NETWORK_FAIL = "networkfail";
    public static final String KEY_START_FROM_MONTH = "startFromMonth";
    public static final String KEY_START_AT_FIRST = "startAtFirst";

    public static final String KEY_CALENDAR_ID = "calendarId";
    public static final String KEY_CALENDAR_NAME = "calendarName";
    public static final String KEY_EVENT_ID = "eventId";
    public static final String KEY_SCHEDULE_ID = "scheduleId";
    public static final String KEY_EXCEPTION_DATE = "exceptionDate";
    public static final String KEY_START_DATE = "startDate";

    public static final String KEY_TODO_ID = "todoId";

    public static final String KEY_GOAL_ID = "goalId";
    public static final String KEY_GOAL_NAME = "goalName";

    public static final String KEY_EDIT_TYPE = "editType";

    public static final String KEY_SELECTED_DATE = "selectedDate";

    public static final String KEY_NPUSH_NOTI_TYPE = "npushNotiType";

    public static final String KEY_SELECTED_DATE_TO_TIMESTAMP = "selectedDateToTimestamp";
    public static final String KEY_GOAL_STATUS = "goalStatus";

    public static final String KEY_SUBJECT_ID = "subjectId";
    public static final String KEY_SUBJECT_LESSON = "subjectLesson";
    public static final String KEY_SUBJECT_START_TIME = "subjectStartTime";
    public static final String KEY_SUBJECT_END_TIME = "subjectEndTime";
    public static final String KEY_SUBJECT_DAY_OF_WEEK = "subjectDayOfWeek";

    public static final String KEY_TIMETABLE_ID = "timetableId";
    public static final String KEY_TIMETABLE_WRITE_MODE = "timetableWriteMode";
    public static final String KEY_TIMETABLE_TYPE = "timetableType";
    public static final String KEY_TIME_TABLE_INCLUDE_EMPTY_TIME = "time_table_include_empty_time";

    public static final String KEY_ALARM_TICKER = "alarmTicker";
    public static final String KEY_ALARM_METHOD = "alarmMethod";
    public static final String KEY_ALARM_TYPE = "alarmType";
    public static final String KEY_ALARM_TITLE = "alarmTitle";
    public static final String KEY_ALARM_BODY = "alarmBody";
    public static final String KEY_ALARM_DATA = "alarmData";
    public static final String KEY_ALARM_KEY = "alarmKey";
    public static final String KEY_ALARM_PLACE = "alarmPlace";
    public static final String KEY_ALARM_DATE = "alarmDate";
    public static final String KEY_ALARM_OWNER = "alarmOwner";
    public static final String KEY_ALARM_EXCEPTION_DATE = "alarmExceptionDate";
    public static final String KEY_ALARM_NOTI_COUNT = "alarmNotiCount";
    public static final String KEY_ALARM_PUSH_TYPE = "alarmPushType";

    public static final String KEY_IS_WRITE_MODE = "isWriteMode";
    public static final String KEY_TODO_CALENDAR_ID = "todoCalendarId";
    public static final String KEY_TODO_GROUP_SERVER_ID = "todoGroupServerId";

    /**
     * Zero in text form, distinct from the numeric -1 sentinels above.
     */
    public static final String ZERO_STRING = "0";

    /**
     * The fields from here on are static but not final, so they are not compile-time constants.
     * Other classes read them at run time, and any assignment changes the value for every later
     * reader.
     */
    public static String GOOGLE_API_HOST = "apidata.googleusercontent.com";
    public static String DAUM_SYNC_HOST = "msync.daum.net";

    public static String PUSH_DEVICE_TOKEN_KEY = "NPushDeviceToken";

    public static String PUSH_TYPE_NCS = "NCS";
    public static String PUSH_TYPE_NAVER = "NAVER";
    public static String PUSH_TYPE_WE = "WE";
    public static String PUSH_TYPE_GCM = "GCM";

    /**
     * Both start at -1, the same as INVALID_INT.
     */
    public static int UNSET_VALUE_A = -1;
    public static int UNSET_VALUE_B = -1;
}

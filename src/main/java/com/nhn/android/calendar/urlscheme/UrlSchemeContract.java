/*
 * Names the strings shared by the URL scheme: the version this build accepts, the hosts a deep
 * link may use, the query parameter names and type values, and the intent extra keys. Each enum
 * returns its string from toString, which is how callers compare hosts and read parameters, so
 * changing a value changes which links and extras match.
 */
package com.nhn.android.calendar.urlscheme;

public class UrlSchemeContract {
    /**
     * A link or request whose version is above this goes to the update dialog; a missing version
     * counts as supported.
     */
    public static final int SCHEME_VERSION = 1;

    /**
     * Hosts are compared with TextUtils.equals, so a host must match one of these strings exactly.
     */
    public enum ViewHost {
        VIEW_SETTING("settings"),
        VIEW_SCHEDULE("schedules"),
        VIEW_APPOINTMENT("appointments"),
        VIEW_TASK("tasks"),
        VIEW_CALENDAR("calendar"),
        VIEW_LOCATION_AGREEMENT("location.agreement"),
        VIEW_LOCATION_AGREEMENT_IS_NEED_FORCE_LOCATION_UPDATE("location.agreement.is.need.force.location.update");

        private String value;

        ViewHost(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Mixes query parameter names such as version, calendarId and uid with the values of the type
     * parameter: task, schedule, anniversary and calendar. CALENDAR_TYPE shares its text with the
     * calendar host but is a separate constant.
     */
    public enum UriParam {
        VERSION("version"),
        SUB_VIEW("view"),
        TYPE("type"),
        CALENDAR_ID("calendarId"),
        UID("uid"),
        EXCEPTION_DATE("exceptionDate"),
        SCHEDULE_ID("scheduleId"),
        SCHEDULE_DATE("scheduleDate"),
        URI_HOST("uriHost"),
        TASK_TYPE("task"),
        SCHEDULE_TYPE("schedule"),
        ANNIVERSARY_TYPE("anniversary"),
        CALENDAR_TYPE("calendar"),
        TITLE("title");

        private String value;

        UriParam(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Keys for intent extras; several repeat UriParam strings (version, type, title, calendarId).
     * EXTRA_EMAIL has the same value as the platform's Intent.EXTRA_EMAIL.
     */
    public static final class ExtraKeys {
        public static final String VERSION = "version";
        public static final String TODO_CALENDAR_ID = "todoCalendarId";
        public static final String TODO_GROUP_SERVER_ID = "todoGroupServerId";
        public static final String TODO_ASSIGNEE = "todoAssignee";
        public static final String TODO_ASSIGNEE_TEXT = "todoAssigneeText";
        public static final String TYPE = "type";
        public static final String TITLE = "title";
        public static final String ALL_DAY = "allDay";
        public static final String DESCRIPTION = "description";
        public static final String BEGIN_TIME = "beginTime";
        public static final String END_TIME = "endTime";
        public static final String EVENT_LOCATION = "eventLocation";
        public static final String RRULE = "rrule";
        public static final String SCRAP_LINK = "scrapLink";
        public static final String SCRAP_TITLE = "scrapTitle";
        public static final String USER_ID = "userId";
        public static final String EXTRA_EMAIL = "android.intent.extra.EMAIL";
        public static final String IS_LUNAR = "isLunar";
        public static final String CONTENT = "content";
        public static final String STICKER_ID = "stickerId";
        public static final String PLACE = "place";
        public static final String SELECTED_DATE = "selectedDate";
        public static final String SELECTED_TIME = "selectedTime";
        public static final String SELECTED_END_DATE_TIME = "selectedEndDateTime";
        public static final String IS_ALL_DAY = "isAllDay";
        public static final String COLOR_GROUP_ID = "colorGroupId";
        public static final String INVITEE = "invitee";
        public static final String CALENDAR_ID = "calendarId";
        public static final String MEMO = "memo";
        public static final String IS_COMPLETE_DATE = "isCompleteDate";
    }
}

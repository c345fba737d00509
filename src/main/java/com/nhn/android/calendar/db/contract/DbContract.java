package com.nhn.android.calendar.db.contract;

import android.provider.BaseColumns;

/**
 * 데이터베이스 테이블 및 컬럼 정의.
 */
public class DbContract {

    /**
     * Static final ints and string literals are compile-time constants, so Java copies their
     * values into every class that reads them. A changed value here reaches a caller only when
     * that caller is recompiled.
     */
    public static final int DATABASE_VERSION = 21;
    public static final String DATABASE_NAME = "NaverCalendar.db";
    /**
     * Appending this to a column name gives a selection with one placeholder, whose argument is
     * bound separately. ConfigurationColumns.COLUMN_KEY + WHERE_EQUALS, for example, gives
     * "key=?".
     */
    public static final String WHERE_EQUALS = "=?";

    public static final class CalendarColumns implements BaseColumns {

        public static final String TABLE_NAME = "calendar";

        public static final String COLUMN_LOCAL_CALENDAR_ID = "localCalendarId";
        public static final String COLUMN_SERVER_CALENDAR_ID = "serverCalendarId";
        public static final String COLUMN_CALENDAR_NAME = "calendarName";
        public static final String COLUMN_CALENDAR_DESC = "calendarDesc";
        public static final String COLUMN_CALENDAR_COLOR = "calendarColor";
        public static final String COLUMN_SHARE_YN = "shareYN";
        public static final String COLUMN_GRADE_CODE = "gradeCode";
        public static final String COLUMN_SORT_ORDER = "sortOrder";
        public static final String COLUMN_VISIBLE_YN = "visibleYN";
        public static final String COLUMN_NOTIFICATION_YN = "notificationYN";
        public static final String COLUMN_SCHEDULE_NOTI_TIME = "scheduleNotiTime";
        public static final String COLUMN_ANNIVERSARY_NOTI_TIME = "anniversaryNotiTime";
        public static final String COLUMN_TICKET = "ticket";
        public static final String COLUMN_DEFAULT_CALENDAR_YN = "defaultCalendarYN";
        public static final String COLUMN_OWNER_ID = "ownerId";
        public static final String COLUMN_IS_TIMETABLE = "isTimetable";
        public static final String COLUMN_OPEN_URL = "openUrl";
        public static final String COLUMN_OPEN_YN = "openYN";
        public static final String COLUMN_IS_DOMAIN_CALENDAR = "isDomainCalendar";
        public static final String COLUMN_DOMAIN_NAME = "domainName";
        public static final String COLUMN_DOMAIN_ID = "domainId";
        public static final String COLUMN_CALENDAR_TYPE = "calendarType";
        public static final String COLUMN_IMPORT_ID = "importId";

        /**
         * The INDEX constants are plain ints equal to their suffix, here 0 through 21. Nothing in
         * this class links an index to a column name. Code that reads a row by these numbers
         * therefore depends on its projection listing the columns at those positions.
         */
        public static final int INDEX_0 = 0;
        public static final int INDEX_1 = 1;
        public static final int INDEX_2 = 2;
        public static final int INDEX_3 = 3;
        public static final int INDEX_4 = 4;
        public static final int INDEX_5 = 5;
        public static final int INDEX_6 = 6;
        public static final int INDEX_7 = 7;
        public static final int INDEX_8 = 8;
        public static final int INDEX_9 = 9;
        public static final int INDEX_10 = 10;
        public static final int INDEX_11 = 11;
        public static final int INDEX_12 = 12;
        public static final int INDEX_13 = 13;
        public static final int INDEX_14 = 14;
        public static final int INDEX_15 = 15;
        public static final int INDEX_16 = 16;
        public static final int INDEX_17 = 17;
        public static final int INDEX_18 = 18;
        public static final int INDEX_19 = 19;
        public static final int INDEX_20 = 20;
        public static final int INDEX_21 = 21;
    }

    /**
     * Names the timetable table, whose 14 column strings describe the term dates and the daily
     * lesson layout. It begins with localCalendarId, the same string CalendarColumns and
     * ScheduleColumns use.
     */
    public static final class TimetableColumns implements BaseColumns {

        public static final String TABLE_NAME = "timetable";

        /** 로컬 캘린더 id */
        public static final String COLUMN_LOCAL_CALENDAR_ID = "localCalendarId";

        /** 시간표 타입 */
        public static final String COLUMN_TIMETABLE_TYPE = "timetableType";

        /** 학기 시작일 */
        public static final String COLUMN_SEMESTER_START_DATE = "semesterStartDate";

        /** 학기 종료일 */
        public static final String COLUMN_SEMESTER_END_DATE = "semesterEndDate";

        /** 주 마지막 요일 */
        public static final String COLUMN_END_DAY_TYPE = "endDayType";

        /** 시간표 시작 시간 */
        public static final String COLUMN_DISPLAY_START_TIME = "displayStartTime";

        /** 시간표 종료 시간 */
        public static final String COLUMN_DISPLAY_END_TIME = "displayEndTime";

        /** 수업 시간 (분 단위) */
        public static final String COLUMN_LESSON_MINUTE = "lessonMinute";

        /** 쉬는 시간 (분 단위) */
        public static final String COLUMN_REST_MINUTE = "restMinute";

        /** 0교시 포함 여부 */
        public static final String COLUMN_INCLUDE_ZERO_LESSON = "includeZeroLesson";

        /**
         * Paired with COLUMN_LUNCH_MINUTE, which holds the length. This class fixes only the
         * column name, not the type or range of the value stored under it.
         */
        public static final String COLUMN_LUNCH_AFTER_LESSON = "lunchAfterLesson";

        /** 점심시간의 길이 */
        public static final String COLUMN_LUNCH_MINUTE = "lunchMinute";

        /**
         * Paired with COLUMN_CLEAN_MINUTE in the same way as the lunch pair above. Only the name
         * string is fixed here.
         */
        public static final String COLUMN_CLEAN_AFTER_LESSON = "cleanAfterLesson";

        /** 청소시간의 길이 */
        public static final String COLUMN_CLEAN_MINUTE = "cleanMinute";

        /**
         * One index per column name above: 14 names, INDEX_0 through INDEX_13.
         */
        public static final int INDEX_0 = 0;
        public static final int INDEX_1 = 1;
        public static final int INDEX_2 = 2;
        public static final int INDEX_3 = 3;
        public static final int INDEX_4 = 4;
        public static final int INDEX_5 = 5;
        public static final int INDEX_6 = 6;
        public static final int INDEX_7 = 7;
        public static final int INDEX_8 = 8;
        public static final int INDEX_9 = 9;
        public static final int INDEX_10 = 10;
        public static final int INDEX_11 = 11;
        public static final int INDEX_12 = 12;
        public static final int INDEX_13 = 13;
    }

    /**
     * Names the schedule table, the widest here with 48 column strings. Besides its own local and
     * server schedule ids, it carries the calendar's local and server ids and a parent calendar
     * and parent schedule pair. parentScheduleId is also a RepeatExceptionColumns string.
     * localScheduleId recurs in FileColumns, InviteeColumns, RejectReasonColumns,
     * ScheduleNotiColumns and ChangeColumns.
     */
    public static final class ScheduleColumns implements BaseColumns {

        // Table name
        public static final String TABLE_NAME = "schedule";

        // Columns
        public static final String COLUMN_LOCAL_CALENDAR_ID = "localCalendarId";
        public static final String COLUMN_LOCAL_SCHEDULE_ID = "localScheduleId";
        public static final String COLUMN_PARENT_CALENDAR_ID = "parentCalendarId";
        public static final String COLUMN_PARENT_SCHEDULE_ID = "parentScheduleId";
        public static final String COLUMN_SERVER_CALENDAR_ID = "serverCalendarId";
        public static final String COLUMN_SERVER_SCHEDULE_ID = "serverScheduleId";

        public static final String COLUMN_SCHEDULE_TYPE = "scheduleType";
        public static final String COLUMN_START_DATETIME = "startDatetime";
        public static final String COLUMN_END_DATETIME = "endDatetime";
        public static final String COLUMN_ANNIVERSARY_DATE = "anniversaryDate";
        public static final String COLUMN_DATE_TYPE = "dateType";
        public static final String COLUMN_CONTENT = "content";
        public static final String COLUMN_IMPORTANT_YN = "importantYN";
        public static final String COLUMN_COMPLETE_YN = "completeYN";
        /**
         * stickerId is the same string that StickerColumns and StickerHistoryColumns use.
         */
        public static final String COLUMN_STICKER_ID = "stickerId";
        public static final String COLUMN_REPEAT_YN = "repeatYN";
        public static final String COLUMN_REPEAT_TYPE = "repeatType";
        public static final String COLUMN_REPEAT_CYCLE = "repeatCycle";
        public static final String COLUMN_REPEAT_END_YMD = "repeatEndYmd";
        public static final String COLUMN_UNLIMIT_REPEAT_YN = "unlimitRepeatYn";

        public static final String COLUMN_REPEAT_MONTH = "repeatMonth";
        public static final String COLUMN_REPEAT_WEEK = "repeatWeek";
        public static final String COLUMN_REPEAT_DAY = "repeatDay";

        public static final String COLUMN_APPOINTMENT_TYPE = "appointmentType";
        public static final String COLUMN_MASTER_EMAIL = "masterEmail";
        public static final String COLUMN_MASTER_NICKNAME = "masterNickname";
        public static final String COLUMN_NOTIFICATION_YN = "notificationYN";
        public static final String COLUMN_WAIT_SCHEDULE_YN = "waitScheduleYN";
        public static final String COLUMN_LAST_UPDATE_DATETIME = "lastUpdateDatetime";
        public static final String COLUMN_MEMO_CONTENT = "memoContent";
        public static final String COLUMN_MAP = "map";
        public static final String COLUMN_PLACE = "place";
        public static final String COLUMN_BUSY_STATUS = "busyStatus";
        /**
         * exceptionDate is also a column name in RepeatExceptionColumns, so the same string names
         * a column in two tables.
         */
        public static final String COLUMN_EXCEPTION_DATE = "exceptionDate";
        public static final String COLUMN_UID = "uid";
        public static final String COLUMN_VIEW_SCHEDULE_YN = "viewScheduleYN";
        public static final String COLUMN_LAST_SYNC_DATETIME = "lastSyncDatetime";
        /**
         * colorGroupId differs from both ColorGroupColumns id strings, localColorGroupId and
         * serverColorGroupId. The two tables do not share a column name for the color group.
         */
        public static final String COLUMN_COLOR_GROUP_ID = "colorGroupId";
        public static final String COLUMN_SCRAP_LINK = "scrapLink";
        public static final String COLUMN_SCRAP_TITLE = "scrapTitle";
        public static final String COLUMN_INCLUDE_FILE_YN = "includeFileYN";
        public static final String COLUMN_IS_TIMETABLE = "isTimetable";
        public static final String COLUMN_SENSITIVITY = "sensitivity";
        public static final String COLUMN_WRITER = "writer";
        public static final String COLUMN_APPOINTMENT_OPTION_JOIN_TYPE = "appointmentOptionJoinType";
        public static final String COLUMN_SHORT_URL = "shortUrl";
        public static final String COLUMN_IS_GOAL = "isGoal";
        public static final String COLUMN_GOAL_STATUS = "goalStatus";

        /**
         * There are 48 indexes, INDEX_0 through INDEX_47, matching the 48 column names above.
         * Adding a name without a new index at the end leaves the new column with no INDEX
         * constant.
         */
        public static final int INDEX_0 = 0;
        public static final int INDEX_1 = 1;
        public static final int INDEX_2 = 2;
        public static final int INDEX_3 = 3;
        public static final int INDEX_4 = 4;
        public static final int INDEX_5 = 5;
        public static final int INDEX_6 = 6;
        public static final int INDEX_7 = 7;
        public static final int INDEX_8 = 8;
        public static final int INDEX_9 = 9;
        public static final int INDEX_10 = 10;
        public static final int INDEX_11 = 11;
        public static final int INDEX_12 = 12;
        public static final int INDEX_13 = 13;
        public static final int INDEX_14 = 14;
        public static final int INDEX_15 = 15;
        public static final int INDEX_16 = 16;
        public static final int INDEX_17 = 17;
        public static final int INDEX_18 = 18;
        public static final int INDEX_19 = 19;
        public static final int INDEX_20 = 20;
        public static final int INDEX_21 = 21;
        public static final int INDEX_22 = 22;
        public static final int INDEX_23 = 23;
        public static final int INDEX_24 = 24;
        public static final int INDEX_25 = 25;
        public static final int INDEX_26 = 26;
        public static final int INDEX_27 = 27;
        public static final int INDEX_28 = 28;
        public static final int INDEX_29 = 29;
        public static final int INDEX_30 = 30;
        public static final int INDEX_31 = 31;
        public static final int INDEX_32 = 32;
        public static final int INDEX_33 = 33;
        public static final int INDEX_34 = 34;
        public static final int INDEX_35 = 35;
        public static final int INDEX_36 = 36;
        public static final int INDEX_37 = 37;
        public static final int INDEX_38 = 38;
        public static final int INDEX_39 = 39;
        public static final int INDEX_40 = 40;
        public static final int INDEX_41 = 41;
        public static final int INDEX_42 = 42;
        public static final int INDEX_43 = 43;
        public static final int INDEX_44 = 44;
        public static final int INDEX_45 = 45;
        public static final int INDEX_46 = 46;
        public static final int INDEX_47 = 47;
    }

    /**
     * Names the colorGroup table: local and server ids, a name and a color, four columns with
     * indexes 0 to 3. Both id strings equal the color-group ids in ChangeColumns.
     */
    public static final class ColorGroupColumns implements BaseColumns {

        public static final String TABLE_NAME = "colorGroup";

        public static final String COLUMN_LOCAL_COLOR_GROUP_ID = "localColorGroupId";
        public static final String COLUMN_SERVER_COLOR_GROUP_ID = "serverColorGroupId";
        public static final String COLUMN_COLOR_GROUP_NAME = "colorGroupName";
        public static final String COLUMN_COLOR_GROUP_COLOR = "colorGroupColor";

        public static final int INDEX_0 = 0;
        public static final int INDEX_1 = 1;
        public static final int INDEX_2 = 2;
        public static final int INDEX_3 = 3;
    }

    /**
     * Names the color table with six columns and indexes 0 to 5. The SQL strings are short forms
     * that differ from the Java constant names. Searching the code for a SQL string therefore
     * finds only this class, not the callers, which use the constant names.
     */
    public static final class ColorColumns implements BaseColumns {

        public static final String TABLE_NAME = "color";

        public static final String COLUMN_ID = "id";
        public static final String COLUMN_BACKGROUND = "bg";
        public static final String COLUMN_BORDER = "brdr";
        public static final String COLUMN_TITLE_FONT = "ttl_font";
        public static final String COLUMN_PLACE_FONT = "plc_font";
        public static final String COLUMN_TITLE_FONT_NO_BG = "ttl_font_no_bg";

        public static final int INDEX_0 = 0;
        public static final int INDEX_1 = 1;
        public static final int INDEX_2 = 2;
        public static final int INDEX_3 = 3;
        public static final int INDEX_4 = 4;
        public static final int INDEX_5 = 5;
    }

    /**
     * Names the dday table, with two columns and indexes 0 and 1. scheduleId here is a different
     * string from ScheduleColumns' localScheduleId and serverScheduleId.
     */
    public static final class DdayColumns implements BaseColumns {

        public static final String TABLE_NAME = "dday";

        public static final String COLUMN_DDAY_ID = "ddayId";
        public static final String COLUMN_SCHEDULE_ID = "scheduleId";

        public static final int INDEX_0 = 0;
        public static final int INDEX_1 = 1;
    }

    public static final class TodoColumns implements BaseColumns {

        public static final String TABLE_NAME = "todo";

        public static final String COLUMN_LOCAL_TODO_ID = "localTodoId";
        public static final String COLUMN_LOCAL_TODO_GROUP_ID = "localTodoGroupId";
        public static final String COLUMN_SERVER_TODO_ID = "serverTodoId";
        public static final String COLUMN_SERVER_TODO_GROUP_ID = "serverTodoGroupId";

        public static final String COLUMN_TODO_CONTENT = "todoContent";
        public static final String COLUMN_PERIOD_LIMIT_YN = "periodLimitYN";
        public static final String COLUMN_END_DATE = "endDate";
        public static final String COLUMN_IMPORTANT_TYPE = "importantType";
        public static final String COLUMN_COMPLETE_YN = "completeYN";
        public static final String COLUMN_REGISTER_DATETIME = "registerDatetime";
        public static final String COLUMN_MODIFY_DATETIME = "modifyDatetime";
        public static final String COLUMN_TODO_MEMO = "todoMemo";
        public static final String COLUMN_ALARM_USE_YN = "alarmUseYN";
        public static final String COLUMN_ALARM_MEDIA_TYPE = "alarmMediaType";
        public static final String COLUMN_ALARM_DATETIME = "alarmDatetime";
        public static final String COLUMN_LAST_SYNC_DATETIME = "lastSyncDatetime";
        /**
         * scrapLink and scrapTitle are the same strings as in ScheduleColumns.
         */
        public static final String COLUMN_SCRAP_LINK = "scrapLink";
        public static final String COLUMN_SCRAP_TITLE = "scrapTitle";

        public static final int INDEX_0 = 0;
        public static final int INDEX_1 = 1;
        public static final int INDEX_2 = 2;
        public static final int INDEX_3 = 3;
        public static final int INDEX_4 = 4;
        public static final int INDEX_5 = 5;
        public static final int INDEX_6 = 6;
        public static final int INDEX_7 = 7;
        public static final int INDEX_8 = 8;
        public static final int INDEX_9 = 9;
        public static final int INDEX_10 = 10;
        public static final int INDEX_11 = 11;
        public static final int INDEX_12 = 12;
        public static final int INDEX_13 = 13;
        public static final int INDEX_14 = 14;
        public static final int INDEX_15 = 15;
        public static final int INDEX_16 = 16;
        public static final int INDEX_17 = 17;
    }

    public static final class TodoGroupColumns implements BaseColumns {

        public static final String TABLE_NAME = "todoGroup";

        public static final String COLUMN_LOCAL_TODO_GROUP_ID = "localTodoGroupId";
        public static final String COLUMN_SERVER_TODO_GROUP_ID = "serverTodoGroupId";
        public static final String COLUMN_TODO_GROUP_NAME = "todoGroupName";
        public static final String COLUMN_SORT_ORDER = "sortOrder";
        public static final String COLUMN_TODO_GROUP_COLOR = "todoGroupColor";
        public static final String COLUMN_TICKET = "ticket";

        public static final int INDEX_0 = 0;
        public static final int INDEX_1 = 1;
        public static final int INDEX_2 = 2;
        public static final int INDEX_3 = 3;
        public static final int INDEX_4 = 4;
        public static final int INDEX_5 = 5;
    }

    /**
     * Names the holiday table, with nine columns and indexes 0 to 8. None of its column strings
     * appears in any other class here.
     */
    public static final class HolidayColumns implements BaseColumns {

        public static final String TABLE_NAME = "holiday";

        public static final String COLUMN_LOCAL_HOLIDAY_ID = "localHolidayId";
        public static final String COLUMN_HOLIDAY_DATE = "holidayDate";
        public static final String COLUMN_LUNAR = "lunar";
        public static final String COLUMN_HOLIDAY_TYPE = "holidayType";
        public static final String COLUMN_HOLIDAY_NAME = "holidayName";
        public static final String COLUMN_BEFORE_COUNT = "beforeCount";
        public static final String COLUMN_AFTER_COUNT = "afterCount";
        public static final String COLUMN_PERIOD_TYPE = "periodType";
        public static final String COLUMN_REPETITION_TYPE = "repetitionType";

        public static final int INDEX_0 = 0;
        public static final int INDEX_1 = 1;
        public static final int INDEX_2 = 2;
        public static final int INDEX_3 = 3;
        public static final int INDEX_4 = 4;
        public static final int INDEX_5 = 5;
        public static final int INDEX_6 = 6;
        public static final int INDEX_7 = 7;
        public static final int INDEX_8 = 8;
    }

    /**
     * Names a two-column key/value table. Combined with WHERE_EQUALS, COLUMN_KEY gives the
     * selection "key=?" for filtering rows by their key string.
     */
    public static final class ConfigurationColumns implements BaseColumns {

        public static final String TABLE_NAME = "configuration";

        public static final String COLUMN_KEY = "key";
        public static final String COLUMN_VALUE = "value";

        public static final int INDEX_0 = 0;
        public static final int INDEX_1 = 1;
    }

    public static final class ChangeColumns implements BaseColumns {

        /**
         * These strings are table names, not column names, even though they sit in a Columns
         * class.
         */
        public static final String CHANGE_CALENDAR = "calendarChange";
        public static final String CHANGE_SCHEDULE = "scheduleChange";
        public static final String CHANGE_TODO_GROUP = "todoGroupChange";
        public static final String CHANGE_TODO = "todoChange";
        public static final String CHANGE_COLOR_GROUP = "colorGroupChange";

        /**
         * Each of these ten id strings equals the one its entity table declares, for example
         * localCalendarId in CalendarColumns. A change row and its entity row therefore name their
         * ids identically.
         */
        public static final String COLUMN_LOCAL_CALENDAR_ID = "localCalendarId";
        public static final String COLUMN_LOCAL_SCHEDULE_ID = "localScheduleId";
        public static final String COLUMN_LOCAL_TODO_GROUP_ID = "localTodoGroupId";
        public static final String COLUMN_LOCAL_TODO_ID = "localTodoId";
        public static final String COLUMN_LOCAL_COLOR_GROUP_ID = "localColorGroupId";
        public static final String COLUMN_SERVER_CALENDAR_ID = "serverCalendarId";
        public static final String COLUMN_SERVER_SCHEDULE_ID = "serverScheduleId";
        public static final String COLUMN_SERVER_TODO_GROUP_ID = "serverTodoGroupId";
        public static final String COLUMN_SERVER_TODO_ID = "serverTodoId";
        public static final String COLUMN_SERVER_COLOR_GROUP_ID = "serverColorGroupId";
        public static final String COLUMN_STATUS = "status";
        public static final String COLUMN_REGISTER_DATETIME = "registerDatetime";
        public static final String COLUMN_MODIFY_DATETIME = "modifyDatetime";

    }

    /**
     * Names the file table, with four columns and indexes 0 to 3. It carries localScheduleId, the
     * same string as in ScheduleColumns.
     */
    public static final class FileColumns implements BaseColumns {

        public static final String TABLE_NAME = "file";

        public static final String COLUMN_LOCAL_SCHEDULE_ID = "localScheduleId";
        public static final String COLUMN_FILE_URL = "fileUrl";
        public static final String COLUMN_FILE_NAME = "fileName";
        public static final String COLUMN_FILE_SIZE = "fileSize";

        public static final int INDEX_0 = 0;
        public static final int INDEX_1 = 1;
        public static final int INDEX_2 = 2;
        public static final int INDEX_3 = 3;
    }

    /**
     * Names the invitee table, with five columns and indexes 0 to 4. Like FileColumns, it carries
     * the localScheduleId string shared with ScheduleColumns.
     */
    public static final class InviteeColumns implements BaseColumns {

        public static final String TABLE_NAME = "invitee";

        public static final String COLUMN_LOCAL_SCHEDULE_ID = "localScheduleId";
        public static final String COLUMN_EMAIL = "email";
        public static final String COLUMN_ATTENDEE_TYPE = "attendeeType";
        public static final String COLUMN_NAME = "name";
        public static final String COLUMN_REPLY_STATUS = "replyStatus";

        public static final int INDEX_0 = 0;
        public static final int INDEX_1 = 1;
        public static final int INDEX_2 = 2;
        public static final int INDEX_3 = 3;
        public static final int INDEX_4 = 4;
    }

    /**
     * Names the rejectReason table, with two columns and indexes 0 and 1: the shared
     * localScheduleId string and a reason.
     */
    public static final class RejectReasonColumns implements BaseColumns {

        public static final String TABLE_NAME = "rejectReason";

        public static final String COLUMN_LOCAL_SCHEDULE_ID = "localScheduleId";
        public static final String COLUMN_REASON = "reason";

        public static final int INDEX_0 = 0;
        public static final int INDEX_1 = 1;
    }

    /**
     * Names the sticker table, with six columns and indexes 0 to 5. stickerId equals the
     * ScheduleColumns and StickerHistoryColumns string. category here is not the categoryId string
     * of StickerCategoryColumns.
     */
    public static final class StickerColumns implements BaseColumns {

        public static final String TABLE_NAME = "sticker";

        public static final String COLUMN_STICKER_ID = "stickerId";
        public static final String COLUMN_STICKER_NAME = "stickerName";
        public static final String COLUMN_CATEGORY = "category";
        public static final String COLUMN_POSITION = "position";
        public static final String COLUMN_FROM_RESOURCE = "fromResource";
        public static final String COLUMN_FILE_PATH = "filePath";

        public static final int INDEX_0 = 0;
        public static final int INDEX_1 = 1;
        public static final int INDEX_2 = 2;
        public static final int INDEX_3 = 3;
        public static final int INDEX_4 = 4;
        public static final int INDEX_5 = 5;
    }

    /**
     * Names the stickerCategory table, with two columns and indexes 0 and 1.
     */
    public static final class StickerCategoryColumns implements BaseColumns {

        public static final String TABLE_NAME = "stickerCategory";

        public static final String COLUMN_CATEGORY_ID = "categoryId";
        public static final String COLUMN_CATEGORY_NAME = "categoryName";

        public static final int INDEX_0 = 0;
        public static final int INDEX_1 = 1;
    }

    /**
     * Names the stickerHistory table, with two columns. lastUpdateDatetime is the same string used
     * in ScheduleColumns and RepeatExceptionColumns.
     */
    public static final class StickerHistoryColumns implements BaseColumns {

        public static final String TABLE_NAME = "stickerHistory";

        public static final String COLUMN_STICKER_ID = "stickerId";
        public static final String COLUMN_LAST_UPDATE_DATETIME = "lastUpdateDatetime";

        public static final int INDEX_0 = 0;
        public static final int INDEX_1 = 1;
    }

    /**
     * Names the repeatException table, with three columns and indexes 0 to 2. All three strings
     * also appear in ScheduleColumns.
     */
    public static final class RepeatExceptionColumns implements BaseColumns {

        public static final String TABLE_NAME = "repeatException";

        public static final String COLUMN_PARENT_SCHEDULE_ID = "parentScheduleId";
        public static final String COLUMN_EXCEPTION_DATE = "exceptionDate";
        public static final String COLUMN_LAST_UPDATE_DATETIME = "lastUpdateDatetime";

        public static final int INDEX_0 = 0;
        public static final int INDEX_1 = 1;
        public static final int INDEX_2 = 2;
    }

    /**
     * Names the localAlarm table, with four columns and indexes 0 to 3. key, type and
     * modifyDatetime reappear in LocalAlarmHistoryColumns and LocalNotiColumns.
     */
    public static final class LocalAlarmColumns implements BaseColumns {

        public static final String TABLE_NAME = "localAlarm";

        public static final String COLUMN_KEY = "key";
        public static final String COLUMN_TYPE = "type";
        public static final String COLUMN_METHOD = "method";
        public static final String COLUMN_MODIFY_DATETIME = "modifyDatetime";

        public static final int INDEX_0 = 0;
        public static final int INDEX_1 = 1;
        public static final int INDEX_2 = 2;
        public static final int INDEX_3 = 3;
    }

    /**
     * Names the localAlarmHistory table, with eight columns and indexes 0 to 7. It shares key,
     * type and modifyDatetime with LocalAlarmColumns, but has no method column and adds data,
     * time, ticker, title and body.
     */
    public static final class LocalAlarmHistoryColumns implements BaseColumns {

        public static final String TABLE_NAME = "localAlarmHistory";

        public static final String COLUMN_KEY = "key";
        public static final String COLUMN_TYPE = "type";
        public static final String COLUMN_DATA = "data";
        public static final String COLUMN_MODIFY_DATETIME = "modifyDatetime";
        public static final String COLUMN_TIME = "time";
        public static final String COLUMN_TICKER = "ticker";
        public static final String COLUMN_TITLE = "title";
        public static final String COLUMN_BODY = "body";

        public static final int INDEX_0 = 0;
        public static final int INDEX_1 = 1;
        public static final int INDEX_2 = 2;
        public static final int INDEX_3 = 3;
        public static final int INDEX_4 = 4;
        public static final int INDEX_5 = 5;
        public static final int INDEX_6 = 6;
        public static final int INDEX_7 = 7;
    }

    /**
     * Names the localNoti table, with four columns. Its names are declared in a different order
     * from LocalAlarmColumns, with status second and type third. Counted in declaration order, the
     * same INDEX number does not pair with the same name in both classes.
     */
    public static final class LocalNotiColumns implements BaseColumns {

        public static final String TABLE_NAME = "localNoti";

        public static final String COLUMN_KEY = "key";
        public static final String COLUMN_STATUS = "status";
        public static final String COLUMN_TYPE = "type";
        public static final String COLUMN_MODIFY_DATETIME = "modifyDatetime";

        public static final int INDEX_0 = 0;
        public static final int INDEX_1 = 1;
        public static final int INDEX_2 = 2;
        public static final int INDEX_3 = 3;
    }

    /**
     * Names the scheduleNoti table, with four columns and indexes 0 to 3. It begins with the
     * localScheduleId string shared with ScheduleColumns.
     */
    public static final class ScheduleNotiColumns implements BaseColumns {

        public static final String TABLE_NAME = "scheduleNoti";

        public static final String COLUMN_LOCAL_SCHEDULE_ID = "localScheduleId";

        public static final String COLUMN_MEDIA_TYPE = "mediaType";
        public static final String COLUMN_SCHEDULE_TIME = "scheduleTime";
        public static final String COLUMN_DIRECT_YN = "directYN";

        public static final int INDEX_0 = 0;
        public static final int INDEX_1 = 1;
        public static final int INDEX_2 = 2;
        public static final int INDEX_3 = 3;
    }

    public static final class TodoCalendarColumns implements BaseColumns {

        public static final String TABLE_NAME = "todoCalendar";

        public static final String COLUMN_KEY = "key";
        public static final String COLUMN_CALENDAR_COLOR = "calendarColor";
        public static final String COLUMN_VISIBLE_YN = "visibleYN";

        public static final int INDEX_0 = 0;
        public static final int INDEX_1 = 1;
        public static final int INDEX_2 = 2;
    }

}

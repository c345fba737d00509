/*
 * Describes the calendar table: an auto-numbered CALENDAR_ID plus the calendar's name, color,
 * sharing and visibility flags, notification times, domain and owner data, and one sort index.
 * getColumns hands back CalendarColumn.values(), a fresh array in declaration order on each call,
 * and getIndexes builds a new index list on every call.
 */
package com.nhn.android.calendar.database.table;

import com.nhn.android.calendar.dao.SortOrder;

import java.util.ArrayList;
import java.util.List;

public class CalendarTable extends Table {

    public static final String TABLE_NAME = "calendar";

    @Override
    String getTableName() {
        return TABLE_NAME;
    }

    CalendarColumn[] getColumnValues() {
        return CalendarColumn.values();
    }

    @Override
    List<Index<CalendarColumn>> getIndexes() {
        List<Index<CalendarColumn>> indexes = new ArrayList<Index<CalendarColumn>>();
        // The calls add SORT_ORDER before CALENDAR_ID, both ascending, so rows with equal
        // sortOrder are ordered by calendarId within the index.
        indexes.add(new Index<CalendarColumn>("calendar_sort").addColumn(CalendarColumn.SORT_ORDER, SortOrder.ASC).addColumn(CalendarColumn.CALENDAR_ID, SortOrder.ASC));
        return indexes;
    }

    @Override
    Enum[] getColumns() {
        return getColumnValues();
    }

    public enum CalendarColumn implements Column {
        /**
         * PRIMARY KEY with AUTOINCREMENT and NOT NULL: the database assigns the id on insert and
         * the column cannot be left empty.
         */
        CALENDAR_ID("calendarId", ColumnType.INTEGER, "PRIMARY KEY", "AUTOINCREMENT", "NOT NULL"),
        CALENDAR_PATH("calendarPath", ColumnType.TEXT),
        CALENDAR_NAME("calendarName", ColumnType.TEXT),
        CALENDAR_DESC("calendarDesc", ColumnType.TEXT),
        CALENDAR_COLOR("calendarColor", ColumnType.INTEGER),
        CALENDAR_TYPE("calendarType", ColumnType.TEXT),
        SHARE_YN("shareYN", ColumnType.INTEGER),
        GRADE_CODE("gradeCode", ColumnType.INTEGER),
        SORT_ORDER("sortOrder", ColumnType.INTEGER),
        VISIBLE_YN("visibleYN", ColumnType.INTEGER),
        ACTION_TYPE("actionType", ColumnType.TEXT),
        SCHEDULE_NOTI_TIME("scheduleNotiTime", ColumnType.TEXT),
        ANNIVERSARY_NOTI_TIME("anniversaryNotiTime", ColumnType.TEXT),
        DEFAULT_CALENDAR_YN("defaultCalendarYN", ColumnType.INTEGER), // 기본캘린더 여부
        OWNER_ID("ownerId", ColumnType.TEXT),
        IS_TIME_TABLE("isTimetable", ColumnType.INTEGER), // 시간표 캘린더 여부
        OPEN_URL("openUrl", ColumnType.TEXT), // 공개 캘린더 접속 주소
        OPEN_YN("openYN", ColumnType.INTEGER), // 공개 여부 0:비공개 1:공개
        IS_DOMAIN_CALENDAR("isDomainCalendar", ColumnType.INTEGER), // 도메인 캘린더 여부
        DOMAIN_NAME("domainName", ColumnType.TEXT),
        DOMAIN_ID("domainId", ColumnType.TEXT),
        IMPORT_ID("importId", ColumnType.TEXT),
        C_TAG("cTag", ColumnType.TEXT),
        OWNER_NAME("ownerName", ColumnType.TEXT),
        OWNER_MAIL("ownerMail", ColumnType.TEXT),
        ACCOUNT_ID("accountId", ColumnType.INTEGER);

        final String columnName;
        final ColumnType columnType;
        final String[] columnOptions;

        /**
         * Constants declared with no options, such as CALENDAR_PATH, get an empty columnOptions
         * array from the varargs parameter.
         */
        CalendarColumn(String columnName, ColumnType columnType, String... columnOptions) {
            this.columnName = columnName;
            this.columnType = columnType;
            this.columnOptions = columnOptions;
        }

        @Override
        public String getName() {
            return columnName;
        }

        @Override
        public ColumnType getType() {
            return columnType;
        }

        @Override
        public String[] getConstraints() {
            return columnOptions;
        }

    }

}

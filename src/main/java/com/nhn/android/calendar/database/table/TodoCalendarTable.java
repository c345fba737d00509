package com.nhn.android.calendar.database.table;

public class TodoCalendarTable extends Table {

    public static final String TABLE_NAME = "todoCalendar";

    @Override
    String getTableName() {
        return TABLE_NAME;
    }

    TodoCalendarColumn[] getColumnValues() {
        return TodoCalendarColumn.values();
    }

    @Override
    Enum[] getColumns() {
        return getColumnValues();
    }

    public enum TodoCalendarColumn implements Column {
        TODO_CALENDAR_ID("todoCalendarId", ColumnType.INTEGER, "PRIMARY KEY", "AUTOINCREMENT"),
        CALENDAR_COLOR("calendarColor", ColumnType.INTEGER),
        CALENDAR_NAME("calendarName", ColumnType.TEXT),
        CALENDAR_PATH("calendarPath", ColumnType.TEXT),
        /**
         * INTEGER here, though CalendarTable stores calendarType as TEXT.
         */
        CALENDAR_TYPE("calendarType", ColumnType.INTEGER),
        DOMAIN_NAME("domainName", ColumnType.TEXT),
        DOMAIN_ID("domainId", ColumnType.TEXT),
        GRADE_CODE("gradeCode", ColumnType.INTEGER),
        ACTION_TYPE("actionType", ColumnType.TEXT),
        OPEN_YN("openYN", ColumnType.INTEGER), // 1: 공개, 0: 비공개
        OPEN_URL("openUrl", ColumnType.TEXT),
        OWNER_ID("ownerId", ColumnType.TEXT),
        SHARE_YN("shareYN", ColumnType.INTEGER), // 1: 공유, 0: 미공유
        /**
         * SYNC_TOKEN and CTAG are plain TEXT; nothing in this class constrains their format.
         */
        SYNC_TOKEN("syncToken", ColumnType.TEXT),
        VISIBLE_YN("visibleYN", ColumnType.INTEGER), //  1: 보임, 0: 숨김
        CTAG("ctag", ColumnType.TEXT);

        final String columnName;
        final ColumnType columnType;
        final String[] columnOptions;

        TodoCalendarColumn(String columnName, ColumnType columnType, String... columnOptions) {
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

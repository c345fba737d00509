package com.nhn.android.calendar.database.table;

public class TodoTable extends Table {

    public static final String TABLE_NAME = "todo";

    @Override
    String getTableName() {
        return TABLE_NAME;
    }

    TodoColumn[] getColumnValues() {
        return TodoColumn.values();
    }

    @Override
    Enum[] getColumns() {
        return getColumnValues();
    }

    public enum TodoColumn implements Column {
        TODO_ID("localTodoId", ColumnType.INTEGER, "PRIMARY KEY", "AUTOINCREMENT"),
        TODO_CALENDAR_ID("todoCalendarId", ColumnType.INTEGER),
        TODO_GROUP_SERVER_ID("todoGroupServerId", ColumnType.INTEGER),
        TODO_SERVER_ID("todoServerId", ColumnType.TEXT),
        TODO_PATH("todoPath", ColumnType.TEXT),
        TODO_CONTENT("todoContent", ColumnType.TEXT),
        TODO_DESCRIPTION("todoDescription", ColumnType.TEXT),
        SVC_ID("svcId", ColumnType.INTEGER),
        START_DATETIME("startDate", ColumnType.TEXT), // 할일 시작일(TEXT)
        END_DATETIME("endDate", ColumnType.TEXT), // 할일 마감일(TEXT)
        COMPLETE_TYPE("completeType", ColumnType.INTEGER),
        IMPORTANT_TYPE("importantType", ColumnType.INTEGER),
        REPEAT_COMPOSITION_TYPE("repeatComposition", ColumnType.INTEGER),
        REPEAT_END_YMD("repeatEndYmd", ColumnType.TEXT),
        SCRAP_TITLE("scrapTitle", ColumnType.TEXT),
        SCRAP_LINK("scrapLink", ColumnType.TEXT),
        NOTI_YN("notiYN", ColumnType.INTEGER), // 0:무, 1:유
        NOTI_TYPE("notiType", ColumnType.INTEGER),
        NOTI_DATETIME("notiDatetime", ColumnType.TEXT),

        REGISTER_DATETIME("registerDatetime", ColumnType.TEXT),
        MODIFY_USER_ID("modifyUserId", ColumnType.TEXT),
        MODIFY_NAME("modifyName", ColumnType.TEXT),
        /**
         * Only MODIFY_DATETIME has DEFAULT CURRENT_TIMESTAMP; REGISTER_DATETIME and the other
         * datetime columns are TEXT with no default.
         */
        MODIFY_DATETIME("modifyDatetime", ColumnType.TEXT, "DEFAULT CURRENT_TIMESTAMP"),

        ASSIGNEE_USER_ID("assigneeUserId", ColumnType.TEXT),
        ASSIGNEE_NAME("assigneeName", ColumnType.TEXT),
        MASTER_USER_ID("masterUserId", ColumnType.TEXT),
        MASTER_NAME("masterName", ColumnType.TEXT),
        MASTER_EMAIL("masterEmail", ColumnType.TEXT),

        ALARM_USE_YN("alarmUseYN", ColumnType.INTEGER), // 0:무, 1:유
        ALARM_MEDIA_TYPE("alarmMediaType", ColumnType.INTEGER),
        /**
         * ALARM_DATEIME is stored as alarmDatetime; code must refer to the constant by its
         * spelling as declared.
         */
        ALARM_DATEIME("alarmDatetime", ColumnType.TEXT),
        CREATE_DATE("createDate", ColumnType.TEXT),
        LAST_SYNC_DATETIME("lastSyncDatetime", ColumnType.TEXT),
        E_TAG("eTag", ColumnType.TEXT);

        final String columnName;
        final ColumnType columnType;
        final String[] columnOptions;

        TodoColumn(String columnName, ColumnType columnType, String... columnOptions) {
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

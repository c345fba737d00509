package com.nhn.android.calendar.database.table;

public class TodoChangeTable extends Table {

    public static final String TABLE_NAME = "todoChange";

    @Override
    String getTableName() {
        return TABLE_NAME;
    }

    TodoChangeColumn[] getColumnValues() {
        return TodoChangeColumn.values();
    }

    @Override
    Enum[] getColumns() {
        return getColumnValues();
    }

    public enum TodoChangeColumn implements Column {
        TODO_ID("todoId", ColumnType.INTEGER, "PRIMARY KEY"),
        TODO_BEFORE_CALENDAR_ID("todoBeforeCalendarId", ColumnType.INTEGER),
        TODO_CALENDAR_ID("todoCalendarId", ColumnType.INTEGER),
        TODO_GROUP_ID("todoGroupId", ColumnType.INTEGER),
        TODO_SERVER_ID("todoServerId", ColumnType.TEXT),
        /**
         * exceptionDatetime is TEXT with no options, unlike the two NUMERIC timestamps below, so
         * it has no default and stays null unless an insert sets it.
         */
        EXCEPTION_DATETIME("exceptionDatetime", ColumnType.TEXT),
        /**
         * Stored as status, the same column name the other change tables use for their status.
         */
        CHANGE_STATUS("status", ColumnType.INTEGER),
        REGISTER_DATETIME("registerDatetime", ColumnType.NUMERIC, "DEFAULT CURRENT_TIMESTAMP"),
        MODIFY_DATETIME("modifyDatetime", ColumnType.NUMERIC, "DEFAULT CURRENT_TIMESTAMP");

        final String columnName;
        final ColumnType columnType;
        final String[] columnOptions;

        TodoChangeColumn(String columnName, ColumnType columnType, String... columnOptions) {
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

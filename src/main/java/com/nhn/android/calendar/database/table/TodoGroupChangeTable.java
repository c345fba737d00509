package com.nhn.android.calendar.database.table;

public class TodoGroupChangeTable extends Table {

    public static final String TABLE_NAME = "todoGroupChange";

    @Override
    String getTableName() {
        return TABLE_NAME;
    }

    TodoGroupChangeColumn[] getColumnValues() {
        return TodoGroupChangeColumn.values();
    }

    @Override
    Enum[] getColumns() {
        return getColumnValues();
    }

    public enum TodoGroupChangeColumn implements Column {
        TODO_GROUP_ID("todoGroupId", ColumnType.INTEGER, "PRIMARY KEY"),
        TODO_CALENDAR_ID("todoCalendarId", ColumnType.INTEGER),
        GROUP_SERVER_ID("groupServerId", ColumnType.INTEGER),
        CHANGE_STATUS("status", ColumnType.INTEGER),
        /**
         * Inserts that omit these datetimes get CURRENT_TIMESTAMP.
         */
        REGISTER_DATETIME("registerDatetime", ColumnType.NUMERIC, "DEFAULT CURRENT_TIMESTAMP"),
        MODIFY_DATETIME("modifyDatetime", ColumnType.NUMERIC, "DEFAULT CURRENT_TIMESTAMP");

        final String columnName;
        final ColumnType columnType;
        final String[] columnOptions;

        TodoGroupChangeColumn(String columnName, ColumnType columnType, String... columnOptions) {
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

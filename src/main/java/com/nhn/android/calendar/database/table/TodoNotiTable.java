package com.nhn.android.calendar.database.table;

import java.util.EnumSet;

public class TodoNotiTable extends Table {

    public static final String TABLE_NAME = "todoNoti";

    @Override
    String getTableName() {
        return TABLE_NAME;
    }

    TodoNotiColumn[] getColumnValues() {
        return TodoNotiColumn.values();
    }

    @Override
    EnumSet<TodoNotiColumn> getKeyColumns() {
        return EnumSet.of(TodoNotiColumn.TODO_ID, TodoNotiColumn.SCHEDULE_TIME, TodoNotiColumn.ACTION_TYPE);
    }

    @Override
    Enum[] getColumns() {
        return getColumnValues();
    }

    public enum TodoNotiColumn implements Column {
        TODO_ID("todoId", ColumnType.INTEGER),
        /**
         * scheduleTime is TEXT, so times are kept in whatever string form the writer uses.
         */
        SCHEDULE_TIME("scheduleTime", ColumnType.TEXT),
        ACTION_TYPE("actionType", ColumnType.TEXT);

        final String columnName;
        final ColumnType columnType;
        final String[] columnOptions;

        TodoNotiColumn(String columnName, ColumnType columnType, String... columnOptions) {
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

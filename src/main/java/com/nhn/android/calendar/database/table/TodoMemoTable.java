package com.nhn.android.calendar.database.table;

public class TodoMemoTable extends Table {

    public static final String TABLE_NAME = "todoMemo";

    @Override
    String getTableName() {
        return TABLE_NAME;
    }

    TodoMemoColumn[] getColumnValues() {
        return TodoMemoColumn.values();
    }

    @Override
    Enum[] getColumns() {
        return getColumnValues();
    }

    public enum TodoMemoColumn implements Column {
        TODO_MEMO_ID("todoMemoId", ColumnType.INTEGER, "PRIMARY KEY", "AUTOINCREMENT"),
        TODO_ID("todoId", ColumnType.INTEGER, "NOT NULL"),
        MEMO_SERVER_ID("memoServerId", ColumnType.INTEGER),
        CONTENT("content", ColumnType.TEXT),
        REGISTER_USER_ID("registerUserId", ColumnType.TEXT),
        REGISTER_NAME("registerName", ColumnType.TEXT),
        /**
         * Both datetimes are TEXT with no default, so they hold whatever the writer stores, or
         * null.
         */
        REGISTER_DATETIME("registerDatetime", ColumnType.TEXT),
        MODIFY_USER_ID("modifyUserId", ColumnType.TEXT),
        MODIFY_NAME("modifyName", ColumnType.TEXT),
        MODIFY_DATETIME("modifyDatetime", ColumnType.TEXT);

        final String columnName;
        final ColumnType columnType;
        final String[] columnOptions;

        TodoMemoColumn(String columnName, ColumnType columnType, String... columnOptions) {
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

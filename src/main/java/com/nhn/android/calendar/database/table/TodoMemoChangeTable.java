package com.nhn.android.calendar.database.table;

public class TodoMemoChangeTable extends Table {

    public static final String TABLE_NAME = "todoMemoChange";

    @Override
    String getTableName() {
        return TABLE_NAME;
    }

    TodoMemoChangeColumn[] getColumnValues() {
        return TodoMemoChangeColumn.values();
    }

    @Override
    Enum[] getColumns() {
        return getColumnValues();
    }

    public enum TodoMemoChangeColumn implements Column {
        /**
         * PRIMARY KEY without AUTOINCREMENT, so each memo id has at most one row.
         */
        TODO_MEMO_ID("todoMemoId", ColumnType.INTEGER, "PRIMARY KEY"),
        TODO_ID("todoId", ColumnType.INTEGER),
        TODO_MEMO_SERVER_ID("todoMemoServerId", ColumnType.INTEGER),
        CHANGE_STATUS("status", ColumnType.INTEGER),
        /**
         * Omitted datetimes default to CURRENT_TIMESTAMP.
         */
        REGISTER_DATETIME("registerDatetime", ColumnType.NUMERIC, "DEFAULT CURRENT_TIMESTAMP"),
        MODIFY_DATETIME("modifyDatetime", ColumnType.NUMERIC, "DEFAULT CURRENT_TIMESTAMP");

        final String columnName;
        final ColumnType columnType;
        final String[] columnOptions;

        TodoMemoChangeColumn(String columnName, ColumnType columnType, String... columnOptions) {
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

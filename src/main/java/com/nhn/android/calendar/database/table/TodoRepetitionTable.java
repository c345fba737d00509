package com.nhn.android.calendar.database.table;

public class TodoRepetitionTable extends Table {

    public static final String TABLE_NAME = "todoRepetition";

    @Override
    String getTableName() {
        return TABLE_NAME;
    }

    TodoRepetitionColumn[] getColumnValues() {
        return TodoRepetitionColumn.values();
    }

    @Override
    Enum[] getColumns() {
        return getColumnValues();
    }

    public enum TodoRepetitionColumn implements Column {
        TODO_ID("todoId", ColumnType.INTEGER, "PRIMARY KEY"),
        REPEAT_TYPE("repeatType", ColumnType.INTEGER),
        REPEAT_CYCLE("repeatCycle", ColumnType.INTEGER),
        /**
         * UNLIMIT_REPEAT_YN is an INTEGER column; no constraint here limits it to 0 or 1.
         */
        UNLIMIT_REPEAT_YN("unlimitRepeatYn", ColumnType.INTEGER),
        REPEAT_MONTH("repeatMonth", ColumnType.INTEGER),
        REPEAT_WEEK("repeatWeek", ColumnType.INTEGER),
        REPEAT_DAY("repeatDay", ColumnType.INTEGER);

        final String columnName;
        final ColumnType columnType;
        final String[] columnOptions;

        TodoRepetitionColumn(String columnName, ColumnType columnType, String... columnOptions) {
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

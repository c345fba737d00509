package com.nhn.android.calendar.database.table;

public class TodoCalendarChangeTable extends Table<TodoCalendarChangeTable.TodoCalendarChangeColumn> {
    public enum TodoCalendarChangeColumn implements Table.Column {
        TODO_CALENDAR_ID("todoCalendarId", ColumnType.INTEGER, "PRIMARY KEY"),
		TODO_CALENDAR_PATH("todoCalendarPath", ColumnType.TEXT),
		/**
		 * The CHANGE_STATUS constant maps to the column named "status", and SQL text must use that
		 * name.
		 */
		CHANGE_STATUS("status", ColumnType.INTEGER),
		/**
		 * DEFAULT CURRENT_TIMESTAMP fills the column with SQLite's current UTC time as "YYYY-MM-DD
		 * HH:MM:SS" text when an insert omits it; an update leaves it unchanged.
		 */
		REGISTER_DATETIME("registerDatetime", ColumnType.NUMERIC, "DEFAULT CURRENT_TIMESTAMP"),
		MODIFY_DATETIME("modifyDatetime", ColumnType.NUMERIC, "DEFAULT CURRENT_TIMESTAMP");

        final String name;
        final ColumnType type;
        final String[] constraints;

        TodoCalendarChangeColumn(String name, ColumnType type, String... constraints) {
            this.name = name;
            this.type = type;
            this.constraints = constraints;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public ColumnType getType() {
            return type;
        }

        @Override
        public String[] getConstraints() {
            return constraints;
        }
    }

    public static final String TABLE_NAME = "todoCalendarChange";

    @Override
    String getTableName() {
        return TABLE_NAME;
    }

    @Override
    TodoCalendarChangeColumn[] getColumns() {
        return allColumns();
    }
    
    TodoCalendarChangeColumn[] allColumns() {
        return TodoCalendarChangeColumn.values();
    }

}

package com.nhn.android.calendar.database.table;

import com.nhn.android.calendar.dao.SortOrder;

import java.util.ArrayList;
import java.util.List;

public class TodoGroupTable extends Table {

    public static final String TABLE_NAME = "todoGroup";

    @Override
    String getTableName() {
        return TABLE_NAME;
    }

    TodoGroupColumn[] getColumnValues() {
        return TodoGroupColumn.values();
    }

    @Override
    List<Index<TodoGroupColumn>> getIndexes() {
        List<Index<TodoGroupColumn>> indexes = new ArrayList<Index<TodoGroupColumn>>();
        // Changing the index name or the sort direction changes the index that gets created.
        indexes.add(new Index<TodoGroupColumn>("todoGroup_sort").addColumn(TodoGroupColumn.SORT_ORDER, SortOrder.DESC));
        return indexes;
    }

    @Override
    Enum[] getColumns() {
        return getColumnValues();
    }

    public enum TodoGroupColumn implements Column {
        TODO_GROUP_ID("todoGroupId", ColumnType.INTEGER, "PRIMARY KEY", "AUTOINCREMENT"),
        TODO_CALENDAR_ID("todoCalendarId", ColumnType.INTEGER),
        TODO_GROUP_NAME("todoGroupName", ColumnType.TEXT),
        GROUP_SERVER_ID("groupServerId", ColumnType.TEXT),
        REGISTER_USER_ID("registerUserId", ColumnType.TEXT),
        /**
         * The datetimes here are TEXT with no default, so callers must fill them.
         */
        REGISTER_DATETIME("registerDatetime", ColumnType.TEXT),
        MODIFY_USER_ID("modifyUserId", ColumnType.TEXT),
        MODIFY_DATETIME("modifyDatetime", ColumnType.TEXT),
        SORT_ORDER("sortOrder", ColumnType.INTEGER);

        final String columnName;
        final ColumnType columnType;
        final String[] columnOptions;

        TodoGroupColumn(String columnName, ColumnType columnType, String... columnOptions) {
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

/*
 * Describes the colorGroupChange table, which keys a server color group id, a status value and two
 * timestamps by the local color group id.
 */
package com.nhn.android.calendar.database.table;

public class ColorGroupChangeTable extends Table {

    public static final String TABLE_NAME = "colorGroupChange";

    @Override
    String getTableName() {
        return TABLE_NAME;
    }

    ColorGroupChangeColumn[] getColumnValues() {
        return ColorGroupChangeColumn.values();
    }

    @Override
    Enum[] getColumns() {
        return getColumnValues();
    }

    public enum ColorGroupChangeColumn implements Column {
        /**
         * PRIMARY KEY allows at most one row per local color group id; unlike ColorGroupTable's
         * column of the same name it carries no AUTOINCREMENT.
         */
        LOCAL_COLOR_GROUP_ID("localColorGroupId", ColumnType.INTEGER, "PRIMARY KEY"),
        SERVER_COLOR_GROUP_ID("serverColorGroupId", ColumnType.TEXT),
        CHANGE_STATUS("status", ColumnType.INTEGER),
        /**
         * Both datetimes are NUMERIC with DEFAULT CURRENT_TIMESTAMP, so an insert that omits them
         * gets the current time from the database.
         */
        REGISTER_DATETIME("registerDatetime", ColumnType.NUMERIC, "DEFAULT CURRENT_TIMESTAMP"),
        MODIFY_DATETIME("modifyDatetime", ColumnType.NUMERIC, "DEFAULT CURRENT_TIMESTAMP");

        final String columnName;
        final ColumnType columnType;
        final String[] columnOptions;

        ColorGroupChangeColumn(String columnName, ColumnType columnType, String... columnOptions) {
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

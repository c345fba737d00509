/*
 * Describes the colorGroup table: an auto-numbered local id, the server's id as text, a group name
 * and an integer color.
 */
package com.nhn.android.calendar.database.table;

public class ColorGroupTable extends Table {

    public static final String TABLE_NAME = "colorGroup";

    @Override
    String getTableName() {
        return TABLE_NAME;
    }

    ColorGroupColumn[] getColumnValues() {
        return ColorGroupColumn.values();
    }

    @Override
    Enum[] getColumns() {
        return getColumnValues();
    }

    public enum ColorGroupColumn implements Column {
        /**
         * PRIMARY KEY AUTOINCREMENT without NOT NULL; ColorGroupChangeTable uses the same column
         * name, localColorGroupId, as its key.
         */
        LOCAL_COLOR_GROUP_ID("localColorGroupId", ColumnType.INTEGER, "PRIMARY KEY", "AUTOINCREMENT"),
        SERVER_COLOR_GROUP_ID("serverColorGroupId", ColumnType.TEXT),
        COLOR_GROUP_NAME("colorGroupName", ColumnType.TEXT),
        /**
         * The color is a single INTEGER here, whereas ColorTable keeps its colors in TEXT columns.
         */
        COLOR_GROUP_COLOR("colorGroupColor", ColumnType.INTEGER);

        final String columnName;
        final ColumnType columnType;
        final String[] columnOptions;

        /**
         * columnOptions becomes an empty array for the three constants that pass no options.
         */
        ColorGroupColumn(String columnName, ColumnType columnType, String... columnOptions) {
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

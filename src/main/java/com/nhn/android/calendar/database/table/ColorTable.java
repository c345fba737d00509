/*
 * Describes the color table: an auto-numbered id, five TEXT color values for background, border,
 * title font, place font and title without background, and an integer sort order.
 */
package com.nhn.android.calendar.database.table;

public class ColorTable extends Table {

    public static final String TABLE_NAME = "color";

    @Override
    String getTableName() {
        return TABLE_NAME;
    }

    ColorColumn[] getColumnValues() {
        return ColorColumn.values();
    }

    @Override
    Enum[] getColumns() {
        return getColumnValues();
    }

    public enum ColorColumn implements Column {
        /**
         * The id is generated on insert through AUTOINCREMENT and is NOT NULL.
         */
        COLOR_ID("colorId", ColumnType.INTEGER, "PRIMARY KEY", "AUTOINCREMENT", "NOT NULL"),
        /**
         * Stored names differ from the enum names, for example BACKGROUND is bgColor and
         * TITLEFONT_NOBACKGROUND is noBackgroundTitleColor, so SQL text must take getName().
         */
        BACKGROUND("bgColor", ColumnType.TEXT),
        BORDER("borderColor", ColumnType.TEXT),
        TITLEFONT("titleFontColor", ColumnType.TEXT),
        PLACEFONT("placeFontColor", ColumnType.TEXT),
        TITLEFONT_NOBACKGROUND("noBackgroundTitleColor", ColumnType.TEXT),
        /**
         * Unlike CalendarTable, this table declares no index on its sortOrder column.
         */
        SORT_ORDER("sortOrder", ColumnType.INTEGER);

        final String columnName;
        final ColumnType columnType;
        final String[] columnOptions;

        ColorColumn(String columnName, ColumnType columnType, String... columnOptions) {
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

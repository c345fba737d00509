/*
 * Declares the stickerHistory table: an integer stickerId primary key and a NUMERIC
 * lastUpdateDatetime. TableCreator builds it with the USER storage tables, reading the column list
 * from getColumns, which delegates to allColumns.
 */
package com.nhn.android.calendar.database.table;

public class StickerHistoryTable extends Table<StickerHistoryTable.StickerHistoryColumn> {
    public enum StickerHistoryColumn implements Table.Column {
        /**
         * Written as a column constraint, giving "stickerId INTEGER PRIMARY KEY" in the generated
         * statement.
         */
        STICKER_ID("stickerId", ColumnType.INTEGER, "PRIMARY KEY"),
    	LASTUPDATE_DATETIME("lastUpdateDatetime", ColumnType.NUMERIC);

        final String name;
        final ColumnType type;
        final String[] constraints;

        StickerHistoryColumn(String name, ColumnType type, String... constraints) {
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

    public static final String TABLE_NAME = "stickerHistory";

    @Override
    String getTableName() {
        return TABLE_NAME;
    }

    @Override
    StickerHistoryColumn[] getColumns() {
        return allColumns();
    }
    
    
    /**
     * values() returns a new array on each call, so callers may change it without affecting the
     * enum.
     */
    StickerHistoryColumn[] allColumns() {
        return StickerHistoryColumn.values();
    }

}

/*
 * Declares the sticker table: a stickerId primary key plus integer version and position columns.
 * TableCreator builds it with the SHARE storage tables; getColumns returns allColumns, whose
 * declaration order sets the column order of the created table.
 */
package com.nhn.android.calendar.database.table;

public class StickerTable extends Table<StickerTable.StickerColumn> {
    public enum StickerColumn implements Table.Column {
    	
    	/**
    	 * Yields "stickerId INTEGER PRIMARY KEY", "version INTEGER" and "position INTEGER" as the
    	 * column definitions, joined by commas.
    	 */
    	STICKER_ID("stickerId", ColumnType.INTEGER, "PRIMARY KEY"),
    	VERSION("version", ColumnType.INTEGER),
    	POSITION("position", ColumnType.INTEGER);

        final String name;
        final ColumnType type;
        final String[] constraints;

        StickerColumn(String name, ColumnType type, String... constraints) {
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

    public static final String TABLE_NAME = "sticker";

    @Override
    String getTableName() {
        return TABLE_NAME;
    }

    @Override
    StickerColumn[] getColumns() {
        return allColumns();
    }
    
    StickerColumn[] allColumns() {
        return StickerColumn.values();
    }


}

/*
 * Describes the "stickerBookmark" table, which holds one row per sticker id, the primary key,
 * together with a last-update time. getColumns returns the two constants in declaration order.
 */
package com.nhn.android.calendar.database.table;

public class StickerBookmarkTable extends Table {

    public static final String TABLE_NAME = "stickerBookmark";

    String getTableName() {
        return TABLE_NAME;
    }

    StickerBookmarkColumn[] allColumns() {
        return StickerBookmarkColumn.values();
    }

    @Override
    Enum[] getColumns() {
        return allColumns();
    }

    public enum StickerBookmarkColumn implements Column {
        /**
         * LASTUPDATE_DATETIME maps to "lastUpdateDatetime" and, unlike the event table's column of
         * that name, is NUMERIC and has no default.
         */
        STICKER_ID("stickerId", ColumnType.INTEGER, PRIMARY_KEY), LASTUPDATE_DATETIME("lastUpdateDatetime",
                ColumnType.NUMERIC),;

        final String name;
        final ColumnType type;
        final String[] constraints;

        StickerBookmarkColumn(String name, ColumnType type, String... constraint) {
            this.name = name;
            this.type = type;
            this.constraints = constraint;
        }

        public String getName() {
            return name;
        }

        public ColumnType getType() {
            return type;
        }

        public String[] getConstraints() {
            return constraints;
        }
    }

}

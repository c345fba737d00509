/*
 * Declares the stickerCategory table: seven columns, with categoryId as the primary key, version,
 * download flag, sort order, count, a totalSize stored as TEXT and a required flag. TableCreator
 * builds it with the SHARE storage tables; getColumns returns allColumns, the enum values in
 * declaration order.
 */
package com.nhn.android.calendar.database.table;

/**
 * Table name stickerCategory.
 */
public class StickerCategoryTable extends Table {

    public static final String TABLE_NAME = "stickerCategory";

    String getTableName() {
        return TABLE_NAME;
    }

    StickerCategoryColumn[] allColumns() {
        return StickerCategoryColumn.values();
    }

    @Override
    Enum[] getColumns() {
        return allColumns();
    }

    public enum StickerCategoryColumn implements Column {
        /**
         * The key is given through the PRIMARY_KEY constant rather than a string literal; the
         * comma before the semicolon is legal in a Java enum list.
         */
        CATEGORY_ID("categoryId", ColumnType.INTEGER, PRIMARY_KEY), VERSION("version", ColumnType.INTEGER), IS_DOWNLOAD(
                "isDownload", ColumnType.INTEGER), SORT_ORDER("sortOrder", ColumnType.INTEGER), COUNT("count",
                ColumnType.INTEGER), TOTAL_SIZE("totalSize", ColumnType.TEXT), REQUIRED("required", ColumnType.INTEGER),;

        final String name;
        final ColumnType type;
        final String[] constraints;

        /**
         * Any constraint strings are appended after the type, so categoryId is the only column
         * with one.
         */
        StickerCategoryColumn(String name, ColumnType type, String... constraints) {
            this.name = name;
            this.type = type;
            this.constraints = constraints;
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

/*
 * Defines the table of sticker category strings for the generic Table base class. The nested enum
 * gives each column's name, type and constraints. getColumns returns all of them in declaration
 * order, and getKeyColumns names the key. Rows are keyed by category id and language, so a
 * category can have one name and description per language.
 */
package com.nhn.android.calendar.database.table;

import java.util.EnumSet;

/**
 * Each column is defined by its enum constant; positions follow declaration order.
 */
public class StickerCategoryStringTable extends Table<StickerCategoryStringTable.StickerCategoryColumn> {
    public enum StickerCategoryColumn implements Table.Column {
        /**
         * The two key columns are the only ones marked NOT NULL. NAME and DESC may be empty.
         */
        CATEGORY_ID("categoryId", ColumnType.INTEGER, "NOT NULL"),
        NAME("name", ColumnType.TEXT),
        /**
         * "desc" is also an SQL keyword, so it is used here only as a column name.
         */
        DESC("desc", ColumnType.TEXT),
        LANG("lang", ColumnType.TEXT, "NOT NULL");

        final String name;
        final ColumnType type;
        final String[] constraints;

        /**
         * When no constraints are given, the varargs array is empty rather than null, so
         * getConstraints never returns null for these constants.
         */
        StickerCategoryColumn(String name, ColumnType type, String... constraints) {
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

    public static final String TABLE_NAME = "stickerCategoryStrings";

    @Override
    String getTableName() {
        return TABLE_NAME;
    }

    @Override
    StickerCategoryColumn[] getColumns() {
        return allColumns();
    }
    
    /**
     * values() returns a fresh array on every call, so a caller that changes the result does not
     * affect the enum or later calls.
     */
    StickerCategoryColumn[] allColumns() {
        return StickerCategoryColumn.values();
    }

    /**
     * The composite key gives one row per category and language.
     */
    @Override
    EnumSet<StickerCategoryColumn> getKeyColumns() {
        return EnumSet.of(StickerCategoryColumn.CATEGORY_ID, StickerCategoryColumn.LANG);
    }

}

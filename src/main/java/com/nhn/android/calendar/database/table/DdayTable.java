/*
 * Describes the "dday" table, whose rows tie an auto-incrementing ddayId to an eventId; getColumns
 * exposes the DdayColumn constants in declaration order.
 */
package com.nhn.android.calendar.database.table;

public class DdayTable extends Table {

    public static final String TABLE_NAME = "dday";

    @Override
    String getTableName() {
        return TABLE_NAME;
    }

    DdayColumn[] allColumns() {
        return DdayColumn.values();
    }

    @Override
    Enum[] getColumns() {
        return allColumns();
    }

    public enum DdayColumn implements Column {
        DDAY_ID("ddayId", ColumnType.INTEGER, PRIMARY_KEY, AUTOINCREMENT),
        /**
         * UNIQUE plus NOT NULL on eventId allows at most one row per event id and no row without
         * one; the primary key sits on ddayId instead.
         */
        EVENT_ID("eventId", ColumnType.INTEGER, UNIQUE, NOT_NULL),
        ;

        final String name;
        final ColumnType type;
        final String[] constraints;

        DdayColumn(String name, ColumnType type, String... constraints) {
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

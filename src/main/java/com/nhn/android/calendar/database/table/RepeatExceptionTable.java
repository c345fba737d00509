/*
 * Describes the "repeatException" table, which links a parent event id and an exception date to
 * another event id. getKeyColumns names all three columns as the key, and each is NOT NULL, so
 * every key part must be supplied; getColumns returns the constants in declaration order.
 */
package com.nhn.android.calendar.database.table;

import java.util.EnumSet;

public class RepeatExceptionTable extends Table {

    public static final String TABLE_NAME = "repeatException";

    String getTableName() {
        return TABLE_NAME;
    }

    RepeatExceptionColumn[] allColumns() {
        return RepeatExceptionColumn.values();
    }

    @Override
    EnumSet<RepeatExceptionColumn> getKeyColumns() {
        // The key is every column of the table, iterated PARENT_EVENT_ID, EXCEPTION_DATE,
        // EVENT_ID, and a new set is built on each call.
        return EnumSet.of(RepeatExceptionColumn.PARENT_EVENT_ID, RepeatExceptionColumn.EXCEPTION_DATE,
                RepeatExceptionColumn.EVENT_ID);
    }

    @Override
    Enum[] getColumns() {
        return allColumns();
    }

    public enum RepeatExceptionColumn implements Column {
        PARENT_EVENT_ID("parentEventId", ColumnType.INTEGER, NOT_NULL), EXCEPTION_DATE("exceptionDate",
                ColumnType.TEXT, NOT_NULL), EVENT_ID("eventId", ColumnType.INTEGER, NOT_NULL),;

        final String name;
        final ColumnType type;
        final String[] constraints;

        RepeatExceptionColumn(String name, ColumnType type, String... constraints) {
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

/*
 * Declares the timezoneFix table: an auto-increment fixId and two NOT NULL text columns,
 * fixedTimezone and undefineTimezone. TableCreator builds it with the SHARE storage tables from
 * the columns getColumns returns in declaration order.
 */
package com.nhn.android.calendar.database.table;

public class TimezoneFixTable extends Table<TimezoneFixTable.TimezoneFixColumn> {
    public enum TimezoneFixColumn implements Table.Column {
        /**
         * Only fixId is unique; neither text column has a uniqueness rule, so the same
         * undefineTimezone value may appear in several rows.
         */
        FIX_ID("fixId", ColumnType.INTEGER, "NOT NULL", "PRIMARY KEY", "AUTOINCREMENT"),
        FIXED_TIMEZONE("fixedTimezone", ColumnType.TEXT, "NOT NULL"),
        UNDEFINE_TIMEZONE("undefineTimezone", ColumnType.TEXT, "NOT NULL");

        final String name;
        final ColumnType type;
        final String[] constraints;

        TimezoneFixColumn(String name, ColumnType type, String... constraints) {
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

    public static final String TABLE_NAME = "timezoneFix";

    @Override
    String getTableName() {
        return TABLE_NAME;
    }

    @Override
    TimezoneFixColumn[] getColumns() {
        return allColumns();
    }
    
    TimezoneFixColumn[] allColumns() {
        return TimezoneFixColumn.values();
    }

}

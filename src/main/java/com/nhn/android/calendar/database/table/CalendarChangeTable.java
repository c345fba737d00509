/*
 * Describes the calendarChange table: one row per local calendar id, holding the matching server
 * id, a status value and two timestamps.
 */
package com.nhn.android.calendar.database.table;

public class CalendarChangeTable extends Table {

    public static final String TABLE_NAME = "calendarChange";

    @Override
    String getTableName() {
        return TABLE_NAME;
    }

    CalendarChangeColumn[] getColumnValues() {
        return CalendarChangeColumn.values();
    }

    @Override
    Enum[] getColumns() {
        return getColumnValues();
    }

    public enum CalendarChangeColumn implements Column {
        /**
         * PRIMARY KEY makes the local calendar id unique, so a second change row for the same
         * calendar violates the key instead of adding another entry.
         */
        LOCAL_CALENDAR_ID("localCalendarId", ColumnType.INTEGER, "PRIMARY KEY"),
        SERVER_CALENDAR_ID("serverCalendarId", ColumnType.TEXT),
        /**
         * Stored under the column name status, not the enum name, so code that builds SQL text
         * needs getName() rather than name().
         */
        CHANGE_STATUS("status", ColumnType.INTEGER),
        /**
         * When an insert leaves these two out, the DEFAULT fills in the current timestamp.
         */
        REGISTER_DATETIME("registerDatetime", ColumnType.NUMERIC, "DEFAULT CURRENT_TIMESTAMP"),
        MODIFY_DATETIME("modifyDatetime", ColumnType.NUMERIC, "DEFAULT CURRENT_TIMESTAMP");

        final String columnName;
        final ColumnType columnType;
        final String[] columnOptions;

        CalendarChangeColumn(String columnName, ColumnType columnType, String... columnOptions) {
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

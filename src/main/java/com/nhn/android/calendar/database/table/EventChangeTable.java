/*
 * Describes the "eventChange" table, identified by the pair of local calendar id and local
 * schedule id rather than by a single primary-key column. getKeyColumns names that pair, while
 * getColumns lists all eight EventChangeColumn constants; no column carries a PRIMARY_KEY
 * constraint of its own.
 */
package com.nhn.android.calendar.database.table;

import java.util.EnumSet;

public class EventChangeTable extends Table {

    public static final String TABLE_NAME = "eventChange";

    @Override
    String getTableName() {
        return TABLE_NAME;
    }

    EventChangeColumn[] allColumns() {
        return EventChangeColumn.values();
    }

    @Override
    EnumSet<EventChangeColumn> getKeyColumns() {
        return EnumSet.of(EventChangeColumn.LOCAL_CALENDAR_ID, EventChangeColumn.LOCAL_SCHEDULE_ID);
    }

    @Override
    Enum[] getColumns() {
        return allColumns();
    }

    public enum EventChangeColumn implements Column {
        BEFORE_CALENDAR_ID("beforeCalendarId", ColumnType.INTEGER, NOT_NULL),
        LOCAL_CALENDAR_ID("localCalendarId", ColumnType.INTEGER, NOT_NULL),
        LOCAL_SCHEDULE_ID("localScheduleId", ColumnType.INTEGER, NOT_NULL),
        SERVER_CALENDAR_ID("serverCalendarId", ColumnType.TEXT),
        EXCEPTION_DATETIME("exceptionDatetime", ColumnType.TEXT),
        /**
         * The constant is CHANGE_STATUS but the stored column name is "status"; code that needs
         * the SQL name has to use getName, not name().
         */
        CHANGE_STATUS("status", ColumnType.INTEGER),
        /**
         * Both timestamps default to CURRENT_TIMESTAMP and are typed NUMERIC, unlike the TEXT
         * datetime columns above.
         */
        REGISTER_DATETIME("registerDatetime", ColumnType.NUMERIC, DEFAULT_TIMESTAMP),
        MODIFY_DATETIME("modifyDatetime", ColumnType.NUMERIC, DEFAULT_TIMESTAMP);

        final String name;
        final ColumnType type;
        final String[] constraints;

        EventChangeColumn(String name, ColumnType type, String... constraints) {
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

/*
 * Describes the "eventNoti" table, whose rows are identified by the combination of event id,
 * schedule time and action type that getKeyColumns returns. No column declares a constraint of its
 * own, and getColumns returns the four constants in declaration order.
 */
package com.nhn.android.calendar.database.table;

import java.util.EnumSet;

public class EventNotiTable extends Table {

    public static final String TABLE_NAME = "eventNoti";

    String getTableName() {
        return TABLE_NAME;
    }

    EventNotiColumn[] allColumns() {
        return EventNotiColumn.values();
    }

    @Override
    EnumSet<EventNotiColumn> getKeyColumns() {
        // The three-part key iterates in declaration order (EVENT_ID, SCHEDULE_TIME, ACTION_TYPE),
        // which here matches the argument order; a fresh set is returned on each call.
        return EnumSet.of(EventNotiColumn.EVENT_ID, EventNotiColumn.SCHEDULE_TIME, EventNotiColumn.ACTION_TYPE);
    }

    @Override
    Enum[] getColumns() {
        return allColumns();
    }

    public enum EventNotiColumn implements Column {
        /**
         * DIRECT_YN stays outside getKeyColumns, so it does not count toward identifying a row.
         */
        EVENT_ID("eventId", ColumnType.INTEGER), SCHEDULE_TIME("scheduleTime", ColumnType.TEXT), ACTION_TYPE(
                "actionType", ColumnType.TEXT), DIRECT_YN("directYN", ColumnType.INTEGER),;

        final String name;
        final ColumnType type;
        final String[] constraints;

        EventNotiColumn(String name, ColumnType type, String... constraints) {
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

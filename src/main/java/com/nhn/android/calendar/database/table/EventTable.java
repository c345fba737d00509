/*
 * Describes the central "event" table: 33 EventColumn constants, an auto-incrementing eventId
 * primary key and two indexes built in getIndexes. getColumns returns the constants in declaration
 * order, which is the column order any consumer sees. getIndexes chains addColumn calls on Index,
 * so each index records its columns and sort directions in the order they are added.
 */
package com.nhn.android.calendar.database.table;

import com.nhn.android.calendar.dao.SortOrder;

import java.util.ArrayList;
import java.util.List;

public class EventTable extends Table {

    public static final String TABLE_NAME = "event";

    String getTableName() {
        return TABLE_NAME;
    }

    EventColumn[] allColumns() {
        return EventColumn.values();
    }

    @Override
    List<Index<EventColumn>> getIndexes() {
        // A fresh ArrayList is built on each call, so a caller can add to it without changing
        // later results.
        List<Index<EventColumn>> indexes = new ArrayList<Index<EventColumn>>();

        // This index sorts descending on startDatetime alone; because the datetimes are stored as
        // TEXT, the ordering is string ordering.
        indexes.add(new Index<EventColumn>("schedule_startdatetime")
                                        .addColumn(EventColumn.START_DATETIME, SortOrder.DESC));
        // This composite index is ascending throughout, in the order calendarId, startDatetime,
        // repeatEndYmd, scheduleType; the order of the chained calls fixes that column order, with
        // calendarId as the leading column.
        indexes.add(new Index<EventColumn>("schedule_byDateRange")
                                        .addColumn(EventColumn.CALENDAR_ID, SortOrder.ASC)
                                        .addColumn(EventColumn.START_DATETIME, SortOrder.ASC)
                                        .addColumn(EventColumn.REPEAT_END_YMD, SortOrder.ASC)
                                        .addColumn(EventColumn.SCHEDULE_TYPE, SortOrder.ASC));

        return indexes;
    }

    @Override
    Enum[] getColumns() {
        return allColumns();
    }

    public enum EventColumn implements Column {
        /**
         * This is the only column here that combines PRIMARY KEY, AUTOINCREMENT and NOT NULL;
         * constraints are passed as varargs and kept in the order they are listed.
         */
        EVENT_ID("eventId", ColumnType.INTEGER, PRIMARY_KEY, AUTOINCREMENT, NOT_NULL),
        CALENDAR_ID("calendarId", ColumnType.INTEGER),
        SCHEDULE_PATH("schedulePath", ColumnType.TEXT),
        SCHEDULE_ID("scheduleId", ColumnType.TEXT),
        SCHEDULE_TYPE("scheduleType", ColumnType.INTEGER),
        START_DATETIME("startDatetime", ColumnType.TEXT),
        END_DATETIME("endDatetime", ColumnType.TEXT),
        DATE_TYPE("dateType", ColumnType.INTEGER),
        CONTENT("content", ColumnType.TEXT),
        IMPORTANT_YN("importantYN", ColumnType.INTEGER),
        COMPLETE_YN("completeYN", ColumnType.INTEGER),
        STICKER_ID("stickerId", ColumnType.INTEGER),
        REPEAT_COMPOSITION_TYPE("repeatComposition", ColumnType.INTEGER),
        /**
         * The SQL name is all lower-case, "recurrenceid", unlike the camelCase names around it.
         */
        RECURRENCE_ID("recurrenceid", ColumnType.TEXT),
        REPEAT_END_YMD("repeatEndYmd", ColumnType.TEXT),
        APPOINTMENT_TYPE("appointmentType", ColumnType.INTEGER),
        NOTIFICATION_YN("notificationYN", ColumnType.INTEGER),
        WAIT_SCHEDULE_YN("waitScheduleYN", ColumnType.INTEGER),
        /**
         * lastUpdateDatetime is TEXT yet defaults to CURRENT_TIMESTAMP, which supplies a text
         * date-time when an insert leaves the column out.
         */
        LAST_UPDATE_DATETIME("lastUpdateDatetime", ColumnType.TEXT, DEFAULT_TIMESTAMP),
        PLACE("place", ColumnType.TEXT),
        BUSY_STATUS("busyStatus", ColumnType.INTEGER),
        UID("uid", ColumnType.TEXT),
        VIEW_SCHEDULE_YN("viewScheduleYN", ColumnType.INTEGER),
        LAST_SYNC_DATETIME("lastSyncDatetime", ColumnType.TEXT),
        COLOR_GROUP_ID("colorGroupId", ColumnType.INTEGER),
        INCLUDE_FILE_YN("includeFileYN", ColumnType.INTEGER),
        /**
         * Only sensitivity defaults to 0, via DEFAULT_ZERO; the other INTEGER columns here have no
         * default.
         */
        SENSITIVITY("sensitivity", ColumnType.INTEGER, DEFAULT_ZERO),
        /**
         * The constant says JOINT_TYPE, but the stored name is "appointmentOptionJoinType".
         */
        APPOINTMENT_OPTION_JOINT_TYPE("appointmentOptionJoinType", ColumnType.INTEGER),
        GOAL_TYPE("goalType", ColumnType.INTEGER),
        START_TIMEZONE("startTimezone", ColumnType.TEXT),
        END_TIMEZONE("endTimezone", ColumnType.TEXT),
        CREATE_DATE("createDate", ColumnType.TEXT),
        E_TAG("eTag", ColumnType.TEXT),;
        ;

        final String name;
        final ColumnType type;
        final String[] constraints;

        EventColumn(String name, ColumnType type, String... constraints) {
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

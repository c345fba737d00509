/*
 * Describes the "eventDetail" table, which holds one row of extra fields per event id, with
 * eventId as its primary key and every other column an unconstrained TEXT or INTEGER. getColumns
 * returns the EventDetailColumn constants in declaration order.
 */
package com.nhn.android.calendar.database.table;

public class EventDetailTable extends Table {

    public static final String TABLE_NAME = "eventDetail";

    @Override
    String getTableName() {
        return TABLE_NAME;
    }

    EventDetailColumn[] allColumns() {
        return EventDetailColumn.values();
    }

    @Override
    Enum[] getColumns() {
        return allColumns();
    }

    public enum EventDetailColumn implements Column {
        EVENT_ID("eventId", ColumnType.INTEGER, PRIMARY_KEY),
        MASTER_EMAIL("masterEmail", ColumnType.TEXT),
        /**
         * The SQL name is "masterNickname" with a lower-case n, though the constant splits it as
         * NICK_NAME.
         */
        MASTER_NICK_NAME("masterNickname", ColumnType.TEXT),
        MEMO_CONTENT("memoContent", ColumnType.TEXT),
        MAP("map", ColumnType.TEXT),
        SCRAP_LINK("scrapLink", ColumnType.TEXT),
        SCRAP_TITLE("scrapTitle", ColumnType.TEXT),
        WRITER("writer", ColumnType.TEXT),
        SHORT_URL("shortUrl", ColumnType.TEXT),
        GOAL_STATUS("goalStatus", ColumnType.INTEGER),
        ANNIVERSARY_DATE("anniversaryDate", ColumnType.TEXT),
        ;

        /**
         * Unlike most of these column enums, the fields here are private, so callers read them
         * only through the Column getters.
         */
        private final String name;
        private final ColumnType type;
        private final String[] constraints;

        EventDetailColumn(String name, ColumnType type, String... constraint) {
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

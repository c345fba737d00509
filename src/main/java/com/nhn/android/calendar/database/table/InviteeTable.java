/*
 * Describes the "invitee" table, whose rows getKeyColumns identifies by eventId and email
 * together. Only eventId is NOT NULL and no column is a primary key; getColumns returns the five
 * InviteeColumn constants in declaration order.
 */
package com.nhn.android.calendar.database.table;

import java.util.EnumSet;

public class InviteeTable extends Table {

    public static final String TABLE_NAME = "invitee";

    @Override
    String getTableName() {
        return TABLE_NAME;
    }

    InviteeColumn[] allColumns() {
        return InviteeColumn.values();
    }

    @Override
    EnumSet<InviteeColumn> getKeyColumns() {
        // A new set is returned on each call, and it iterates EVENT_ID then EMAIL, their
        // declaration order.
        return EnumSet.of(InviteeColumn.EVENT_ID, InviteeColumn.EMAIL);
    }

    @Override
    Enum[] getColumns() {
        return allColumns();
    }

    public enum InviteeColumn implements Column {
        EVENT_ID("eventId", ColumnType.INTEGER, NOT_NULL),
        EMAIL("email", ColumnType.TEXT),
        ATTENDEE_TYPE("attendeeType", ColumnType.INTEGER),
        /**
         * The column is called "name", the same word as the enum's own name field, but getName
         * returns this string, not the constant's name() value NAME.
         */
        NAME("name", ColumnType.TEXT),
        REPLY_STATUS("replyStatus", ColumnType.INTEGER),;

        final String name;
        final ColumnType type;
        final String[] constraints;

        InviteeColumn(String name, ColumnType type, String... constraints) {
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

/*
 * Describes the "rejectReason" table, which holds at most one reason string per event because
 * eventId is its primary key. getColumns returns the two RejectReasonColumn constants in
 * declaration order.
 */
package com.nhn.android.calendar.database.table;

public class RejectReasonTable extends Table {

    public static final String TABLE_NAME = "rejectReason";

    String getTableName() {
        return TABLE_NAME;
    }

    RejectReasonColumn[] allColumns() {
        return RejectReasonColumn.values();
    }

    @Override
    Enum[] getColumns() {
        return allColumns();
    }

    public enum RejectReasonColumn implements Column {
        /**
         * REASON has no constraints, so its constraints array is empty rather than null, as with
         * any varargs call given no extra arguments.
         */
        EVENT_ID("eventId", ColumnType.INTEGER, PRIMARY_KEY), REASON("reason", ColumnType.TEXT),;

        final String name;
        final ColumnType type;
        final String[] constraints;

        RejectReasonColumn(String name, ColumnType type, String... constraint) {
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

/*
 * Describes the "localAlarm" table, whose rows getKeyColumns identifies by type, key and method
 * together, while none of the four columns declares a constraint. getColumns returns the
 * LocalAlarmColumn constants in declaration order.
 */
package com.nhn.android.calendar.database.table;

import java.util.EnumSet;

public class LocalAlarmTable extends Table {

    public static final String TABLE_NAME = "localAlarm";

    String getTableName() {
        return TABLE_NAME;
    }

    LocalAlarmColumn[] allColumns() {
        return LocalAlarmColumn.values();
    }

    @Override
    EnumSet<LocalAlarmColumn> getKeyColumns() {
        // EnumSet ignores argument order, so this set iterates KEY, TYPE, METHOD (the declaration
        // order) even though TYPE is passed first.
        return EnumSet.of(LocalAlarmColumn.TYPE, LocalAlarmColumn.KEY, LocalAlarmColumn.METHOD);
    }

    @Override
    Enum[] getColumns() {
        return allColumns();
    }

    public enum LocalAlarmColumn implements Column {
        /**
         * Here modifyDatetime is TEXT with no default, unlike the NUMERIC defaulted timestamp in
         * localAlarmHistory.
         */
        KEY("key", ColumnType.INTEGER), TYPE("type", ColumnType.INTEGER), METHOD("method", ColumnType.INTEGER), MODIFY_DATETIME(
                "modifyDatetime", ColumnType.TEXT),;

        final String name;
        final ColumnType type;
        final String[] constraints;

        LocalAlarmColumn(String name, ColumnType type, String... constraints) {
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

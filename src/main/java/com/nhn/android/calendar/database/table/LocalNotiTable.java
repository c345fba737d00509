/*
 * Describes the "localNoti" table, keyed by the pair of key and type from getKeyColumns, with a
 * status column and a modification time; no column declares a constraint. getColumns returns the
 * LocalNotiColumn constants in declaration order.
 */
package com.nhn.android.calendar.database.table;

import java.util.EnumSet;

public class LocalNotiTable extends Table {

    public static final String TABLE_NAME = "localNoti";

    String getTableName() {
        return TABLE_NAME;
    }

    LocalNotiColumn[] allColumns() {
        return LocalNotiColumn.values();
    }

    @Override
    EnumSet<LocalNotiColumn> getKeyColumns() {
        // The set iterates KEY then TYPE; STATUS is declared between them but is not part of the
        // key.
        return EnumSet.of(LocalNotiColumn.KEY, LocalNotiColumn.TYPE);
    }

    @Override
    Enum[] getColumns() {
        return allColumns();
    }

    public enum LocalNotiColumn implements Column {
        /**
         * modifyDatetime is TEXT with no default, so it holds whatever the writer stores.
         */
        KEY("key", ColumnType.INTEGER), STATUS("status", ColumnType.INTEGER), TYPE("type", ColumnType.INTEGER), MODIFY_DATETIME(
                "modifyDatetime", ColumnType.TEXT),;

        final String name;
        final ColumnType type;
        final String[] constraints;

        LocalNotiColumn(String name, ColumnType type, String... constraints) {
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

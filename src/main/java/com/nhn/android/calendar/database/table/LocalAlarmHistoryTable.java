/*
 * Describes the "localAlarmHistory" table of eight columns, with no primary key and no key set,
 * since getKeyColumns is not overridden and so returns null. getColumns returns the
 * LocalAlarmHistoryColumn constants in declaration order.
 */
package com.nhn.android.calendar.database.table;

public class LocalAlarmHistoryTable extends Table {

    public static final String TABLE_NAME = "localAlarmHistory";

    String getTableName() {
        return TABLE_NAME;
    }

    LocalAlarmHistoryColumn[] allColumns() {
        return LocalAlarmHistoryColumn.values();
    }

    @Override
    Enum[] getColumns() {
        return allColumns();
    }

    public enum LocalAlarmHistoryColumn implements Column {
        /**
         * Only modifyDatetime has a constraint, a CURRENT_TIMESTAMP default on a NUMERIC column;
         * time is a plain INTEGER with no default, so it stays NULL unless the insert sets it.
         */
        KEY("key", ColumnType.INTEGER), TYPE("type", ColumnType.INTEGER), DATA("data", ColumnType.TEXT), MODIFY_DATETIME(
                "modifyDatetime", ColumnType.NUMERIC, DEFAULT_TIMESTAMP), TIME("time", ColumnType.INTEGER), TICKER(
                "ticker", ColumnType.TEXT), TITLE("title", ColumnType.TEXT), BODY("body", ColumnType.TEXT),;

        final String name;
        final ColumnType type;
        final String[] constraints;

        LocalAlarmHistoryColumn(String name, ColumnType type, String... constraints) {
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

/*
 * Describes a two-column key/value table named "configuration": getTableName supplies the name and
 * getColumns hands back the ConfigurationColumn constants, whose declaration order is the column
 * order.
 */
package com.nhn.android.calendar.database.table;

public class ConfigurationTable extends Table {

    public static final String TABLE_NAME = "configuration";

    String getTableName() {
        return TABLE_NAME;
    }

    ConfigurationColumn[] allColumns() {
        return ConfigurationColumn.values();
    }

    @Override
    Enum[] getColumns() {
        return allColumns();
    }

    public enum ConfigurationColumn implements Column {
        /**
         * KEY is a TEXT primary key that may not be null, so each key string appears at most once;
         * VALUE is given no constraints and so gets an empty constraints array.
         */
        KEY("key", ColumnType.TEXT, PRIMARY_KEY, NOT_NULL), VALUE("value", ColumnType.TEXT),
        ;

        final String name;
        final ColumnType type;
        final String[] constraints;

        ConfigurationColumn(String name, ColumnType type, String... constraint) {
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

/*
 * Declares the timezoneCountry table: an auto-increment countryId and five NOT NULL country name
 * columns suffixed Ko, Ja, En, Zhhans and Zhhant. TableCreator builds it with the SHARE storage
 * tables; getColumns returns allColumns in declaration order.
 */
package com.nhn.android.calendar.database.table;

public class TimezoneCountryTable extends Table<TimezoneCountryTable.TimezoneCountryColumn> {
    public enum TimezoneCountryColumn implements Table.Column {
        /**
         * Becomes "countryId INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT". SQLite assigns an id
         * when none is given and does not reuse the ids of deleted rows.
         */
        COUNTRY_ID("countryId", ColumnType.INTEGER, "NOT NULL", "PRIMARY KEY", "AUTOINCREMENT"),
        COUNTRY_KO("countryKo", ColumnType.TEXT, "NOT NULL"),
        COUNTRY_JA("countryJa", ColumnType.TEXT, "NOT NULL"),
        COUNTRY_EN("countryEn", ColumnType.TEXT, "NOT NULL"),
        COUNTRY_ZHHANS("countryZhhans", ColumnType.TEXT, "NOT NULL"),
        COUNTRY_ZHHANT("countryZhhant", ColumnType.TEXT, "NOT NULL");

        final String name;
        final ColumnType type;
        final String[] constraints;

        /**
         * Constraint strings keep their given order in the generated column definition.
         */
        TimezoneCountryColumn(String name, ColumnType type, String... constraints) {
            this.name = name;
            this.type = type;
            this.constraints = constraints;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public ColumnType getType() {
            return type;
        }

        @Override
        public String[] getConstraints() {
            return constraints;
        }
    }

    public static final String TABLE_NAME = "timezoneCountry";

    @Override
    String getTableName() {
        return TABLE_NAME;
    }

    @Override
    TimezoneCountryColumn[] getColumns() {
        return allColumns();
    }
    
    TimezoneCountryColumn[] allColumns() {
        return TimezoneCountryColumn.values();
    }

}

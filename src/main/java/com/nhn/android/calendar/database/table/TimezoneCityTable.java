/*
 * Declares the timezoneCity table. It has an auto-increment cityId, a countryId, a timezone text
 * and five city name columns suffixed Ko, Ja, En, Zhhans and Zhhant. Every column is NOT NULL.
 * TableCreator builds it with the SHARE storage tables, taking the columns from getColumns in
 * declaration order.
 */
package com.nhn.android.calendar.database.table;

public class TimezoneCityTable extends Table<TimezoneCityTable.TimezoneCityColumn> {
    public enum TimezoneCityColumn implements Table.Column {
        /**
         * The constraints are emitted in order as "cityId INTEGER NOT NULL PRIMARY KEY
         * AUTOINCREMENT"; SQLite accepts AUTOINCREMENT only on an INTEGER PRIMARY KEY column.
         */
        CITY_ID("cityId", ColumnType.INTEGER, "NOT NULL", "PRIMARY KEY", "AUTOINCREMENT"),
        /**
         * No foreign key is declared, so this schema checks no reference from countryId to
         * timezoneCountry.
         */
        COUNTRY_ID("countryId", ColumnType.INTEGER, "NOT NULL"),
        TIMEZONE("timezone", ColumnType.TEXT, "NOT NULL"),
        CITY_KO("cityKo", ColumnType.TEXT, "NOT NULL"),
        CITY_JA("cityJa", ColumnType.TEXT, "NOT NULL"),
        CITY_EN("cityEn", ColumnType.TEXT, "NOT NULL"),
        CITY_ZHHANS("cityZhhans", ColumnType.TEXT, "NOT NULL"),
        CITY_ZHHANT("cityZhhant", ColumnType.TEXT, "NOT NULL");

        final String name;
        final ColumnType type;
        final String[] constraints;

        TimezoneCityColumn(String name, ColumnType type, String... constraints) {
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

    public static final String TABLE_NAME = "timezoneCity";

    @Override
    String getTableName() {
        return TABLE_NAME;
    }

    @Override
    TimezoneCityColumn[] getColumns() {
        return allColumns();
    }
    
    TimezoneCityColumn[] allColumns() {
        return TimezoneCityColumn.values();
    }


}

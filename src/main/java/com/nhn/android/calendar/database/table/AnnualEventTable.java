/*
 * Describes the annualEvent table to the shared table builder: six columns, a composite key over
 * the id and date columns, and one descending index on the date. TableCreator reads getTableName,
 * getColumns, getKeyColumns and getIndexes, in that order, to build and run the CREATE TABLE and
 * CREATE INDEX statements.
 */
package com.nhn.android.calendar.database.table;

import com.nhn.android.calendar.dao.SortOrder;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class AnnualEventTable extends Table<AnnualEventTable.AnnualEventColumn> {
    /**
     * Declaration order here is the column order of the created table, since getColumns returns
     * values(); code that reads columns by ordinal depends on it.
     */
    public enum AnnualEventColumn implements Table.Column {
        ANNUAL_EVENT_ID("annualEventId", ColumnType.INTEGER, "NOT NULL"),
        ANNUAL_EVENT_TYPE("annualEventType", ColumnType.INTEGER),
        ANNUAL_EVENT_NAME("annualEventName", ColumnType.TEXT),
        ANNUAL_EVENT_DATE("annualEventDate", ColumnType.TEXT),
        LUNAR_DATE("lunarDate", ColumnType.TEXT),
        COUNTRY_CODE("countryCode", ColumnType.TEXT);

        final String name;
        final ColumnType type;
        final String[] constraints;

        /**
         * Extra strings follow the type in the column definition, e.g. "annualEventId INTEGER NOT
         * NULL"; with none given the array is empty, not null.
         */
        AnnualEventColumn(String name, ColumnType type, String... constraints) {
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

    public static final String TABLE_NAME = "annualEvent";

    @Override
    String getTableName() {
        return TABLE_NAME;
    }

    @Override
    AnnualEventColumn[] getColumns() {
        return AnnualEventColumn.values();
    }

    @Override
    EnumSet<AnnualEventColumn> getKeyColumns() {
        return EnumSet.of(AnnualEventColumn.ANNUAL_EVENT_ID, AnnualEventColumn.ANNUAL_EVENT_DATE);
    }

    @Override
    List<Index<AnnualEventColumn>> getIndexes() {
        // Produces CREATE INDEX idx_holidayDate ON annualEvent (annualEventDate DESC ) once the
        // table exists.
        ArrayList<Index<AnnualEventColumn>> indexes = new ArrayList<Index<AnnualEventColumn>>();
        indexes.add(new Index<AnnualEventColumn>("idx_holidayDate").addColumn(AnnualEventColumn.ANNUAL_EVENT_DATE, SortOrder.DESC));
        return indexes;
    }
}

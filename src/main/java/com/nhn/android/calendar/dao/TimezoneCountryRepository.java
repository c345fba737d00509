/*
 * Reads country names from the timezoneCountry table of the SHARE store, keyed by country id, and
 * can also list every country sorted by a chosen column. Single values come back as the first
 * column's string, or null when no row matches.
 */
package com.nhn.android.calendar.dao;

import android.database.Cursor;

import com.nhn.android.calendar.db.ContentRepository.StorageType;
import com.nhn.android.calendar.model.CountryItem;
import com.nhn.android.calendar.db.mapper.CountryMapper;
import com.nhn.android.calendar.db.mapper.FirstColumnStringMapper;
import com.nhn.android.calendar.database.table.TimezoneCountryTable.TimezoneCountryColumn;

import java.util.ArrayList;

public class TimezoneCountryRepository extends ContentRepository {

    public TimezoneCountryRepository() {
        super(StorageType.SHARE);
    }

    @Override
    protected String getTableName() {
        return "timezoneCountry";
    }

    public String findCountryKo(int countryId) {
        String[] selectColumns = new String[] { TimezoneCountryColumn.COUNTRY_KO.getName() };
        Query.Builder builder = new Query.Builder()
                .addWhereEquals(TimezoneCountryColumn.COUNTRY_ID, String.valueOf(countryId));
        return findOne(new FirstColumnStringMapper(), selectColumns, builder.build());
    }

    /**
     * column is a raw name placed into the projection, so it must name a real column of this
     * table.
     */
    public String findColumnByCountryId(String column, int countryId) {
        String[] selectColumns = new String[] { column };
        Query.Builder builder = new Query.Builder()
                .addWhereEquals(TimezoneCountryColumn.COUNTRY_ID, String.valueOf(countryId));
        return findOne(new FirstColumnStringMapper(), selectColumns, builder.build());
    }

    /**
     * The ascending sort on column is passed in the having entry, and no where filter is set.
     */
    public ArrayList<CountryItem> findAllSorted(TimezoneCountryColumn column) {
        Query query = new Query.Builder()
                .addHaving(column, SortOrder.ASC)
                .build();
        return findListByColumns(new CountryMapper(), null, query);
    }

    /**
     * Cursor form of findColumnByCountryId; the caller must close it.
     */
    public Cursor queryColumnByCountryId(String column, int countryId) {
        String[] selectColumns = new String[] { column };
        Query.Builder builder = new Query.Builder()
                .addWhereEquals(TimezoneCountryColumn.COUNTRY_ID, String.valueOf(countryId));
        return queryWithColumns(selectColumns, builder.build());
    }
}

/*
 * Copies one timezone-country row, read with its columns starting at index 0, into a new
 * CountryItem. The country id is read as an int and each of the five localized names as a string,
 * at their TimezoneCountryColumn ordinals.
 */
package com.nhn.android.calendar.db.mapper;

import android.database.Cursor;

import com.nhn.android.calendar.model.CountryItem;
import com.nhn.android.calendar.database.table.TimezoneCountryTable.TimezoneCountryColumn;

public class CountryMapper implements CursorMapper<CountryItem> {

    @Override
    public CountryItem map(Cursor cursor) {
        CountryItem countryItem = new CountryItem();

        TimezoneCountryColumn column = TimezoneCountryColumn.COUNTRY_ID;
        countryItem.countryId = cursor.getInt(column.ordinal());

        // No locale choice is made here. CityMapper picks one name from these same columns,
        // shifted past the city columns.
        column = TimezoneCountryColumn.COUNTRY_KO;
        countryItem.countryKo = cursor.getString(column.ordinal());

        column = TimezoneCountryColumn.COUNTRY_JA;
        countryItem.countryJa = cursor.getString(column.ordinal());

        column = TimezoneCountryColumn.COUNTRY_EN;
        countryItem.countryEn = cursor.getString(column.ordinal());

        column = TimezoneCountryColumn.COUNTRY_ZHHANS;
        countryItem.countryZhHans = cursor.getString(column.ordinal());

        column = TimezoneCountryColumn.COUNTRY_ZHHANT;
        countryItem.countryZhHant = cursor.getString(column.ordinal());

        return countryItem;
    }

}

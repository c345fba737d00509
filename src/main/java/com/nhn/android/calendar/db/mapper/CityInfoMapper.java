/*
 * Copies one timezone-city row into a new CityItem. Both ids are read as ints and the timezone and
 * localized city names as strings, each at the index given by its TimezoneCityColumn ordinal with
 * no offset.
 */
package com.nhn.android.calendar.db.mapper;

import android.database.Cursor;

import com.nhn.android.calendar.model.CityItem;
import com.nhn.android.calendar.database.table.TimezoneCityTable.TimezoneCityColumn;

public class CityInfoMapper implements CursorMapper<CityItem> {

    @Override
    public CityItem map(Cursor cursor) {
        CityItem cityItem = new CityItem();

        TimezoneCityColumn column = TimezoneCityColumn.CITY_ID;
        cityItem.cityId = cursor.getInt(column.ordinal());

        column = TimezoneCityColumn.COUNTRY_ID;
        cityItem.countryId = cursor.getInt(column.ordinal());

        column = TimezoneCityColumn.TIMEZONE;
        cityItem.timezone = cursor.getString(column.ordinal());

        column = TimezoneCityColumn.CITY_KO;
        // All five localized city names are copied, so this result does not depend on the device
        // locale, unlike the single name chosen in CityMapper.
        cityItem.cityKo = cursor.getString(column.ordinal());

        column = TimezoneCityColumn.CITY_JA;
        cityItem.cityJa = cursor.getString(column.ordinal());

        column = TimezoneCityColumn.CITY_EN;
        cityItem.cityEn = cursor.getString(column.ordinal());

        column = TimezoneCityColumn.CITY_ZHHANS;
        cityItem.cityZhHans = cursor.getString(column.ordinal());

        column = TimezoneCityColumn.CITY_ZHHANT;
        cityItem.cityZhHant = cursor.getString(column.ordinal());

        return cityItem;
    }

}

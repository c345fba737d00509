/*
 * Looks up cities for time zone handling in the timezoneCity table of the SHARE store: by country,
 * by name, by time zone id, and the country id or localized city name for a zone. Column-based
 * lookups go through findOne or findListByColumns. The name and zone-id lookups run SQL held in
 * string resources. findOrCreateByTimezoneId never returns null, because it builds a TimeZoneInfo
 * from java.util.TimeZone when the table has no match.
 */
package com.nhn.android.calendar.dao;

import android.database.Cursor;

import com.nhn.android.calendar.common.LocaleUtil;
import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.db.ContentRepository.StorageType;
import com.nhn.android.calendar.model.CityItem;
import com.nhn.android.calendar.db.mapper.CityInfoMapper;
import com.nhn.android.calendar.db.mapper.CityMapper;
import com.nhn.android.calendar.db.mapper.FirstColumnStringMapper;
import com.nhn.android.calendar.db.mapper.IntegerMapper;
import com.nhn.android.calendar.database.table.TimezoneCityTable.TimezoneCityColumn;
import com.nhn.android.works.calendar.R;
import com.nhn.android.calendar.ui.write.TimeZoneInfo;

import java.util.ArrayList;
import java.util.TimeZone;

public class TimezoneCityRepository extends ContentRepository {
    public TimezoneCityRepository() {
        super(StorageType.SHARE);
    }

    @Override
    protected String getTableName() {
        return "timezoneCity";
    }

    /**
     * orderColumn sets an ascending sort through the having entry, so the caller chooses which
     * column orders the list.
     */
    public ArrayList<CityItem> findCitiesByCountryId(int countryId, TimezoneCityColumn orderColumn) {
        Query query = new Query.Builder()
                .addWhereEquals(TimezoneCityColumn.COUNTRY_ID, String.valueOf(countryId))
                .addHaving(orderColumn, SortOrder.ASC)
                .build();

        return findListByColumns(new CityInfoMapper(), null, query);
    }

    /**
     * The resource SQL is bound with ten arguments, all equal to name. The array size has to match
     * the number of placeholders in that SQL.
     */
    public ArrayList<TimeZoneInfo> findCitiesLikeName(String name) {
        Query query = Query.create();
        String[] args = new String[10];
        for (int i = 0; i < 10; i++) {
            args[i] = name;
        }

        query.selectionArgs = args;
        return findListById(new CityMapper(), R.string.select_timezone_info_like_name, query);
    }

    /**
     * With no row for the id, the info is built from the JDK zone instead: its ID and display
     * name, with an empty city name.
     */
    public TimeZoneInfo findOrCreateByTimezoneId(String timezoneId) {
        Query query = Query.create();
        query.selectionArgs = new String[] { timezoneId };
        TimeZoneInfo timeZoneInfo = findById(new CityMapper(), R.string.select_timezone_info_by_timezone_id, query);
        if (timeZoneInfo == null) {
            timeZoneInfo = new TimeZoneInfo();
            TimeZone timeZone = TimeZone.getTimeZone(timezoneId);
            if (timeZone == null) {
                timeZone = TimeZoneManager.getInstance().getTimeZone();
            }
            timeZoneInfo.zoneId = timeZone.getID();
            timeZoneInfo.label = timeZone.getDisplayName();
            timeZoneInfo.name = "";
        }
        return timeZoneInfo;
    }

    /**
     * Reads only the country id column; -1 stands for no matching row.
     */
    public int findCountryIdByTimezone(String timezoneId) {
        Query query = new Query.Builder().addWhereEquals(TimezoneCityColumn.TIMEZONE, timezoneId).build();
        Integer countryId = findOne(new IntegerMapper(),
                new String[] { TimezoneCityColumn.COUNTRY_ID.getName() }, query);
        return countryId == null ? -1 : countryId;
    }

    /**
     * Same filter and column as findCountryIdByTimezone, but returns the open cursor for the
     * caller to close.
     */
    public Cursor queryCountryIdByTimezone(String timezoneId) {
        Query query = new Query.Builder().addWhereEquals(TimezoneCityColumn.TIMEZONE, timezoneId).build();
        return queryWithColumns(new String[] { TimezoneCityColumn.COUNTRY_ID.getName() }, query);
    }

    /**
     * The city column is chosen from the locale: Chinese takes the simplified Chinese column, then
     * Japanese and Korean, and any other locale takes English. Returns null when no row has this
     * zone.
     */
    public String findCityNameByTimezone(String timezone) {
        Query query = new Query.Builder().addWhereEquals(TimezoneCityColumn.TIMEZONE, timezone).build();

        String name = TimezoneCityColumn.CITY_EN.getName();
        if (LocaleUtil.isChinese()) {
            name = TimezoneCityColumn.CITY_ZHHANS.getName();
        } else if (LocaleUtil.isJapanese()) {
            name = TimezoneCityColumn.CITY_JA.getName();
        } else if (LocaleUtil.isKorean()) {
            name = TimezoneCityColumn.CITY_KO.getName();
        }

        return findOne(new FirstColumnStringMapper(), new String[] { name }, query);
    }

}

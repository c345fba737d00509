/*
 * Reads the country and city timezone tables and converts between timezone keys, country ids, city
 * ids and display names. Country lists are localized by choosing one name column from the current
 * locale. The city map and the id-to-name lookup use Korean columns. Each instance creates its own
 * three DAO objects and passes each query straight to one of them, so the methods need no call
 * order.
 */
package com.nhn.android.calendar.data;

import android.database.Cursor;
import android.text.TextUtils;

import com.nhn.android.calendar.database.table.TimezoneCityTable;
import com.nhn.android.calendar.database.table.TimezoneCountryTable;
import com.nhn.android.calendar.dao.TimezoneCityRepository;
import com.nhn.android.calendar.dao.TimezoneCountryRepository;
import com.nhn.android.calendar.dao.TimezoneFixRepository;
import com.nhn.android.calendar.model.CityItem;
import com.nhn.android.calendar.model.CountryItem;
import com.nhn.android.calendar.common.LocaleUtil;
import com.nhn.android.calendar.ui.write.TimeZoneInfo;
import com.nhn.android.calendar.util.TimeZoneUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class LocationRepository {
    private TimezoneCountryRepository countryStore = new TimezoneCountryRepository();
    private TimezoneCityRepository cityStore = new TimezoneCityRepository();
    private TimezoneFixRepository fixedTimezoneStore = new TimezoneFixRepository();

    /**
     * Appends the normalized zone right after the city name, with no separator; city "Seoul" and a
     * normalized zone "X" give "SeoulX".
     */
    private String buildKey(String city, String timeZone) {
        String key = TimeZoneUtils.normalizeZone(timeZone);
        StringBuilder builder = new StringBuilder();
        builder.append(city).append(key);
        return builder.toString();
    }

    /**
     * Tests English, Japanese, Chinese and Taiwanese in that order and takes the first match; any
     * other locale keeps the Korean column.
     */
    private TimezoneCountryTable.TimezoneCountryColumn getCountryCode() {
        TimezoneCountryTable.TimezoneCountryColumn countryCode = TimezoneCountryTable.TimezoneCountryColumn.COUNTRY_KO;
        if (LocaleUtil.isEnglish()) {
            countryCode = TimezoneCountryTable.TimezoneCountryColumn.COUNTRY_EN;
        } else if (LocaleUtil.isJapanese()) {
            countryCode = TimezoneCountryTable.TimezoneCountryColumn.COUNTRY_JA;
        } else if (LocaleUtil.isChinese()) {
            countryCode = TimezoneCountryTable.TimezoneCountryColumn.COUNTRY_ZHHANS;
        } else if (LocaleUtil.isTaiwanese()) {
            countryCode = TimezoneCountryTable.TimezoneCountryColumn.COUNTRY_ZHHANT;
        }
        return countryCode;
    }

    /**
     * Returns the Korean city column for every cityId; the argument does not change the result.
     */
    private TimezoneCityTable.TimezoneCityColumn getCityCode(int cityId) {
        return TimezoneCityTable.TimezoneCityColumn.CITY_KO;
    }

    public String getCityName(int id) {
        String key = TimezoneCountryTable.TimezoneCountryColumn.COUNTRY_KO.getName();
        return countryStore.findColumnByCountryId(key, id);
    }

    /**
     * LinkedHashMap keeps the order that findAllSorted returns. A repeated countryId keeps its
     * first position but takes the later name.
     */
    public LinkedHashMap<Integer, String> getCountries() {
        TimezoneCountryTable.TimezoneCountryColumn countryColumn = getCountryCode();
        ArrayList<CountryItem> result = countryStore.findAllSorted(countryColumn);
        LinkedHashMap<Integer, String> countries = new LinkedHashMap<Integer, String>();
        for (CountryItem country : result) {
            countries.put(country.countryId, country.getCountryName(countryColumn.getName()));
        }
        return countries;
    }

    public ArrayList<TimeZoneInfo> getDistricts(String city) {
        return cityStore.findCitiesLikeName(city);
    }

    public TimeZoneInfo getDistrict(String timeZone) {
        return cityStore.findOrCreateByTimezoneId(timeZone);
    }

    /**
     * Keys the country's cities by cityId in DAO order, using the Korean column. A repeated cityId
     * keeps only the last item.
     */
    public LinkedHashMap<Integer, CityItem> getCityMap(int cityId) {
        TimezoneCityTable.TimezoneCityColumn cityColumn = getCityCode(cityId);
        ArrayList<CityItem> result = cityStore.findCitiesByCountryId(cityId, cityColumn);
        LinkedHashMap<Integer, CityItem> cities = new LinkedHashMap<Integer, CityItem>();
        for (CityItem city : result) {
            cities.put(city.cityId, city);
        }
        return cities;
    }

    /**
     * Resolves a timezone key to an id, then reads the Korean country-table name for it. An id of
     * zero or below gives null without a second query.
     */
    public String getCityNameByKey(String key) {
        int countryId = findCityId(key);
        return countryId > 0 ? getCityName(countryId) : null;
    }

    public int findCityId(String city) {
        return cityStore.findCountryIdByTimezone(city);
    }

    public Cursor getDistrictCursor(String key) {
        return cityStore.queryCountryIdByTimezone(key);
    }

    /**
     * When no city name is stored for the key, the fixed-timezone table supplies the zone used in
     * the key; otherwise the key itself is the zone.
     */
    public String getLocalizedName(String key) {
        String city = cityStore.findCityNameByTimezone(key);

        String timeZone = key;
        if (TextUtils.isEmpty(city)) {
            timeZone = fixedTimezoneStore.findFixedTimezone(key);
        }
        return buildKey(city, timeZone);
    }
}

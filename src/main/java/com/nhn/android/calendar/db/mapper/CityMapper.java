/*
 * Builds a TimeZoneInfo from a joined row in which the timezone-city columns come first, in enum
 * order, followed by the timezone-country columns. The zone id always comes from the city part.
 * One language is then picked for both the city label and the country name, using locale flags
 * captured when the mapper is constructed.
 */
package com.nhn.android.calendar.db.mapper;

import android.database.Cursor;

import com.nhn.android.calendar.common.LocaleUtil;
import com.nhn.android.calendar.database.table.TimezoneCityTable;
import com.nhn.android.calendar.database.table.TimezoneCountryTable;
import com.nhn.android.calendar.ui.write.TimeZoneInfo;

public class CityMapper implements CursorMapper<TimeZoneInfo> {

    // Country columns follow the city columns in the joined row.
    private static final int cityColumnCount = TimezoneCityTable.TimezoneCityColumn.values().length;

    private boolean isKorean;
    private boolean isJapanese;
    private boolean isChineseSimplified;

    /**
     * The locale is read only here, so an instance keeps the language it was created with even if
     * the device locale changes later. A new mapper picks up such a change.
     */
    public CityMapper() {
        isKorean = LocaleUtil.isKorean();
        isJapanese = LocaleUtil.isJapanese();
        isChineseSimplified = LocaleUtil.isChinese();
    }

    @Override
    public TimeZoneInfo map(Cursor cursor) {
        TimeZoneInfo timeZoneInfo = new TimeZoneInfo();
        timeZoneInfo.zoneId = cursor.getString(TimezoneCityTable.TimezoneCityColumn.TIMEZONE.ordinal());

        // Flags are tested in the order Korean, Japanese, Chinese, with English as the fallback,
        // and the Chinese branch reads the ZHHANS columns. Country indexes are shifted past the
        // city part: with 8 city constants, a country ordinal of 1 would be read at index 9.
        if (isKorean) {
            timeZoneInfo.label = cursor.getString(TimezoneCityTable.TimezoneCityColumn.CITY_KO.ordinal());
            timeZoneInfo.name = cursor.getString(TimezoneCountryTable.TimezoneCountryColumn.COUNTRY_KO.ordinal() + cityColumnCount);
        } else if (isJapanese) {
            timeZoneInfo.label = cursor.getString(TimezoneCityTable.TimezoneCityColumn.CITY_JA.ordinal());
            timeZoneInfo.name = cursor.getString(TimezoneCountryTable.TimezoneCountryColumn.COUNTRY_JA.ordinal() + cityColumnCount);
        } else if (isChineseSimplified) {
            timeZoneInfo.label = cursor.getString(TimezoneCityTable.TimezoneCityColumn.CITY_ZHHANS.ordinal());
            timeZoneInfo.name = cursor.getString(TimezoneCountryTable.TimezoneCountryColumn.COUNTRY_ZHHANS.ordinal() + cityColumnCount);
        } else {
            timeZoneInfo.label = cursor.getString(TimezoneCityTable.TimezoneCityColumn.CITY_EN.ordinal());
            timeZoneInfo.name = cursor.getString(TimezoneCountryTable.TimezoneCountryColumn.COUNTRY_EN.ordinal() + cityColumnCount);
        }

        return timeZoneInfo;
    }
}

/*
 * Holds one timezone city row with its city id, country id, timezone and names in five languages.
 * It converts the row to ContentValues for the timezone city table and picks the display name for
 * the current locale.
 */
package com.nhn.android.calendar.model;

import android.content.ContentValues;

import com.nhn.android.calendar.database.table.TimezoneCityTable.TimezoneCityColumn;
import com.nhn.android.calendar.common.LocaleUtil;

public class CityItem implements ContentValuesSource {

    /**
     * Public fields are filled directly by callers; no constructor sets them.
     */
    public int cityId;
    public int countryId;
    public String timezone;
    public String cityKo; 
    public String cityJa;
    public String cityEn;
    public String cityZhHans;
    public String cityZhHant;
    
    @Override
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put(TimezoneCityColumn.CITY_ID.getName(), cityId);
        cv.put(TimezoneCityColumn.COUNTRY_ID.getName(), countryId);
        cv.put(TimezoneCityColumn.TIMEZONE.getName(), timezone);
        cv.put(TimezoneCityColumn.CITY_KO.getName(), cityKo);
        cv.put(TimezoneCityColumn.CITY_JA.getName(), cityJa);
        cv.put(TimezoneCityColumn.CITY_EN.getName(), cityEn);
        cv.put(TimezoneCityColumn.CITY_ZHHANS.getName(), cityZhHans);
        cv.put(TimezoneCityColumn.CITY_ZHHANT.getName(), cityZhHant);
        return cv;
    }
    
    /**
     * Locales are checked in a fixed order, Japanese, English, Chinese, Taiwanese, and the first
     * match wins. A locale for which both isChinese and isTaiwanese report true therefore gets
     * cityZhHans, and the result is null if the chosen field was never set.
     */
    public String getCityName() {
        String result = cityKo; 
        
        if (LocaleUtil.isJapanese()) {
            result = cityJa;
        } else if (LocaleUtil.isEnglish()) {
            result = cityEn;
        } else if (LocaleUtil.isChinese()) {
            // Chinese locale gets the cityZhHans field and Taiwanese gets cityZhHant; Korean is
            // used when no other locale matches.
            result = cityZhHans;
        } else if (LocaleUtil.isTaiwanese()) {
            result = cityZhHant;
        }
                
        return result;
    }
    
    @Override
    public String toString() {
        // Debug text joining the ids, timezone and Korean name with slashes, e.g. 1/2/Asia/Seoul/
        // followed by the Korean name.
        return cityId + "/" + countryId + "/" + timezone + "/" + cityKo;
    }
}

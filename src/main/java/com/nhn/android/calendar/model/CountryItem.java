/*
 * Holds one timezone country row with its id and names in five languages. It converts the row to
 * ContentValues for the timezone country table and returns the name that matches a given column
 * name.
 */
package com.nhn.android.calendar.model;

import android.content.ContentValues;

import com.nhn.android.calendar.database.table.TimezoneCountryTable.TimezoneCountryColumn;

public class CountryItem implements ContentValuesSource {

    public int countryId;
    public String countryKo;
    /**
     * Non-Korean names default to an empty string, so toContentValues stores empty text rather
     * than null when they were never set; countryKo has no default.
     */
    public String countryJa = "";
    public String countryEn = "";
    public String countryZhHans = "";
    public String countryZhHant = "";
    
    @Override
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put(TimezoneCountryColumn.COUNTRY_ID.getName(), countryId);
        cv.put(TimezoneCountryColumn.COUNTRY_KO.getName(), countryKo);
        cv.put(TimezoneCountryColumn.COUNTRY_JA.getName(), countryJa);
        cv.put(TimezoneCountryColumn.COUNTRY_EN.getName(), countryEn);
        cv.put(TimezoneCountryColumn.COUNTRY_ZHHANS.getName(), countryZhHans);
        cv.put(TimezoneCountryColumn.COUNTRY_ZHHANT.getName(), countryZhHant);
        return cv;
    }

    
    /**
     * Compares the argument with each language column's name; COUNTRY_EN or any unknown column
     * returns the English name. Example: passing COUNTRY_JA's name returns countryJa. A null
     * columnName throws NullPointerException at the first equals.
     */
    public String getCountryName(String columnName) {
        String result = countryEn; 
        
        if (columnName.equals(TimezoneCountryColumn.COUNTRY_KO.getName())) {
            result = countryKo;
        } else if (columnName.equals(TimezoneCountryColumn.COUNTRY_JA.getName())) {
            result = countryJa;
        } else if (columnName.equals(TimezoneCountryColumn.COUNTRY_ZHHANS.getName())) {
            result = countryZhHans;
        } else if (columnName.equals(TimezoneCountryColumn.COUNTRY_ZHHANT.getName())) {
            result = countryZhHant;
        }
        return result;
    }   
    

}

package com.nhn.android.calendar.model;

import android.content.ContentValues;

import com.nhn.android.calendar.database.table.TimezoneCountryTable.TimezoneCountryColumn;

public class CountryItem implements ContentValuesSource {

    public int countryId;
    public String countryKo;
    /**
     * These default to empty strings, so their columns are not stored as NULL when left unset;
     * countryKo has no default.
     */
    public String countryJa = "";
    public String countryEn = "";
    public String countryZhHans = "";
    public String countryZhHant = "";
    
    @Override
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put(TimezoneCountryColumn.COUNTRY_ID.getColumnName(), countryId);
        cv.put(TimezoneCountryColumn.COUNTRY_KO.getColumnName(), countryKo);
        cv.put(TimezoneCountryColumn.COUNTRY_JA.getColumnName(), countryJa);
        cv.put(TimezoneCountryColumn.COUNTRY_EN.getColumnName(), countryEn);
        cv.put(TimezoneCountryColumn.COUNTRY_ZHHANS.getColumnName(), countryZhHans);
        cv.put(TimezoneCountryColumn.COUNTRY_ZHHANT.getColumnName(), countryZhHant);
        return cv;
    }

    
    public String getCountryName(String columnName) {
        // Unknown column names fall back to the English name.
        String result = countryEn; 
        
        if (columnName.equals(TimezoneCountryColumn.COUNTRY_KO.getColumnName())) {
            result = countryKo;
        } else if (columnName.equals(TimezoneCountryColumn.COUNTRY_JA.getColumnName())) {
            result = countryJa;
        } else if (columnName.equals(TimezoneCountryColumn.COUNTRY_ZHHANS.getColumnName())) {
            // The COUNTRY_ZHHANS column returns countryZhHant and COUNTRY_ZHHANT returns
            // countryZhHans.
            result = countryZhHant;
        } else if (columnName.equals(TimezoneCountryColumn.COUNTRY_ZHHANT.getColumnName())) {
            result = countryZhHans;
        }
        return result;
    }   
    

}

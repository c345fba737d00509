/*
 * Holds one anniversary row and flattens it into ContentValues keyed by the AnnualEventTable
 * column names, storing the holiday type as its code.
 */
package com.nhn.android.calendar.model;

import android.content.ContentValues;

import com.nhn.android.calendar.database.table.AnnualEventTable.AnnualEventColumn;
import com.nhn.android.calendar.event.HolidayType;

/**
 * 기념일
 */
public class AnnualEvent implements ContentValuesSource {
    
    public long annualEventId;
    public String eventName;
    public HolidayType eventType;
    public String eventDate;
    public String lunarDate;
    public String countryCode;

    @Override
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();

        contentValues.put(AnnualEventColumn.ANNUAL_EVENT_ID.getName(), annualEventId);
        // eventType must be set before conversion, because its code is read directly.
        contentValues.put(AnnualEventColumn.ANNUAL_EVENT_TYPE.getName(), eventType.getCode());
        contentValues.put(AnnualEventColumn.ANNUAL_EVENT_NAME.getName(), eventName);
        contentValues.put(AnnualEventColumn.ANNUAL_EVENT_DATE.getName(), eventDate);
        // The string fields are put as they are, so a null field becomes a null column value.
        contentValues.put(AnnualEventColumn.LUNAR_DATE.getName(), lunarDate);
        contentValues.put(AnnualEventColumn.COUNTRY_CODE.getName(), countryCode);
        return contentValues;
    }

}

/*
 * Turns the current row of an annual-event cursor into a new AnnualEvent. Each column is read at
 * the index given by its AnnualEventColumn ordinal, so the query must return the columns in the
 * enum's declared order starting at index 0.
 */
package com.nhn.android.calendar.db.mapper;

import android.database.Cursor;

import com.nhn.android.calendar.model.AnnualEvent;
import com.nhn.android.calendar.database.table.AnnualEventTable.AnnualEventColumn;
import com.nhn.android.calendar.event.HolidayType;

public class AnnualEventMapper implements CursorMapper<AnnualEvent> {

    @Override
    public AnnualEvent map(Cursor cursor) {
        AnnualEvent annual = new AnnualEvent();

        AnnualEventColumn column = AnnualEventColumn.ANNUAL_EVENT_ID;
        annual.annualEventId = cursor.getLong(column.ordinal());

        column = AnnualEventColumn.ANNUAL_EVENT_TYPE;
        // The stored integer type code is decoded through HolidayType.fromCode. The name, both
        // dates and the country code stay as the raw strings from the row.
        annual.eventType = HolidayType.fromCode(cursor.getInt(column.ordinal()));

        column = AnnualEventColumn.ANNUAL_EVENT_NAME;
        annual.eventName = cursor.getString(column.ordinal());

        column = AnnualEventColumn.ANNUAL_EVENT_DATE;
        annual.eventDate = cursor.getString(column.ordinal());

        column = AnnualEventColumn.LUNAR_DATE;
        annual.lunarDate = cursor.getString(column.ordinal());

        column = AnnualEventColumn.COUNTRY_CODE;
        annual.countryCode = cursor.getString(column.ordinal());

        return annual;
    }

}

/*
 * Supplies the single OPEN_URL value that CalendarDao.updateOpenUrl writes, building a fresh
 * ContentValues with just that column on each toContentValues call.
 */
package com.nhn.android.calendar.dao;

import android.content.ContentValues;

import com.nhn.android.calendar.database.table.CalendarTable.CalendarColumn;
import com.nhn.android.calendar.model.ContentValuesSource;

class CalendarOpenUrlValues implements ContentValuesSource {
    final CalendarDao owner;
    final String openUrl;

    CalendarOpenUrlValues(final CalendarDao owner, final String openUrl) {
        this.owner = owner;
        this.openUrl = openUrl;
    }

    @Override
    public ContentValues toContentValues() {
        final ContentValues values = new ContentValues();
        // Only OPEN_URL is set, so other columns of the matched rows keep their values.
        values.put(CalendarColumn.OPEN_URL.getName(), this.openUrl);
        return values;
    }
}

/*
 * Supplies the single VISIBLE_YN value that CalendarDao.updateVisible writes, building a new
 * ContentValues on each toContentValues call.
 */
package com.nhn.android.calendar.dao;

import android.content.ContentValues;

import com.nhn.android.calendar.database.table.CalendarTable.CalendarColumn;
import com.nhn.android.calendar.model.ContentValuesSource;

class CalendarVisibleValues implements ContentValuesSource {
    final CalendarDao owner;
    final boolean isVisible;

    CalendarVisibleValues(final CalendarDao owner, final boolean isVisible) {
        this.owner = owner;
        this.isVisible = isVisible;
    }

    @Override
    public ContentValues toContentValues() {
        final ContentValues values = new ContentValues();
        // Only VISIBLE_YN is set, leaving every other column of the matched calendar untouched.
        values.put(CalendarColumn.VISIBLE_YN.getName(), isVisible);
        return values;
    }
}

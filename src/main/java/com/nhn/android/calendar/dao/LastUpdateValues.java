/*
 * Writes only the current time into the last update datetime column; EventDao.refreshEvent applies
 * it by event id and leaves the other columns of the row untouched.
 */
package com.nhn.android.calendar.dao;

import android.content.ContentValues;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.model.ContentValuesSource;
import com.nhn.android.calendar.database.table.EventTable.EventColumn;

class LastUpdateValues implements ContentValuesSource {
    final EventDao dao;

    LastUpdateValues(EventDao dao) {
        this.dao = dao;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(EventColumn.LAST_UPDATE_DATETIME.getName(), CalendarDate.now().toString());
        return values;
    }
}

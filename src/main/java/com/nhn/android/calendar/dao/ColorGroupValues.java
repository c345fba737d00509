/*
 * Supplies the content values for EventDao.updateColorGroupId. It writes the new color group id
 * and the current time as the last update datetime, so changing an event's color group also marks
 * the event as updated.
 */
package com.nhn.android.calendar.dao;

import android.content.ContentValues;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.model.ContentValuesSource;
import com.nhn.android.calendar.database.table.EventTable.EventColumn;

class ColorGroupValues implements ContentValuesSource {
    final long colorGroupId;
    final EventDao dao;

    ColorGroupValues(EventDao dao, long colorGroupId) {
        this.dao = dao;
        this.colorGroupId = colorGroupId;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(EventColumn.COLOR_GROUP_ID.getName(), Long.valueOf(this.colorGroupId));
        values.put(EventColumn.LAST_UPDATE_DATETIME.getName(), CalendarDate.now().toString());
        return values;
    }
}

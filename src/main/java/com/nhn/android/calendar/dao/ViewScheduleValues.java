/*
 * Sets the view flag to "1" for EventDao.showEvent, which takes the event out of listWaitSchedules
 * because that list requires the flag to be "0"; it writes no update time.
 */
package com.nhn.android.calendar.dao;

import android.content.ContentValues;

import com.nhn.android.calendar.model.ContentValuesSource;
import com.nhn.android.calendar.database.table.EventTable.EventColumn;

class ViewScheduleValues implements ContentValuesSource {
    final EventDao dao;

    ViewScheduleValues(EventDao dao) {
        this.dao = dao;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(EventColumn.VIEW_SCHEDULE_YN.getName(), "1");
        return values;
    }
}

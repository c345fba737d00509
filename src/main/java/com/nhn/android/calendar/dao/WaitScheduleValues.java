/*
 * Supplies EventDao.updateWaitSchedule, and through it updateTentative, with the wait flag and the
 * current time as the last update datetime. The flag is one of the columns listWaitSchedules
 * filters on, along with appointment type, view flag and repeat end.
 */
package com.nhn.android.calendar.dao;

import android.content.ContentValues;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.model.ContentValuesSource;
import com.nhn.android.calendar.database.table.EventTable.EventColumn;

class WaitScheduleValues implements ContentValuesSource {
    final EventDao dao;
    final boolean waitScheduleYn;

    WaitScheduleValues(EventDao dao, boolean waitScheduleYn) {
        this.dao = dao;
        this.waitScheduleYn = waitScheduleYn;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(EventColumn.WAIT_SCHEDULE_YN.getName(), Boolean.valueOf(this.waitScheduleYn));
        values.put(EventColumn.LAST_UPDATE_DATETIME.getName(), CalendarDate.now().toString());
        return values;
    }
}

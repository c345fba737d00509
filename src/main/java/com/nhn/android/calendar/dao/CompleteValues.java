/*
 * Supplies the content values for EventDao.updateCompleteYn. It writes the complete flag and the
 * current time as the last update datetime. Whether a completed event still appears in date-range
 * listings depends on the completed-visible preference that EventDao reads.
 */
package com.nhn.android.calendar.dao;

import android.content.ContentValues;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.model.ContentValuesSource;
import com.nhn.android.calendar.database.table.EventTable.EventColumn;

class CompleteValues implements ContentValuesSource {
    final boolean completeYn;
    final EventDao dao;

    CompleteValues(EventDao dao, boolean completeYn) {
        this.dao = dao;
        this.completeYn = completeYn;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(EventColumn.COMPLETE_YN.getName(), Boolean.valueOf(this.completeYn));
        values.put(EventColumn.LAST_UPDATE_DATETIME.getName(), CalendarDate.now().toString());
        return values;
    }
}

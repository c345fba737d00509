/*
 * Builds the ContentValues that LocalNotiDao.markAsRead writes to flag notification rows as read.
 */
package com.nhn.android.calendar.dao;

import android.content.ContentValues;

import com.nhn.android.calendar.model.ContentValuesSource;
import com.nhn.android.calendar.database.table.LocalNotiTable.LocalNotiColumn;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.notification.type.ReadStatus;

class ReadStatusValues implements ContentValuesSource {
    final LocalNotiDao dao;
    final long key;

    ReadStatusValues(LocalNotiDao dao, long key) {
        this.dao = dao;
        this.key = key;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();

        // KEY is written with the same key markAsRead matches on, so the matched rows keep their
        // key.
        values.put(LocalNotiColumn.KEY.getName(), key);
        values.put(LocalNotiColumn.STATUS.getName(), ReadStatus.STATSREAD.getCode());
        // The timestamp is taken each time toContentValues runs, not when the object is
        // constructed, so each call yields the current time as MODIFY_DATETIME.
        values.put(LocalNotiColumn.MODIFY_DATETIME.getName(), new CalendarDate().toString());

        return values;
    }
}

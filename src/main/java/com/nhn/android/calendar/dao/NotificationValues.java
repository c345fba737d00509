/*
 * Supplies EventDao.updateNotification with the notification flag alone. Unlike the color,
 * sticker, complete and wait-schedule values, it adds no last update datetime.
 */
package com.nhn.android.calendar.dao;

import android.content.ContentValues;

import com.nhn.android.calendar.model.ContentValuesSource;
import com.nhn.android.calendar.database.table.EventTable.EventColumn;

class NotificationValues implements ContentValuesSource {
    final EventDao dao;
    final boolean notificationYn;

    NotificationValues(EventDao dao, boolean notificationYn) {
        this.dao = dao;
        this.notificationYn = notificationYn;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(EventColumn.NOTIFICATION_YN.getName(), Boolean.valueOf(this.notificationYn));
        return values;
    }
}

/*
 * Supplies the content values for EventDao.updateStickerId. It writes the sticker id as an integer
 * and the current time as the last update datetime, so a sticker change also counts as an update
 * of the event.
 */
package com.nhn.android.calendar.dao;

import android.content.ContentValues;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.model.ContentValuesSource;
import com.nhn.android.calendar.database.table.EventTable.EventColumn;

class StickerValues implements ContentValuesSource {
    final EventDao dao;
    final int stickerId;

    StickerValues(EventDao dao, int stickerId) {
        this.dao = dao;
        this.stickerId = stickerId;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(EventColumn.STICKER_ID.getName(), Integer.valueOf(this.stickerId));
        values.put(EventColumn.LAST_UPDATE_DATETIME.getName(), CalendarDate.now().toString());
        return values;
    }
}

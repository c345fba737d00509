/*
 * Turns a local alarm table row into a SyncRecord with key, type, method and modify time. Each
 * value is read at its LocalAlarmColumn ordinal, so the cursor must list the columns in that
 * enum's order from position 0.
 */
package com.nhn.android.calendar.db.mapper;

import android.database.Cursor;

import com.nhn.android.calendar.model.SyncRecord;
import com.nhn.android.calendar.database.table.LocalAlarmTable.LocalAlarmColumn;

public class SyncStateMapper implements CursorMapper<SyncRecord> {
    @Override
    public SyncRecord map(Cursor cursor) {
        SyncRecord record = new SyncRecord();
        record.key = cursor.getInt(LocalAlarmColumn.KEY.ordinal());
        record.type = cursor.getInt(LocalAlarmColumn.TYPE.ordinal());
        record.method = cursor.getInt(LocalAlarmColumn.METHOD.ordinal());
        record.modifyDatetime = cursor.getString(LocalAlarmColumn.MODIFY_DATETIME.ordinal());
        return record;
    }
}

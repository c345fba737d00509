/*
 * Turns a LocalNoti table row into a SyncStatus with key, status, type and modify time. Each value
 * is read at its LocalNotiColumn ordinal, so the row's columns must follow that enum's order from
 * position 0.
 */
package com.nhn.android.calendar.db.mapper;

import android.database.Cursor;

import com.nhn.android.calendar.model.SyncStatus;
import com.nhn.android.calendar.database.table.LocalNotiTable.LocalNotiColumn;

public class SyncStatusMapper implements CursorMapper<SyncStatus> {
    @Override
    public SyncStatus map(Cursor cursor) {
        SyncStatus status = new SyncStatus();
        status.key = cursor.getInt(LocalNotiColumn.KEY.ordinal());
        status.status = cursor.getInt(LocalNotiColumn.STATUS.ordinal());
        status.type = cursor.getInt(LocalNotiColumn.TYPE.ordinal());
        status.modifyDatetime = cursor.getString(LocalNotiColumn.MODIFY_DATETIME.ordinal());
        return status;
    }
}

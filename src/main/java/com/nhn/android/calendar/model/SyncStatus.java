/*
 * Holds one LocalNotiTable row of key, status, type and modification time, mapped to
 * ContentValues; the fields are set directly, and modifyDatetime stays null, stored as null,
 * unless assigned.
 */
package com.nhn.android.calendar.model;

import android.content.ContentValues;

import com.nhn.android.calendar.database.table.LocalNotiTable.LocalNotiColumn;

public class SyncStatus implements ContentValuesSource {

    // db coulmns
    public long key;
    public int status;
    public int type;
    public String modifyDatetime;

    @Override
    public ContentValues toContentValues() {

        final ContentValues values = new ContentValues();
        values.put(LocalNotiColumn.KEY.getName(), key);
        values.put(LocalNotiColumn.STATUS.getName(), status);
        values.put(LocalNotiColumn.TYPE.getName(), type);
        values.put(LocalNotiColumn.MODIFY_DATETIME.getName(), modifyDatetime);

        return values;
    }
}

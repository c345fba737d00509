/*
 * Holds one LocalAlarmTable row of key, type, method and modification time, and maps it to that
 * table's columns as ContentValues.
 */
package com.nhn.android.calendar.model;

import android.content.ContentValues;

import com.nhn.android.calendar.database.table.LocalAlarmTable.LocalAlarmColumn;
import com.nhn.android.calendar.date.CalendarDate;

public class SyncRecord implements ContentValuesSource {

    public long key;
    public int type;
    public int method;
    public String modifyDatetime;

    public SyncRecord() {
    }
    /**
     * modifyDatetime comes from a new CalendarDate's string form here; the no-argument constructor
     * leaves it null, and toContentValues then stores null.
     */
    public SyncRecord(long key, int type, int method) {
        this.key = key;
        this.type = type;
        this.method = method;
        this.modifyDatetime = new CalendarDate().toString();
    }
    @Override
    public ContentValues toContentValues() {

        final ContentValues values = new ContentValues();
        values.put(LocalAlarmColumn.KEY.getName(), key);
        values.put(LocalAlarmColumn.TYPE.getName(), type);
        values.put(LocalAlarmColumn.METHOD.getName(), method);
        values.put(LocalAlarmColumn.MODIFY_DATETIME.getName(), modifyDatetime);

        return values;
    }
}

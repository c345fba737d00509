/*
 * Holds one exception entry for a parent schedule: an exceptionDate and a lastUpdateDatetime, all
 * strings. It turns them into ContentValues keyed by the same names.
 */
package com.nhn.android.calendar.database.entity;

import android.content.ContentValues;

public class ScheduleExceptionRecord {
    public String parentScheduleId;
    public String exceptionDate;
    public String lastUpdateDatetime;

    public ScheduleExceptionRecord() {
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("parentScheduleId", this.parentScheduleId);
        values.put("exceptionDate", this.exceptionDate);
        values.put("lastUpdateDatetime", this.lastUpdateDatetime);
        return values;
    }
}

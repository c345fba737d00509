/*
 * Holds one calendar sync row as strings: a local and a server calendar id, a status and two
 * datetime strings. It turns them into ContentValues keyed by the field names.
 */
package com.nhn.android.calendar.database.entity;

import android.content.ContentValues;

public class CalendarSyncRecord {
    public String localCalendarId;
    public String serverCalendarId;
    public String status;
    public String registerDatetime;
    public String modifyDatetime;

    public CalendarSyncRecord() {
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("localCalendarId", this.localCalendarId);
        values.put("serverCalendarId", this.serverCalendarId);
        values.put("status", this.status);
        values.put("registerDatetime", this.registerDatetime);
        values.put("modifyDatetime", this.modifyDatetime);
        return values;
    }
}

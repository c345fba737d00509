/*
 * Holds one schedule sync row as strings: the local calendar and schedule ids, the server schedule
 * id, a status and two datetime strings. It converts them to ContentValues keyed by the field
 * names, with null fields put as NULL.
 */
package com.nhn.android.calendar.database.entity;

import android.content.ContentValues;

public class ScheduleSyncRecord {
    public String localCalendarId;
    public String localScheduleId;
    public String serverScheduleId;
    public String status;
    public String registerDatetime;
    public String modifyDatetime;

    public ScheduleSyncRecord() {
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("localCalendarId", this.localCalendarId);
        values.put("localScheduleId", this.localScheduleId);
        values.put("serverScheduleId", this.serverScheduleId);
        values.put("status", this.status);
        values.put("registerDatetime", this.registerDatetime);
        values.put("modifyDatetime", this.modifyDatetime);
        return values;
    }
}

/*
 * Holds one alarm row tied to a schedule through localScheduleId. It converts its four string
 * fields into ContentValues under keys equal to the field names.
 */
package com.nhn.android.calendar.database.entity;

import android.content.ContentValues;

public class ScheduleAlarmRecord {
    public String localScheduleId;
    public String mediaType;
    public String scheduleTime;
    public String directYN;

    public ScheduleAlarmRecord() {
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("localScheduleId", this.localScheduleId);
        values.put("mediaType", this.mediaType);
        values.put("scheduleTime", this.scheduleTime);
        values.put("directYN", this.directYN);
        return values;
    }
}

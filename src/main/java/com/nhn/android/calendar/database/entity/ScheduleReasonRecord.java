/*
 * Pairs a localScheduleId with a reason string and converts both into ContentValues keyed by the
 * field names.
 */
package com.nhn.android.calendar.database.entity;

import android.content.ContentValues;

public class ScheduleReasonRecord {
    public String localScheduleId;
    public String reason;

    public ScheduleReasonRecord() {
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("localScheduleId", this.localScheduleId);
        values.put("reason", this.reason);
        return values;
    }
}

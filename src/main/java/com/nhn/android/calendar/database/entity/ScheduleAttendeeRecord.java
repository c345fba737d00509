/*
 * Holds one attendee row linked to a schedule by localScheduleId, with email, name, type and reply
 * status as strings. It converts them into ContentValues keyed by the field names.
 */
package com.nhn.android.calendar.database.entity;

import android.content.ContentValues;

public class ScheduleAttendeeRecord {
    public String localScheduleId;
    public String email;
    public String attendeeType;
    public String name;
    public String replyStatus;

    public ScheduleAttendeeRecord() {
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("localScheduleId", this.localScheduleId);
        values.put("email", this.email);
        values.put("attendeeType", this.attendeeType);
        values.put("name", this.name);
        values.put("replyStatus", this.replyStatus);
        return values;
    }
}

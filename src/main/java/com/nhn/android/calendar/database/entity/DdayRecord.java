/*
 * Pairs a ddayId with a scheduleId and converts both into ContentValues keyed by those same names.
 */
package com.nhn.android.calendar.database.entity;

import android.content.ContentValues;

public class DdayRecord {
    public String ddayId;
    public String scheduleId;

    public DdayRecord() {
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("ddayId", this.ddayId);
        values.put("scheduleId", this.scheduleId);
        return values;
    }
}

/*
 * Holds one calendar color row as strings and converts it to ContentValues whose keys match the
 * field names, ready for an insert or update.
 */
package com.nhn.android.calendar.database.entity;

import android.content.ContentValues;

public class CalendarColorRecord {
    public String key;
    public String calendarColor;
    public String visibleYN;

    public CalendarColorRecord() {
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("key", this.key);
        values.put("calendarColor", this.calendarColor);
        values.put("visibleYN", this.visibleYN);
        return values;
    }
}

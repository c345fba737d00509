/*
 * Holds one color group row as four strings and converts it to ContentValues keyed by the field
 * names. Null fields are still put, so they are written as NULL.
 */
package com.nhn.android.calendar.database.entity;

import android.content.ContentValues;

public class ColorGroupRecord {
    public String localColorGroupId;
    public String serverColorGroupId;
    public String colorGroupName;
    public String colorGroupColor;

    public ColorGroupRecord() {
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("localColorGroupId", this.localColorGroupId);
        values.put("serverColorGroupId", this.serverColorGroupId);
        values.put("colorGroupName", this.colorGroupName);
        values.put("colorGroupColor", this.colorGroupColor);
        return values;
    }
}

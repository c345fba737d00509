/*
 * Holds one color group sync row as strings: local and server color group ids, a status and two
 * datetime strings. It converts them into ContentValues whose keys repeat the field names exactly.
 */
package com.nhn.android.calendar.database.entity;

import android.content.ContentValues;

public class ColorGroupSyncRecord {
    public String localColorGroupId;
    public String serverColorGroupId;
    public String status;
    public String registerDatetime;
    public String modifyDatetime;

    public ColorGroupSyncRecord() {
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("localColorGroupId", this.localColorGroupId);
        values.put("serverColorGroupId", this.serverColorGroupId);
        values.put("status", this.status);
        values.put("registerDatetime", this.registerDatetime);
        values.put("modifyDatetime", this.modifyDatetime);
        return values;
    }
}

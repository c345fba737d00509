/*
 * Holds one attached file row for a schedule: URL, name and size. It converts them to
 * ContentValues. fileSize is a String, so callers format the number before assigning it.
 */
package com.nhn.android.calendar.database.entity;

import android.content.ContentValues;

public class ScheduleFileRecord {
    public String localScheduleId;
    public String fileUrl;
    public String fileName;
    public String fileSize;

    public ScheduleFileRecord() {
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("localScheduleId", this.localScheduleId);
        values.put("fileUrl", this.fileUrl);
        values.put("fileName", this.fileName);
        values.put("fileSize", this.fileSize);
        return values;
    }
}

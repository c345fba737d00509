package com.nhn.android.calendar.database.entity;

import android.content.ContentValues;

public class TodoGroupSyncRecord {

    public String localTodoGroupId;
    public String localTodoId;
    public String serverTodoId;
    public String status;
    public String registerDatetime;
    public String modifyDatetime;

    public TodoGroupSyncRecord() {
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("localTodoGroupId", this.localTodoGroupId);
        values.put("localTodoId", this.localTodoId);
        values.put("serverTodoId", this.serverTodoId);
        values.put("status", this.status);
        values.put("registerDatetime", this.registerDatetime);
        values.put("modifyDatetime", this.modifyDatetime);
        return values;
    }
}

package com.nhn.android.calendar.database.entity;

import android.content.ContentValues;

public class TodoGroupRecord {
    public String localTodoGroupId;
    public String serverTodoGroupId;
    public String todoGroupName;
    public String sortOrder;
    public String todoGroupColor;
    public String ticket;

    public TodoGroupRecord() {
    }

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("localTodoGroupId", this.localTodoGroupId);
        values.put("serverTodoGroupId", this.serverTodoGroupId);
        values.put("todoGroupName", this.todoGroupName);
        values.put("sortOrder", this.sortOrder);
        values.put("todoGroupColor", this.todoGroupColor);
        values.put("ticket", this.ticket);
        return values;
    }
}

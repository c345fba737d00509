package com.nhn.android.calendar.database.entity;

import android.content.ContentValues;

import com.nhn.android.calendar.db.contract.DbContract;

public class TodoGroupChangeRecord {

    public String localTodoGroupId;
    public String serverTodoGroupId;
    public String status;
    public String registerDatetime;
    public String modifyDatetime;

    /**
     * Builds a new map on each call, with five entries. A null field is still put, as a null value
     * rather than left out, so an insert writes SQL NULL for that column.
     */
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(DbContract.ChangeColumns.COLUMN_LOCAL_TODO_GROUP_ID, localTodoGroupId);
        contentValues.put(DbContract.ChangeColumns.COLUMN_SERVER_TODO_GROUP_ID, serverTodoGroupId);
        contentValues.put(DbContract.ChangeColumns.COLUMN_STATUS, status);
        contentValues.put(DbContract.ChangeColumns.COLUMN_REGISTER_DATETIME, registerDatetime);
        contentValues.put(DbContract.ChangeColumns.COLUMN_MODIFY_DATETIME, modifyDatetime);
        return contentValues;
    }
}

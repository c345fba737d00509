package com.nhn.android.calendar.model;

import android.content.ContentValues;

import com.nhn.android.calendar.database.table.TodoChangeTable.TodoChangeColumn;
import com.nhn.android.calendar.event.SyncAction;

public class TodoExceptionChange implements ContentValuesSource {
    public long todoId;
    public long todoBeforeCalendarId;
    public long todoCalendarId;
    public long todoGroupId;
    public String todoServerId;
    public String exceptionDatetime;
    public SyncAction changeStatus;
    public String registerDatetime;
    public String modifyDatetime;

    @Override
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put(TodoChangeColumn.TODO_ID.getName(), todoId);
        cv.put(TodoChangeColumn.TODO_BEFORE_CALENDAR_ID.getName(), todoBeforeCalendarId);
        cv.put(TodoChangeColumn.TODO_CALENDAR_ID.getName(), todoCalendarId);
        cv.put(TodoChangeColumn.TODO_GROUP_ID.getName(), todoGroupId);
        cv.put(TodoChangeColumn.TODO_SERVER_ID.getName(), todoServerId);
        cv.put(TodoChangeColumn.EXCEPTION_DATETIME.getName(), exceptionDatetime);
        cv.put(TodoChangeColumn.CHANGE_STATUS.getName(), changeStatus.getCode());
        cv.put(TodoChangeColumn.REGISTER_DATETIME.getName(), registerDatetime);
        cv.put(TodoChangeColumn.MODIFY_DATETIME.getName(), modifyDatetime);
        return cv;
    }
}

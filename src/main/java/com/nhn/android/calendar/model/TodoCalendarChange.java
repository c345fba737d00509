package com.nhn.android.calendar.model;

import android.content.ContentValues;

import com.nhn.android.calendar.database.table.TodoCalendarChangeTable.TodoCalendarChangeColumn;
import com.nhn.android.calendar.event.SyncAction;

public class TodoCalendarChange implements ContentValuesSource {
    public long todoCalendarId;
    public String todoCalendarPath;
    public SyncAction changeStatus;
    public long registerDatetime;
    public long modifyDatetime;

    @Override
    public ContentValues toContentValues() {
        // changeStatus must be set before this call, since its getCode() is read and a null value
        // throws NullPointerException.
        ContentValues cv = new ContentValues();
        cv.put(TodoCalendarChangeColumn.TODO_CALENDAR_ID.getName(), todoCalendarId);
        cv.put(TodoCalendarChangeColumn.TODO_CALENDAR_PATH.getName(), todoCalendarPath);
        cv.put(TodoCalendarChangeColumn.CHANGE_STATUS.getName(), changeStatus.getCode());
        cv.put(TodoCalendarChangeColumn.REGISTER_DATETIME.getName(), registerDatetime);
        cv.put(TodoCalendarChangeColumn.MODIFY_DATETIME.getName(), modifyDatetime);
        return cv;
    }

}

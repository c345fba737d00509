package com.nhn.android.calendar.model;

import android.content.ContentValues;

import com.nhn.android.calendar.database.table.TodoGroupChangeTable.TodoGroupChangeColumn;
import com.nhn.android.calendar.database.table.TodoGroupTable.TodoGroupColumn;
import com.nhn.android.calendar.event.SyncAction;

public class TodoGroupChange implements ContentValuesSource {

    public long todoGroupId;
    public long todoCalendarId;
    public long groupServerId;
    public SyncAction changeStatus;
    public String registerDatetime;
    public String modifyDatetime;

    @Override
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put(TodoGroupChangeColumn.TODO_GROUP_ID.getName(), this.todoGroupId);
        cv.put(TodoGroupChangeColumn.TODO_CALENDAR_ID.getName(), this.todoCalendarId);
        // The server id column name comes from the group table's column enum, not the change
        // table's.
        cv.put(TodoGroupColumn.GROUP_SERVER_ID.getName(), this.groupServerId);
        // changeStatus must be set or this throws.
        cv.put(TodoGroupChangeColumn.CHANGE_STATUS.getName(), this.changeStatus.getCode());
        cv.put(TodoGroupChangeColumn.REGISTER_DATETIME.getName(), this.registerDatetime);
        cv.put(TodoGroupChangeColumn.MODIFY_DATETIME.getName(), this.modifyDatetime);
        return cv;
    }

    public void setLocalTodoGroupId(long todoGroupId) {
        this.todoGroupId = todoGroupId;
    }

    public void setLocalCalendarId(long todoCalendarId) {
        this.todoCalendarId = todoCalendarId;
    }

    public void setServerTodoGroupId(long groupServerId) {
        this.groupServerId = groupServerId;
    }

    public void setAction(SyncAction changeStatus) {
        this.changeStatus = changeStatus;
    }

    public void setRegisterDatetime(String registerDatetime) {
        this.registerDatetime = registerDatetime;
    }

    public void setModifyDatetime(String modifyDatetime) {
        this.modifyDatetime = modifyDatetime;
    }
}

package com.nhn.android.calendar.model;

import android.content.ContentValues;

import com.nhn.android.calendar.database.table.TodoMemoChangeTable.TodoMemoChangeColumn;
import com.nhn.android.calendar.event.SyncAction;

public class TodoMemoChange implements ContentValuesSource {
    public long todoMemoId;
    public long todoId;
    public long todoMemoServerId;
    public SyncAction changeStatus;
    public String registerDatetime;
    public String modifyDatetime;

    @Override
    public ContentValues toContentValues() {
        // Every field is written; changeStatus must be set first because its getCode() is read and
        // a null value throws NullPointerException.
        ContentValues cv = new ContentValues();
        cv.put(TodoMemoChangeColumn.TODO_MEMO_ID.getName(), todoMemoId);
        cv.put(TodoMemoChangeColumn.TODO_ID.getName(), todoId);
        cv.put(TodoMemoChangeColumn.TODO_MEMO_SERVER_ID.getName(), todoMemoServerId);
        cv.put(TodoMemoChangeColumn.CHANGE_STATUS.getName(), changeStatus.getCode());
        cv.put(TodoMemoChangeColumn.REGISTER_DATETIME.getName(), registerDatetime);
        cv.put(TodoMemoChangeColumn.MODIFY_DATETIME.getName(), modifyDatetime);
        return cv;
    }

    public void setLocalTodoMemoId(long todoMemoId) {
        this.todoMemoId = todoMemoId;
    }

    public void setLocalTodoId(long todoId) {
        this.todoId = todoId;
    }

    public void setServerTodoMemoId(long todoMemoServerId) {
        this.todoMemoServerId = todoMemoServerId;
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

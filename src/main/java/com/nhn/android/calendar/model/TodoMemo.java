package com.nhn.android.calendar.model;

import android.content.ContentValues;

import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.database.table.TodoMemoTable.TodoMemoColumn;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.event.ContainerType;

public class TodoMemo extends CalendarWrapper implements ContentValuesSource {
    public long memoId;
    public long todoId;
    public long memoServerId;
    public String content;
    public String registerUserId;
    public String registerName;
    public String registerDatetime;
    public String modifyUserId;
    public String modifyName;
    public String modifyDatetime;
    public long memoOrder;

    public TodoMemo() {
        super(ContainerType.TODO_MEMO);
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put(TodoMemoColumn.TODO_ID.getName(), todoId);
        cv.put(TodoMemoColumn.MEMO_SERVER_ID.getName(), memoServerId);
        cv.put(TodoMemoColumn.CONTENT.getName(), content);
        cv.put(TodoMemoColumn.REGISTER_USER_ID.getName(), registerUserId);
        cv.put(TodoMemoColumn.REGISTER_NAME.getName(), registerName);
        cv.put(TodoMemoColumn.REGISTER_DATETIME.getName(), registerDatetime);
        cv.put(TodoMemoColumn.MODIFY_USER_ID.getName(), modifyUserId);
        cv.put(TodoMemoColumn.MODIFY_NAME.getName(), modifyName);
        cv.put(TodoMemoColumn.MODIFY_DATETIME.getName(), modifyDatetime);
        return cv;
    }

    public String getModifyDateText() {
        // Parses modifyDatetime as a GMT time, moves it to the zone from TimeZoneManager, then
        // formats it with date, weekday and AM/PM; modifyDatetime must hold a time CalendarDate
        // can parse.
        return new CalendarDate(modifyDatetime, TimeZoneManager.GMT_ZONE).setTimeZone(
                TimeZoneManager.getInstance().getTimeZone()).toDottedDateWeekAmPm();
    }

    public TodoMemo copy() {
        TodoMemo memo = new TodoMemo();
        memo.memoId = memoId;
        memo.todoId = todoId;
        memo.memoServerId = memoServerId;
        memo.content = content;
        memo.registerUserId = registerUserId;
        memo.registerName = registerName;
        memo.registerDatetime = registerDatetime;
        memo.modifyUserId = modifyUserId;
        memo.modifyName = modifyName;
        memo.modifyDatetime = modifyDatetime;
        return memo;
    }

    @Override
    public Object clone() {
        // Returns copy() rather than super.clone, so no CloneNotSupportedException can occur.
        return copy();
    }

    @Override
    public String toString() {
        return todoId + "/" + content + "/" + modifyName;
    }

    public void setTodoMemoId(long memoId) {
        this.memoId = memoId;
    }

    public void setLocalTodoId(long todoId) {
        this.todoId = todoId;
    }

    public void setServerId(long memoServerId) {
        this.memoServerId = memoServerId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setRegisterUserId(String registerUserId) {
        this.registerUserId = registerUserId;
    }

    public void setRegisterName(String registerName) {
        this.registerName = registerName;
    }

    public void setRegisterDatetime(String registerDatetime) {
        this.registerDatetime = registerDatetime;
    }

    public void setModifyUserId(String modifyUserId) {
        this.modifyUserId = modifyUserId;
    }

    public void setModifyName(String modifyName) {
        this.modifyName = modifyName;
    }

    public void setModifyDatetime(String modifyDatetime) {
        this.modifyDatetime = modifyDatetime;
    }
}

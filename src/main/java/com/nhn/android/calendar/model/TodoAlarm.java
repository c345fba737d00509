package com.nhn.android.calendar.model;

import android.content.ContentValues;

import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.database.table.TodoNotiTable.TodoNotiColumn;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.event.AlarmOption;
import com.nhn.android.calendar.event.AlarmType;

public class TodoAlarm implements ContentValuesSource {
    public long todoId;
    public String scheduleTime;
    /**
     * Defaults to POPUP so that a new alarm has an action type before one is set.
     */
    public AlarmType actionType = AlarmType.POPUP;
    public AlarmOption alarmSetting;

    @Override
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(TodoNotiColumn.TODO_ID.getName(), todoId);
        contentValues.put(TodoNotiColumn.SCHEDULE_TIME.getName(), scheduleTime);
        // Stores the action type through getValue, while getActionCode exposes getCode.
        contentValues.put(TodoNotiColumn.ACTION_TYPE.getName(), actionType.getValue());
        return contentValues;
    }

    public void setActionType(int actionType) {
        // Code 0 means POPUP; any other number is taken as MAIL.
        this.actionType = actionType == 0 ? AlarmType.POPUP : AlarmType.MAIL;
    }

    public String getScheduleLabel() {
        return null;
    }

    public CalendarDate toDate() {
        // Parses the stored string in GMT, then shifts the same instant to the zone that
        // TimeZoneManager currently reports.
        CalendarDate date = new CalendarDate(scheduleTime, TimeZoneManager.GMT_ZONE);
        return date.setTimeZone(TimeZoneManager.getInstance().getTimeZone());
    }

    @Override
    public Object clone() {
        return copy();
    }

    public int getActionCode() {
        return actionType.getCode();
    }

    public String getScheduleTime() {
        return scheduleTime;
    }

    public TodoAlarm copy() {
        TodoAlarm todoNoti = new TodoAlarm();
        todoNoti.todoId = this.todoId;
        todoNoti.scheduleTime = this.scheduleTime;
        todoNoti.actionType = this.actionType;
        return todoNoti;
    }

    public void setLocalTodoId(long todoId) {
        this.todoId = todoId;
    }

    public void setScheduleTime(String scheduleTime) {
        this.scheduleTime = scheduleTime;
    }

    public long getLocalTodoId() {
        return todoId;
    }

    public void setActionType(AlarmType actionType) {
        this.actionType = actionType;
    }
}

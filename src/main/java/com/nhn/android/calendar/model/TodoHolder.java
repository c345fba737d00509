package com.nhn.android.calendar.model;

import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.common.PreferenceStore;
import com.nhn.android.calendar.date.CalendarDate;

import java.util.TimeZone;

/**
 * SCREEN 상의 TODO 관련 데이터를 담아두는 Container
 */
public class TodoHolder {
    public Todo todo;
    public TodoCalendar todoCalendar;
    public TodoGroup todoGroup;
    public TodoRepeat todoRepeat;
    public TodoAlarm todoAlarm;
    public TodoMemo memo;

    public TodoHolder() {
        todo = new Todo();
        memo = null;
    }

    public Todo getTodo() {
        return todo;
    }

    public void setRepeatType(int repeatType) {
        todoAlarm.setActionType(repeatType);
    }

    public void setDetail(long todoId, CalendarDate date, int repeatType) {
        TodoAlarm detail = new TodoAlarm();
        detail.todoId = todoId;
        detail.setActionType(repeatType);
        this.todoAlarm = detail;
    }

    public void setTodo(Todo todo) {
        this.todo = todo;
    }

    public void setCalendar(CalendarEntity calendarEntity) {
        this.todoCalendar = new TodoCalendar();
        this.todoCalendar.todoCalendarId = calendarEntity.rowId;
        this.todoCalendar.color = calendarEntity.color;
        this.todoCalendar.name = calendarEntity.name;
        this.todoCalendar.path = calendarEntity.path;
        this.todoCalendar.type = calendarEntity.calendarKind;
        this.todoCalendar.domainName = calendarEntity.domainName;
        this.todoCalendar.domainId = calendarEntity.domainId;
        this.todoCalendar.gradeCode = calendarEntity.grade;
        this.todoCalendar.actionType = calendarEntity.actionType;
        this.todoCalendar.openYn = calendarEntity.open;
        this.todoCalendar.openUrl = calendarEntity.openUrl;
        this.todoCalendar.ownerId = calendarEntity.ownerId;
        this.todoCalendar.shareYn = calendarEntity.shared;
        this.todoCalendar.syncToken = calendarEntity.accountName;
        this.todoCalendar.visibleYn = calendarEntity.visible;
        this.todoCalendar.ctag = calendarEntity.cTag;
    }

    public void setMemo(String memo) {
        // memo must be non-null. Blank or whitespace-only input leaves the current memo as it is
        // instead of clearing it.
        String content = memo.trim();
        if (content.length() > 0) {
            this.memo = new TodoMemo();
            this.memo.todoId = todo.todoId;
            this.memo.content = content;
            this.memo.registerUserId = AuthManager.getAuth().getUserId();
            this.memo.registerDatetime = CalendarDate.now()
                    .setTimeZone(TimeZone.getTimeZone("GMT"))
                    .toString();
            this.memo.registerName = PreferenceStore.getNickname();
            this.memo.modifyDatetime = this.memo.registerDatetime;
        }
    }

    public void setAssignee(String userId, String userName) {
        this.todo.assigneeUserId = userId;
        this.todo.assigneeName = userName;
    }

    public void setGroupName(String groupName) {
        this.todo.description = groupName.trim();
    }

    public boolean hasDetail() {
        return todoAlarm != null;
    }

    public TodoAlarm getDetail() {
        return todoAlarm;
    }

    public void clearDetail() {
        todoAlarm = null;
    }

    @Override
    public Object clone() {
        return copy();
    }

    public int getRepeatType() {
        int type = 0;
        if (this.todo.endDatetime != null) {
            CalendarDate endDate = this.todo.getEnd();
            CalendarDate scheduleTime = new CalendarDate(todoAlarm.scheduleTime);
            if (!scheduleTime.isSameDate(endDate, true)) {
                if (scheduleTime.copy().plusDays(1).isSameDate(endDate, true)) {
                    type = 1;
                }
                else if (scheduleTime.copy().plusDays(7).isSameDate(endDate, true)) {
                    type = 2;
                }
            }
        }
        return type;
    }

    public int getRepeatCount() {
        return todoAlarm.getActionCode();
    }

    public String getTodoGroupName() {
        return todoAlarm.getScheduleTime();
    }

    public long getTodoId() {
        return this.todo.todoId;
    }

    public TodoHolder copy() {
        TodoHolder holder = new TodoHolder();
        holder.todo = todo.copy();
        if (todoCalendar != null) {
            holder.todoCalendar = todoCalendar.copy();
        }
        if (todoGroup != null) {
            holder.todoGroup = todoGroup.copy();
        }
        if (memo != null) {
            holder.memo = memo.copy();
        }
        holder.todoRepeat = todoRepeat;
        holder.todoAlarm = todoAlarm;
        return holder;
    }

    public void setTodoRepeat(TodoRepeat repeat) {
        this.todoRepeat = repeat;
    }

    public void setTodoAlarm(TodoAlarm alarm) {
        this.todoAlarm = alarm;
    }

    public void setTodoGroup(TodoGroup group) {
        this.todoGroup = group;
    }

    public void setCalendar(TodoCalendar todoCalendar) {
        this.todoCalendar = todoCalendar;
    }
}

package com.nhn.android.calendar.model;

import android.content.ContentValues;
import android.text.TextUtils;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.database.table.TodoTable.TodoColumn;
import com.nhn.android.calendar.cache.CalendarCache.CalendarInfo;
import com.nhn.android.calendar.event.CalendarType;
import com.nhn.android.calendar.event.ContainerType;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.event.Importance;
import com.nhn.android.calendar.event.RepeatType;
import com.nhn.android.calendar.event.TodoCompleteState;
import com.nhn.android.calendar.schedule.Schedule;

/**
 * TODO 테이블과 매핑되는 DB Object
 */
public class Todo extends CalendarWrapper implements Schedule, ContentValuesSource {
    public long todoId;
    public long todoCalendarId;
    public long todoGroupServerId;
    public String serverId;
    public String todoPath;
    public String content; // 제목
    public String description;
    public int svcId;
    /**
     * Stored and written to START_DATETIME, but none of the date getters below read it; they all
     * use endDatetime.
     */
    public String startDatetime;
    public String endDatetime;
    public TodoCompleteState completeType = TodoCompleteState.TODO;
    public Importance importantType = Importance.NORMAL;
    public RepeatType repeatCompositionType = RepeatType.NONE;
    /**
     * Date in yyyyMMdd form. A null or empty value means no repeat end, which getRepeatEndDate
     * reports as null.
     */
    public String repeatEndYmd;
    public String scrapTitle;
    public String scrapLink;
    public boolean notiYn;
    public int notiType;
    public String notiDatetime;
    public String registerDatetime;
    public String modifyUserId;
    public String modifyName;
    public String modifyDatetime;
    public String assigneeUserId;
    public String assigneeName;
    public String masterUserId;
    public String masterName;
    public String masterEmail;
    public boolean pinned;
    public int priority;
    public String memo;
    /**
     * Starts as an empty string rather than null, so toContentValues writes an empty string to
     * CREATE_DATE when the caller never set it.
     */
    public String createDate = "";
    public String lastSyncDatetime;
    public String eTag;
    public boolean visible;
    /** The sync scope (ordinal) the last change was made in. */
    public int syncScope;
    public boolean alarmUseYN;
    public int alarmMediaType;
    public String alarmDatetime;

    public Todo() {
        super(ContainerType.TODO);
    }

    @Override
    public long getScheduleId() {
        return todoId;
    }

    @Override
    public long getCalendarId() {
        return todoCalendarId;
    }

    @Override
    public EventType getType() {
        return EventType.TODO;
    }

    @Override
    public CalendarDate getStart() {
        return new CalendarDate(endDatetime, "yyyyMMdd");
    }

    @Override
    public CalendarDate getEnd() {
        return new CalendarDate(endDatetime, "yyyyMMdd");
    }

    @Override
    public int getRepeatCount() {
        // Fixed at 1 regardless of repeatCompositionType or repeatEndYmd.
        return 1;
    }

    public CalendarDate getRepeatEndDate() {
        // Null or empty repeatEndYmd yields null instead of a date, so callers must handle a null
        // result; otherwise the value is parsed as yyyyMMdd.
        return TextUtils.isEmpty(repeatEndYmd) ? null : new CalendarDate(repeatEndYmd,
                "yyyyMMdd");
    }

    public void toggleComplete() {
        if (completeType == TodoCompleteState.DONE) {
            completeType = TodoCompleteState.TODO;
        }
        else {
            completeType = TodoCompleteState.DONE;
        }
    }

    @Override
    public CalendarDate getStartDate(boolean wholeTime) {
        // 시작 시간 속성이 없으므로 마감 일자를 사용한다.
        return new CalendarDate(endDatetime, "yyyyMMdd");
    }

    @Override
    public CalendarDate getEndDate(boolean wholeTime) {
        // Returns the due day whatever wholeTime says, matching getEnd.
        return new CalendarDate(endDatetime, "yyyyMMdd");
    }

    @Override
    public boolean isAllDay() {
        return completeType == TodoCompleteState.DONE;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public String getPlace() {
        return null;
    }

    @Override
    public boolean hasCustomRange() {
        return false;
    }

    @Override
    public String getLunarText() {
        // Todos have no lunar date text.
        return null;
    }

    public String getStartDateText() {
        // Formats the due day from getEnd with toMonthDayDot, so the start text shows the due
        // date.
        return getEnd().toMonthDayDot();
    }

    @Override
    public String getTag() {
        return null;
    }

    @Override
    public long getModifiedTime() {
        return 0;
    }

    @Override
    public CalendarDate getUntilDate() {
        // With no modifyDatetime, falls back to a CalendarDate from the no-argument constructor
        // instead of parsing null.
        return modifyDatetime == null ? new CalendarDate() : new CalendarDate(modifyDatetime);
    }

    @Override
    public CalendarType getAlarm() {
        return CalendarType.SOLAR;
    }

    @Override
    public boolean isImportant() {
        return false;
    }

    @Override
    public boolean isTodo() {
        return true;
    }

    @Override
    public boolean isCompleted() {
        return completeType == TodoCompleteState.DONE;
    }

    public Todo copy() {
        Todo todo = new Todo();
        todo.todoId = todoId;
        todo.todoCalendarId = todoCalendarId;
        todo.todoGroupServerId = todoGroupServerId;
        todo.serverId = serverId;
        todo.todoPath = todoPath;
        todo.content = content;
        todo.description = description;
        todo.svcId = svcId;
        todo.startDatetime = startDatetime;
        todo.endDatetime = endDatetime;
        todo.completeType = completeType;
        todo.importantType = importantType;
        todo.repeatCompositionType = repeatCompositionType;
        todo.repeatEndYmd = repeatEndYmd;
        todo.scrapTitle = scrapTitle;
        todo.scrapLink = scrapLink;
        todo.notiYn = notiYn;
        todo.notiType = notiType;
        todo.notiDatetime = notiDatetime;
        todo.registerDatetime = registerDatetime;
        todo.modifyUserId = modifyUserId;
        todo.modifyName = modifyName;
        todo.modifyDatetime = modifyDatetime;
        todo.assigneeUserId = assigneeUserId;
        todo.assigneeName = assigneeName;
        todo.masterUserId = masterUserId;
        todo.masterName = masterName;
        todo.masterEmail = masterEmail;
        todo.pinned = pinned;
        todo.priority = priority;
        todo.memo = memo;
        todo.createDate = createDate;
        todo.lastSyncDatetime = lastSyncDatetime;
        todo.eTag = eTag;
        return todo;
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put(TodoColumn.TODO_CALENDAR_ID.getName(), todoCalendarId);
        cv.put(TodoColumn.TODO_GROUP_SERVER_ID.getName(), todoGroupServerId);
        cv.put(TodoColumn.TODO_SERVER_ID.getName(), serverId);
        cv.put(TodoColumn.TODO_PATH.getName(), todoPath);
        cv.put(TodoColumn.TODO_CONTENT.getName(), content);
        cv.put(TodoColumn.TODO_DESCRIPTION.getName(), description);
        cv.put(TodoColumn.SVC_ID.getName(), svcId);
        cv.put(TodoColumn.START_DATETIME.getName(), startDatetime);
        cv.put(TodoColumn.END_DATETIME.getName(), endDatetime);
        cv.put(TodoColumn.COMPLETE_TYPE.getName(), completeType.getCode());
        cv.put(TodoColumn.IMPORTANT_TYPE.getName(), importantType.getCode());
        cv.put(TodoColumn.REPEAT_COMPOSITION_TYPE.getName(), repeatCompositionType.getCode());
        cv.put(TodoColumn.REPEAT_END_YMD.getName(), repeatEndYmd);
        cv.put(TodoColumn.SCRAP_TITLE.getName(), scrapTitle);
        cv.put(TodoColumn.SCRAP_LINK.getName(), scrapLink);
        cv.put(TodoColumn.NOTI_YN.getName(), notiYn);
        cv.put(TodoColumn.NOTI_TYPE.getName(), notiType);
        cv.put(TodoColumn.NOTI_DATETIME.getName(), notiDatetime);
        cv.put(TodoColumn.REGISTER_DATETIME.getName(), registerDatetime);
        cv.put(TodoColumn.MODIFY_USER_ID.getName(), modifyUserId);
        cv.put(TodoColumn.MODIFY_NAME.getName(), modifyName);
        cv.put(TodoColumn.MODIFY_DATETIME.getName(), modifyDatetime);
        cv.put(TodoColumn.ASSIGNEE_USER_ID.getName(), assigneeUserId);
        cv.put(TodoColumn.ASSIGNEE_NAME.getName(), assigneeName);
        cv.put(TodoColumn.MASTER_USER_ID.getName(), masterUserId);
        cv.put(TodoColumn.MASTER_NAME.getName(), masterName);
        cv.put(TodoColumn.MASTER_EMAIL.getName(), masterEmail);
        cv.put(TodoColumn.CREATE_DATE.getName(), createDate);
        cv.put(TodoColumn.LAST_SYNC_DATETIME.getName(), lastSyncDatetime);
        cv.put(TodoColumn.E_TAG.getName(), eTag);
        return cv;
    }

    @Override
    public String toString() {
        return "todoId:" + todoId + "/" + "todoCalendarId:" + todoCalendarId + "/" + "todoGroupId:"
                + todoGroupServerId;
    }

    @Override
    public boolean isFavorite() {
        return repeatCompositionType == RepeatType.REPEAT;
    }

    @Override
    public boolean isLocked() {
        return true;
    }

    public boolean isEditable() {
        return false;
    }

    public CalendarInfo getTodoCalendar() {
        return null;
    }

    public void setTodoId(long todoId) {
        this.todoId = todoId;
    }

    public void setTodoCalendarId(long todoCalendarId) {
        this.todoCalendarId = todoCalendarId;
    }

    public void setGroupServerId(long todoGroupServerId) {
        this.todoGroupServerId = todoGroupServerId;
    }

    public void setTodoServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setTodoPath(String todoPath) {
        this.todoPath = todoPath;
    }

    public void setTodoContent(String content) {
        this.content = content;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSvcId(int svcId) {
        this.svcId = svcId;
    }

    public void setStartDatetime(String startDatetime) {
        this.startDatetime = startDatetime;
    }

    public void setEndDatetime(String endDatetime) {
        this.endDatetime = endDatetime;
    }

    public void setCompleteType(TodoCompleteState completeType) {
        this.completeType = completeType;
    }

    public void setImportantType(Importance importantType) {
        this.importantType = importantType;
    }

    public void setRepeatType(RepeatType repeatCompositionType) {
        this.repeatCompositionType = repeatCompositionType;
    }

    public void setRepeatEndYmd(String repeatEndYmd) {
        this.repeatEndYmd = repeatEndYmd;
    }

    public void setScrapTitle(String scrapTitle) {
        this.scrapTitle = scrapTitle;
    }

    public void setScrapLink(String scrapLink) {
        this.scrapLink = scrapLink;
    }

    public void setNotiYn(boolean notiYn) {
        this.notiYn = notiYn;
    }

    public void setNotiType(int notiType) {
        this.notiType = notiType;
    }

    public void setNotiDatetime(String notiDatetime) {
        this.notiDatetime = notiDatetime;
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

    public void setAssigneeUserId(String assigneeUserId) {
        this.assigneeUserId = assigneeUserId;
    }

    public void setAssigneeName(String assigneeName) {
        this.assigneeName = assigneeName;
    }

    public void setMasterUserId(String masterUserId) {
        this.masterUserId = masterUserId;
    }

    public void setMasterName(String masterName) {
        this.masterName = masterName;
    }

    public void setMasterEmail(String masterEmail) {
        this.masterEmail = masterEmail;
    }

    public void setAlarmUseYn(boolean alarmUseYN) {
        this.alarmUseYN = alarmUseYN;
    }

    public void setAlarmMediaType(int alarmMediaType) {
        this.alarmMediaType = alarmMediaType;
    }

    public void setAlarmDateIme(String alarmDatetime) {
        this.alarmDatetime = alarmDatetime;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setLastSyncDatetime(String lastSyncDatetime) {
        this.lastSyncDatetime = lastSyncDatetime;
    }

    public void setETag(String eTag) {
        this.eTag = eTag;
    }

    public long getTodoId() {
        return todoId;
    }
}

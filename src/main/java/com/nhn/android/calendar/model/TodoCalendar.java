package com.nhn.android.calendar.model;

import android.content.ContentValues;

import com.nhn.android.calendar.database.table.TodoCalendarTable.TodoCalendarColumn;
import com.nhn.android.calendar.event.AlarmType;
import com.nhn.android.calendar.event.ContainerType;
import com.nhn.android.calendar.event.CalendarKind;

/**
 * TODO_CALENDAR 테이블과 매핑되는 DB 객체
 */
public class TodoCalendar extends CalendarWrapper implements ContentValuesSource {
    public long todoCalendarId = 0;
    /**
     * Defaults to 1; the value is copied as is into CalendarEntity.color by toTodo.
     */
    public int color = 1;
    public String name;
    public String path;
    public CalendarKind type;
    public String domainName;
    public String domainId;
    public MemberGrade gradeCode;
    public AlarmType actionType;
    public boolean openYn = false;
    public String openUrl;
    public String ownerId;
    public boolean shareYn = false;
    public String syncToken;
    public boolean visibleYn = true;
    public String ctag;

    public TodoCalendar() {
        super(ContainerType.TODO_CALENDAR);
    }

    public String getDisplayName() {
        // A shared calendar named Team shows as "@Team"; a null name is appended by StringBuilder
        // as the text "null".
        StringBuilder sb = new StringBuilder();
        if (isShared()) {
            sb.append("@");
        }
        sb.append(this.name);
        return sb.toString();
    }

    public boolean isShared() {
        // Only a domainId that parses to a nonzero long counts as shared: "1024" gives true, while
        // "0" and null give false, since Long.parseLong throws NumberFormatException for null as
        // well.
        boolean shared = false;
        try {
            shared = Long.parseLong(this.domainId) != 0;
        }
        catch (NumberFormatException e) {
            // 숫자가 아닌 도메인 ID는 공유 캘린더가 아닌 것으로 본다.
        }
        return shared;
    }

    public CalendarEntity toTodo() {
        CalendarEntity calendar = new CalendarEntity();
        calendar.name = this.name;
        calendar.rowId = this.todoCalendarId;
        calendar.color = this.color;
        calendar.visible = true;
        calendar.sortOrder = Integer.MAX_VALUE - 1;
        calendar.calendarKind = CalendarKind.NEWTODO;
        calendar.domainCalendar = isShared();
        calendar.domainName = this.domainName;
        calendar.domainId = this.domainId;
        return calendar;
    }

    public TodoCalendar copy() {
        TodoCalendar c = new TodoCalendar();
        c.todoCalendarId = todoCalendarId;
        c.color = color;
        c.name = name;
        c.path = path;
        c.type = type;
        c.domainName = domainName;
        c.domainId = domainId;
        c.gradeCode = gradeCode;
        c.actionType = actionType;
        c.openYn = openYn;
        c.openUrl = openUrl;
        c.ownerId = ownerId;
        c.shareYn = shareYn;
        c.syncToken = syncToken;
        c.visibleYn = visibleYn;
        c.ctag = ctag;
        return c;
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put(TodoCalendarColumn.CALENDAR_COLOR.getName(), color);
        cv.put(TodoCalendarColumn.CALENDAR_NAME.getName(), name);
        cv.put(TodoCalendarColumn.CALENDAR_PATH.getName(), path);
        cv.put(TodoCalendarColumn.CALENDAR_TYPE.getName(), type.getCode());
        cv.put(TodoCalendarColumn.DOMAIN_NAME.getName(), domainName);
        cv.put(TodoCalendarColumn.DOMAIN_ID.getName(), domainId);
        cv.put(TodoCalendarColumn.GRADE_CODE.getName(), gradeCode.getCode());
        cv.put(TodoCalendarColumn.ACTION_TYPE.getName(), actionType.getValue());
        cv.put(TodoCalendarColumn.OPEN_YN.getName(), openYn);
        cv.put(TodoCalendarColumn.OPEN_URL.getName(), openUrl);
        cv.put(TodoCalendarColumn.OWNER_ID.getName(), ownerId);
        cv.put(TodoCalendarColumn.SHARE_YN.getName(), shareYn);
        cv.put(TodoCalendarColumn.SYNC_TOKEN.getName(), syncToken);
        cv.put(TodoCalendarColumn.VISIBLE_YN.getName(), visibleYn);
        cv.put(TodoCalendarColumn.CTAG.getName(), ctag);
        return cv;
    }
}

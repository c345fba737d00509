package com.nhn.android.calendar.model;

import com.nhn.android.calendar.colors.CalendarColors;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.event.CalendarType;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.event.Importance;
import com.nhn.android.calendar.event.TodoCompleteState;
import com.nhn.android.calendar.schedule.ScheduleItemView;
import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.works.calendar.R;

public class TodoSummary implements ScheduleItemView {

    /**
     * The item's identity: hashCode, getId and getKey return it, and equals requires it to match
     * first.
     */
    public long todoId;
    public String title;
    public String startDate; /* 시작 날짜(yyyyMMdd) 형식 */
    public TodoCompleteState status = TodoCompleteState.TODO;
    public Importance priority = Importance.NORMAL;
    public String memo;
    public String location;

    public long parentId;
    public String endDate;
    public String name;
    public long sortOrder;
    public String colorCode;
    public String folderName;

    public int year;
    public int month;
    public int day;
    public String assigneeUserId;
    public String assigneeName;
    public String lastSyncDatetime;
    public String domainName;
    public String domainId;

    /**
     * year and month hold the ARGB and text colors derived from the given value, not a calendar
     * year and month; getColor, getBackgroundColor and getTextColor read them back.
     */
    public void setYearMonth(long yearAndMonth) {
        // The long is cast to int, so only its low 32 bits reach the colour lookups.
        this.year = CalendarColors.getArgbColor((int)yearAndMonth);
        this.month = CalendarColors.getTextColor((int)yearAndMonth);
    }

    @Override
    public int getColor() {
        return year;
    }

    @Override
    public int getBackgroundColor() {
        return year;
    }

    @Override
    public int getTextColor() {
        return month;
    }

    /**
     * Does nothing, so setStart and setEnd, which call these two, leave the dates unchanged; only
     * setEndDatetime moves them.
     */
    @Override
    public void setStartDate(CalendarDate calendarDate) {
    }

    @Override
    public void setEndDate(CalendarDate calendarDate) {
    }

    @Override
    public EventType getEventType() {
        return EventType.TODO;
    }

    @Override
    public CalendarDate getStartDate() {
        return startDate == null ? null : new CalendarDate(startDate, "yyyyMMdd");
    }

    @Override
    public CalendarDate getEndDate() {
        // endDate is not used here; it only feeds getDueDate.
        return startDate == null ? null : new CalendarDate(startDate, "yyyyMMdd");
    }

    @Override
    public int hashCode() {
        return (int) todoId;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Null fields match only null fields, so a.equals(b) and b.equals(a) agree.
        if (!(obj instanceof TodoSummary) || todoId != ((TodoSummary) obj).todoId) {
            return false;
        }
        TodoSummary other = (TodoSummary) obj;
        // colorCode, endDate, name, sortOrder and the colour fields take no part in equality.
        if (parentId != other.parentId) {
            return false;
        }
        if (title == null ? other.title != null : !title.equals(other.title)) {
            return false;
        }
        if (startDate == null ? other.startDate != null : !startDate.equals(other.startDate)) {
            return false;
        }
        // status and priority are enum constants, so identity comparison is enough.
        if (status != other.status) {
            return false;
        }
        if (priority != other.priority) {

            return false;
        }
        if (memo == null ? other.memo != null : !memo.equals(other.memo)) {

            return false;
        }
        if (location == null ? other.location != null : !location.equals(other.location)) {

            return false;
        }
        return true;
    }

    @Override
    public long getId() {
        return todoId;
    }

    @Override
    public Object clone() {
        return copyTodo();
    }

    public TodoSummary copyTodo() {
        // parentId and colorCode are copied, so a copy keeps its calendar and is equal to its
        // source.
        TodoSummary clone = new TodoSummary();
        // day, the assignee fields, lastSyncDatetime and the domain fields are not copied and stay
        // at their defaults.
        clone.todoId = this.todoId;
        clone.parentId = this.parentId;
        clone.colorCode = this.colorCode;
        clone.title = this.title;
        clone.startDate = this.startDate;
        clone.status = this.status;
        clone.priority = this.priority;
        clone.memo = this.memo;
        clone.location = this.location;

        clone.endDate = this.endDate;
        clone.name = this.name;
        clone.sortOrder = this.sortOrder;
        clone.folderName = this.folderName;

        clone.year = this.year;
        clone.month = this.month;
        return clone;
    }

    public void toggleStatus() {
        if (status == TodoCompleteState.DONE) {
            status = TodoCompleteState.TODO;
            return;
        }
        status = TodoCompleteState.DONE;
    }

    public String getDisplayName() {
        // Throws NullPointerException when name is null.
        StringBuilder builder = new StringBuilder(this.name);

        // sortOrder 0 gets the default-menu label prepended, separated by one space.
        if (this.sortOrder == 0) {
            // For name "Work" and sortOrder 0 the result is the default-menu label, a space, then
            // "Work"; any other sortOrder gives the name alone.
            String languageSet = ResourceUtils.getString(R.string.gnb_default_menu);
            builder.insert(0, languageSet + " ");
        }

        return builder.toString();
    }

    @Override
    public boolean isCompleted() {
        return status == TodoCompleteState.DONE;
    }

    @Override
    public boolean isRepeat() {
        return false;
    }

    @Override
    public boolean isAnniversary() {
        return false;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public String getGroupName() {
        // The group name shown is the display name, carrying the default-menu label for group 0.
        return getDisplayName();
    }

    @Override
    public boolean isAllDay() {
        // To-dos are always all-day and one day long, matching getDayCount below.
        return true;
    }

    @Override
    public ScheduleItemView copyItem() {
        return copyTodo();
    }

    @Override
    public int getDayCount() {
        return 1;
    }

    @Override
    public CalendarType getCalendarType() {
        return CalendarType.SOLAR;
    }

    @Override
    public CalendarDate getDisplayStartDate() {
        // Unlike getStartDate, there is no null check, so a null startDate reaches the
        // CalendarDate constructor.
        return new CalendarDate(startDate, "yyyyMMdd");
    }

    @Override
    public CalendarDate getDisplayEndDate() {
        // The display end equals the display start, so the item covers a single day.
        return new CalendarDate(startDate, "yyyyMMdd");
    }

    @Override
    public CalendarDate getDueDate() {
        // Without an endDate the due date is the current moment, so it changes from call to call.
        return endDate == null ? CalendarDate.now(): new CalendarDate(endDate, "yyyyMMdd");
    }

    @Override
    public long getKey() {
        return todoId;
    }

    @Override
    public void setStart(CalendarDate start) {
        setStartDate(start);
    }

    @Override
    public void setEnd(CalendarDate end) {
        setEndDate(end);
    }

    @Override
    public CalendarDate getStart() {
        // getStart, getEnd, getOriginStart and getOriginEnd all read startDate through
        // getStartDate and getEndDate.
        return getStartDate();
    }

    @Override
    public CalendarDate getEnd() {
        return getEndDate();
    }

    @Override
    public String getContent() {
        return title;
    }

    @Override
    public EventType getType() {
        return EventType.TODO;
    }

    @Override
    public boolean isExcluded() {
        return false;
    }

    @Override
    public String getMemo() {
        return memo;
    }

    @Override
    public ScheduleItemView copyView() {
        return copyTodo();
    }

    @Override
    public boolean isEditable() {
        return true;
    }

    @Override
    public CalendarType getSource() {
        return CalendarType.SOLAR;
    }

    @Override
    public CalendarDate getOriginStart() {
        return getStartDate();
    }

    @Override
    public CalendarDate getOriginEnd() {
        return getEndDate();
    }

    @Override
    public CalendarDate getRecurrenceEnd() {
        // A to-do has no recurrence and so no recurrence end; isRepeat is false and
        // isFirstOccurrence true to match.
        return null;
    }

    @Override
    public boolean isFirstOccurrence() {
        return true;
    }

    @Override
    public int getYear() {
        // getYear and getMonth return the colours stored by setYearMonth, and getDay the colour
        // index from setCalendarColor, not parts of a date.
        return year;
    }

    @Override
    public int getMonth() {
        return month;
    }

    @Override
    public int getDay() {
        return day;
    }

    public void setTodoId(long todoId) {
        this.todoId = todoId;
    }

    /** The to-do calendar the item belongs to. */
    public void setTodoCalendarId(long todoCalendarId) {
        // parentId takes part in equals, so moving a to-do to another calendar makes it unequal to
        // an earlier copy.
        this.parentId = todoCalendarId;
    }

    public void setTodoContent(String content) {
        this.title = content;
    }

    /** The due date ("yyyyMMdd"), which is also the date the list shows the item on. */
    public void setEndDatetime(String endDatetime) {
        // Both fields get the same value, so getStartDate, getEndDate and getDueDate all resolve
        // to this day; null makes getStartDate null and getDueDate the current moment.
        this.startDate = endDatetime;
        this.endDate = endDatetime;
    }

    public void setCompleteType(TodoCompleteState completeType) {
        // Feeds isCompleted, which is true only for DONE.
        this.status = completeType;
    }

    public void setImportantType(Importance importantType) {
        this.priority = importantType;
    }

    public void setAssigneeUserId(String assigneeUserId) {
        this.assigneeUserId = assigneeUserId;
    }

    public void setAssigneeName(String assigneeName) {
        this.assigneeName = assigneeName;
    }

    public String getLastSyncDatetime() {
        return lastSyncDatetime;
    }

    public void setLastSyncDatetime(String lastSyncDatetime) {
        this.lastSyncDatetime = lastSyncDatetime;
    }

    public void setGroupName(String groupName) {
        this.name = groupName;
    }

    /** The group's server id; 0 is the default group, which getDisplayName labels as such. */
    public void setGroupServerId(long groupServerId) {
        // Kept in sortOrder, which getDisplayName tests for 0 and copyTodo carries over.
        this.sortOrder = groupServerId;
    }

    public long getGroupServerId() {
        return sortOrder;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public String getDomainId() {
        return domainId;
    }

    public void setDomainId(String domainId) {
        this.domainId = domainId;
    }

    /** The calendar's colour index; setYearMonth turns it into the item's colours. */
    public void setCalendarColor(int calendarColor) {
        // Storing the index alone changes no colour: getColor and getTextColor read year and
        // month, which only setYearMonth sets, and copyTodo does not carry day over.
        this.day = calendarColor;
    }
}

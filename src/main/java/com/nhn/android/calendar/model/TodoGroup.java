package com.nhn.android.calendar.model;

import android.content.ContentValues;
import android.text.TextUtils;

import com.nhn.android.calendar.database.table.TodoGroupTable.TodoGroupColumn;
import com.nhn.android.calendar.event.ContainerType;
import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.works.calendar.R;

public class TodoGroup extends CalendarWrapper implements ContentValuesSource {

    public long todoGroupId;
    public long todoCalendarId;
    public long groupServerId;
    public String name;
    public String registerUserId;
    public String registerDatetime;
    public String modifyUserId;
    public String modifyDatetime;
    public int sortOrder;
    public static final String newGroupLabel;
    static {
        newGroupLabel = ResourceUtils.getString(R.string.new_group);
    }

    public TodoGroup() {
        super(ContainerType.TODO_GROUP);
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put(TodoGroupColumn.TODO_CALENDAR_ID.getName(), this.todoCalendarId);
        cv.put(TodoGroupColumn.GROUP_SERVER_ID.getName(), this.groupServerId);
        cv.put(TodoGroupColumn.TODO_GROUP_NAME.getName(), this.name);
        cv.put(TodoGroupColumn.REGISTER_USER_ID.getName(), this.registerUserId);
        cv.put(TodoGroupColumn.REGISTER_DATETIME.getName(), this.registerDatetime);
        // A missing modifier falls back to the registrant, so a freshly created group is written
        // with modify fields equal to its register fields.
        cv.put(TodoGroupColumn.MODIFY_USER_ID.getName(),
                this.modifyUserId == null ? this.registerUserId : this.modifyUserId);
        // Same fallback for the time: a null modifyDatetime is written as registerDatetime.
        cv.put(TodoGroupColumn.MODIFY_DATETIME.getName(),
                this.modifyDatetime == null ? this.registerDatetime : this.modifyDatetime);
        cv.put(TodoGroupColumn.SORT_ORDER.getName(), this.sortOrder);
        return cv;
    }

    public String getDisplayName() {
        // A null or empty name gives an empty string and skips the prefix entirely.
        if (TextUtils.isEmpty(this.name)) {
            return "";
        }
        StringBuilder sb = new StringBuilder(this.name);
        // A groupServerId of 0 marks the group as the default one: the name Work becomes the
        // gnb_default_menu label, a space, then Work; any nonzero id returns the name unchanged.
        if (groupServerId == 0) {
            sb.insert(0,
                    ResourceUtils.getString(R.string.gnb_default_menu) + " ");
        }
        return sb.toString();
    }

    public TodoGroup copy() {
        TodoGroup group = new TodoGroup();
        group.todoGroupId = todoGroupId;
        group.todoCalendarId = todoCalendarId;
        group.groupServerId = groupServerId;
        group.name = name;
        group.registerUserId = registerUserId;
        group.registerDatetime = registerDatetime;
        group.modifyUserId = modifyUserId;
        group.modifyDatetime = modifyDatetime;
        group.sortOrder = sortOrder;
        return group;
    }

    @Override
    public Object clone() {
        // Returns copy() rather than super.clone, so no CloneNotSupportedException can occur.
        return copy();
    }

    @Override
    public String toString() {
        return todoGroupId + "/" + name;
    }

    public void setTodoGroupId(long todoGroupId) {
        this.todoGroupId = todoGroupId;
    }

    public void setLocalCalendarId(long todoCalendarId) {
        this.todoCalendarId = todoCalendarId;
    }

    public void setServerTodoGroupId(long groupServerId) {
        this.groupServerId = groupServerId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRegisterUserId(String registerUserId) {
        this.registerUserId = registerUserId;
    }

    public void setRegisterDatetime(String registerDatetime) {
        this.registerDatetime = registerDatetime;
    }

    public void setModifyUserId(String modifyUserId) {
        this.modifyUserId = modifyUserId;
    }

    public void setModifyDatetime(String modifyDatetime) {
        this.modifyDatetime = modifyDatetime;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getName() {
        return name;
    }

    public long getServerTodoGroupId() {
        return groupServerId;
    }
}

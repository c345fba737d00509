package com.nhn.android.calendar.dao;

import android.content.ContentValues;

import com.nhn.android.calendar.database.table.TodoGroupChangeTable.TodoGroupChangeColumn;
import com.nhn.android.calendar.database.table.TodoGroupTable.TodoGroupColumn;
import com.nhn.android.calendar.model.ContentValuesSource;
import com.nhn.android.calendar.model.TodoGroup;

class TodoGroupValues implements ContentValuesSource {

    final TodoGroup group;

    TodoGroupValues(TodoGroup group) {
        this.group = group;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(TodoGroupChangeColumn.TODO_CALENDAR_ID.getName(), group.todoCalendarId);
        values.put(TodoGroupColumn.GROUP_SERVER_ID.getName(), group.groupServerId);
        values.put(TodoGroupColumn.TODO_GROUP_NAME.getName(), group.name);
        values.put(TodoGroupColumn.REGISTER_USER_ID.getName(), group.registerUserId);
        values.put(TodoGroupChangeColumn.REGISTER_DATETIME.getName(), group.registerDatetime);
        values.put(TodoGroupColumn.MODIFY_USER_ID.getName(), group.modifyUserId);
        values.put(TodoGroupChangeColumn.MODIFY_DATETIME.getName(), group.modifyDatetime);
        values.put(TodoGroupColumn.SORT_ORDER.getName(), group.sortOrder);
        return values;
    }
}

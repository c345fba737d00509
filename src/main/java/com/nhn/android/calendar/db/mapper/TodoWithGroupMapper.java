package com.nhn.android.calendar.db.mapper;

import android.database.Cursor;
import android.text.TextUtils;

import com.nhn.android.calendar.model.TodoSummary;
import com.nhn.android.calendar.database.table.TodoCalendarTable.TodoCalendarColumn;
import com.nhn.android.calendar.database.table.TodoGroupTable.TodoGroupColumn;
import com.nhn.android.calendar.database.table.TodoTable.TodoColumn;
import com.nhn.android.calendar.event.Importance;
import com.nhn.android.calendar.event.TodoCompleteState;

/**
 * 할일 목록 조회를 위한 타입
 */
public class TodoWithGroupMapper implements CursorMapper<TodoSummary> {

    public TodoSummary toTodoWithGroup(Cursor cursor) {
        TodoSummary todo = new TodoSummary();
        todo.setTodoId(cursor.getLong(TodoColumn.TODO_ID.ordinal()));
        todo.setTodoCalendarId(cursor.getLong(TodoColumn.TODO_CALENDAR_ID.ordinal()));
        todo.setTodoContent(cursor.getString(TodoColumn.TODO_CONTENT.ordinal()));
        todo.setEndDatetime(cursor.getString(TodoColumn.END_DATETIME.ordinal()));
        todo.setCompleteType(TodoCompleteState.fromCode(cursor.getInt(TodoColumn.COMPLETE_TYPE.ordinal())));
        todo.setImportantType(Importance.fromCode(cursor.getInt(TodoColumn.IMPORTANT_TYPE.ordinal())));
        todo.setAssigneeUserId(cursor.getString(TodoColumn.ASSIGNEE_USER_ID.ordinal()));
        todo.setAssigneeName(cursor.getString(TodoColumn.ASSIGNEE_NAME.ordinal()));
        todo.setLastSyncDatetime(cursor.getString(TodoColumn.LAST_SYNC_DATETIME.ordinal()));
        // When the last sync datetime is empty, the register datetime is used in its place. The
        // summary therefore carries a datetime whenever either column holds one.
        if (TextUtils.isEmpty(todo.getLastSyncDatetime())) {
            todo.setLastSyncDatetime(cursor.getString(TodoColumn.REGISTER_DATETIME.ordinal()));

        }

        int columnOffset = TodoColumn.values().length;
        todo.setGroupName(cursor.getString(columnOffset + TodoGroupColumn.TODO_GROUP_NAME.ordinal()));
        todo.setGroupServerId(cursor.getLong(columnOffset + TodoGroupColumn.GROUP_SERVER_ID.ordinal()));

        // Advancing by the full group block width moves the offset to the start of the calendar
        // block, which must follow the group block directly.
        columnOffset += TodoGroupColumn.values().length;
        todo.setDomainName(cursor.getString(columnOffset + TodoCalendarColumn.DOMAIN_NAME.ordinal()));
        todo.setDomainId(cursor.getString(columnOffset + TodoCalendarColumn.DOMAIN_ID.ordinal()));
        todo.setCalendarColor(cursor.getInt(columnOffset + TodoCalendarColumn.CALENDAR_COLOR.ordinal()));

        // The calendar name is not stored on the summary and serves only as a fallback inside
        // resolveGroupName. The group name set earlier is replaced by the resolved result, which
        // falls back to the my_todo string when every candidate is empty.
        String calendarName = cursor.getString(columnOffset + TodoCalendarColumn.CALENDAR_NAME.ordinal());
        String groupName = TodoGroupMapper.resolveGroupName(todo.getGroupServerId(), todo.getDomainId(), todo.getDomainName(), calendarName, todo.getGroupName());
        todo.setGroupName(groupName);

        return todo;
    }

    @Override
    public TodoSummary map(Cursor c) {
        return toTodoWithGroup(c);
    }
}

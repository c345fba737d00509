package com.nhn.android.calendar.db.mapper;

import android.database.Cursor;
import android.text.TextUtils;

import com.nhn.android.calendar.model.TodoGroup;
import com.nhn.android.calendar.database.table.TodoCalendarTable.TodoCalendarColumn;
import com.nhn.android.calendar.database.table.TodoGroupTable.TodoGroupColumn;
import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.works.calendar.R;

public class TodoGroupMapper implements CursorMapper<TodoGroup> {

    public TodoGroup toTodoGroup(Cursor cursor) {
        return mapTodoGroup(cursor, 0);
    }

    public TodoGroup toTodoGroupAt(Cursor cursor, int startIndex) {
        return mapTodoGroup(cursor, startIndex);
    }

    public TodoGroup mapTodoGroup(Cursor cursor, int startIndex) {
        TodoGroup todoGroup = new TodoGroup();
        todoGroup.setTodoGroupId(cursor.getLong(TodoGroupColumn.TODO_GROUP_ID.ordinal() + startIndex));
        todoGroup.setLocalCalendarId(cursor.getLong(TodoGroupColumn.TODO_CALENDAR_ID.ordinal() + startIndex));
        todoGroup.setName(cursor.getString(TodoGroupColumn.TODO_GROUP_NAME.ordinal() + startIndex));
        todoGroup.setServerTodoGroupId(cursor.getLong(TodoGroupColumn.GROUP_SERVER_ID.ordinal() + startIndex));
        todoGroup.setRegisterUserId(cursor.getString(TodoGroupColumn.REGISTER_USER_ID.ordinal() + startIndex));
        todoGroup.setRegisterDatetime(cursor.getString(TodoGroupColumn.REGISTER_DATETIME.ordinal() + startIndex));
        todoGroup.setModifyUserId(cursor.getString(TodoGroupColumn.MODIFY_USER_ID.ordinal() + startIndex));
        todoGroup.setModifyDatetime(cursor.getString(TodoGroupColumn.MODIFY_DATETIME.ordinal() + startIndex));
        todoGroup.setSortOrder(cursor.getInt(TodoGroupColumn.SORT_ORDER.ordinal() + startIndex));

        int groupColumnCount = TodoGroupColumn.values().length;

        // calendar
        if (cursor.getColumnCount() > groupColumnCount) {
            String domainId = cursor.getString(TodoCalendarColumn.DOMAIN_ID.ordinal() + startIndex
                    + groupColumnCount);
            String domainName = cursor.getString(TodoCalendarColumn.DOMAIN_NAME.ordinal() + startIndex
                    + groupColumnCount);
            String calendarName = cursor.getString(groupColumnCount
                    + (TodoCalendarColumn.CALENDAR_NAME.ordinal() + startIndex));

            // The name read from the group row above is passed in as the fallback and then
            // replaced by the resolved result.
            String groupName = resolveGroupName(todoGroup.getServerTodoGroupId(), domainId, domainName, calendarName, todoGroup.getName());
            todoGroup.setName(groupName);
        }

        return todoGroup;
    }

    @Override
    public TodoGroup map(Cursor c) {
        return toTodoGroup(c);
    }

    /**
     * Picks the name to show for a group. When the server id is zero and the domain id is
     * non-empty, the group gets a localized default: the my_todo string if the domain name is
     * empty, otherwise the domain default string formatted with domainName. Any other group keeps
     * its own name.
     */
    public static String resolveGroupName(long groupServerId, String domainId, String domainName, String calendarName, String groupName) {
        String resolvedGroupName = groupName;

        if (groupServerId == 0 && !TextUtils.isEmpty(domainId)) {
            resolvedGroupName = TextUtils.isEmpty(domainName) ?
                    ResourceUtils.getString(R.string.my_todo) :
                    ResourceUtils.getString(R.string.todo_group_works_default_string, domainName);
        }


        // A non-empty resolved name overrides calendarName. The calendar name is therefore used
        // only when the resolved group name is empty.
        if (!TextUtils.isEmpty(resolvedGroupName)) {
            calendarName = resolvedGroupName;
        }

        // Example: server id 5, an empty group name and a null calendar name fall through both
        // checks above, so the result is the my_todo string.
        if (TextUtils.isEmpty(calendarName)) {
            calendarName = ResourceUtils.getString(R.string.my_todo);
        }

        return calendarName;
    }

}

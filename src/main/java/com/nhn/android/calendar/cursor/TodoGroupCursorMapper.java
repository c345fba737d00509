package com.nhn.android.calendar.cursor;

import android.database.Cursor;

import com.nhn.android.calendar.database.entity.TodoGroupRecord;
import com.nhn.android.calendar.db.mapper.CursorMapper;

public class TodoGroupCursorMapper implements CursorMapper {
    @Override
    public Object map(Cursor cursor) {
        return toTodoGroup(cursor);
    }

    /**
     * The query must select the six columns in exactly the order assigned below, 0 to 5. The
     * cursor must already be on a row, because this method neither moves it nor closes it.
     */
    public TodoGroupRecord toTodoGroup(Cursor cursor) {
        TodoGroupRecord todoGroup = new TodoGroupRecord();
        todoGroup.localTodoGroupId = cursor.getString(0);
        todoGroup.serverTodoGroupId = cursor.getString(1);
        todoGroup.todoGroupName = cursor.getString(2);
        todoGroup.sortOrder = cursor.getString(3);
        todoGroup.todoGroupColor = cursor.getString(4);
        todoGroup.ticket = cursor.getString(5);
        return todoGroup;
    }
}

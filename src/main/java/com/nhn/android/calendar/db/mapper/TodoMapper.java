package com.nhn.android.calendar.db.mapper;

import android.database.Cursor;

import com.nhn.android.calendar.model.TodoExceptionChange;
import com.nhn.android.calendar.database.table.TodoChangeTable.TodoChangeColumn;
import com.nhn.android.calendar.event.SyncAction;
import com.nhn.android.calendar.model.Todo;
import com.nhn.android.calendar.database.table.TodoTable.TodoColumn;
import com.nhn.android.calendar.event.Importance;
import com.nhn.android.calendar.event.RepeatType;
import com.nhn.android.calendar.event.TodoCompleteState;

public class TodoMapper implements CursorMapper<TodoExceptionChange> {

    @Override
    public TodoExceptionChange map(Cursor cursor) {
        TodoExceptionChange change = new TodoExceptionChange();

        TodoChangeColumn column = TodoChangeColumn.TODO_ID;
        change.todoId = cursor.getLong(column.ordinal());

        column = TodoChangeColumn.TODO_BEFORE_CALENDAR_ID;
        change.todoBeforeCalendarId = cursor.getLong(column.ordinal());

        column = TodoChangeColumn.TODO_CALENDAR_ID;
        change.todoCalendarId = cursor.getLong(column.ordinal());

        column = TodoChangeColumn.TODO_GROUP_ID;
        change.todoGroupId = cursor.getLong(column.ordinal());

        column = TodoChangeColumn.TODO_SERVER_ID;
        change.todoServerId = cursor.getString(column.ordinal());

        column = TodoChangeColumn.EXCEPTION_DATETIME;
        change.exceptionDatetime = cursor.getString(column.ordinal());

        column = TodoChangeColumn.CHANGE_STATUS;
        change.changeStatus = SyncAction.fromCode(cursor.getInt(column.ordinal()));

        column = TodoChangeColumn.REGISTER_DATETIME;
        change.registerDatetime = cursor.getString(column.ordinal());

        column = TodoChangeColumn.MODIFY_DATETIME;
        change.modifyDatetime = cursor.getString(column.ordinal());

        return change;
    }

    public Todo toTodo(Cursor cursor) {
        Todo todo = new Todo();
        todo.setTodoId(cursor.getLong(TodoColumn.TODO_ID.ordinal()));
        todo.setTodoCalendarId(cursor.getLong(TodoColumn.TODO_CALENDAR_ID.ordinal()));
        todo.setGroupServerId(cursor.getLong(TodoColumn.TODO_GROUP_SERVER_ID.ordinal()));
        todo.setTodoServerId(cursor.getString(TodoColumn.TODO_SERVER_ID.ordinal()));
        todo.setTodoPath(cursor.getString(TodoColumn.TODO_PATH.ordinal()));
        todo.setTodoContent(cursor.getString(TodoColumn.TODO_CONTENT.ordinal()));
        todo.setDescription(cursor.getString(TodoColumn.TODO_DESCRIPTION.ordinal()));
        todo.setSvcId(cursor.getInt(TodoColumn.SVC_ID.ordinal()));
        todo.setStartDatetime(cursor.getString(TodoColumn.START_DATETIME.ordinal()));
        todo.setEndDatetime(cursor.getString(TodoColumn.END_DATETIME.ordinal()));
        todo.setCompleteType(TodoCompleteState.fromCode(cursor.getInt(TodoColumn.COMPLETE_TYPE.ordinal())));
        todo.setImportantType(Importance.fromCode(cursor.getInt(TodoColumn.IMPORTANT_TYPE.ordinal())));
        // The repeat type is taken from the REPEAT_COMPOSITION_TYPE column.
        todo.setRepeatType(RepeatType.fromCode(cursor.getInt(TodoColumn.REPEAT_COMPOSITION_TYPE.ordinal())));
        todo.setRepeatEndYmd(cursor.getString(TodoColumn.REPEAT_END_YMD.ordinal()));
        todo.setScrapTitle(cursor.getString(TodoColumn.SCRAP_TITLE.ordinal()));
        todo.setScrapLink(cursor.getString(TodoColumn.SCRAP_LINK.ordinal()));
        todo.setNotiYn(cursor.getInt(TodoColumn.NOTI_YN.ordinal()) == 1);
        todo.setNotiType(cursor.getInt(TodoColumn.NOTI_TYPE.ordinal()));
        todo.setNotiDatetime(cursor.getString(TodoColumn.NOTI_DATETIME.ordinal()));
        todo.setRegisterDatetime(cursor.getString(TodoColumn.REGISTER_DATETIME.ordinal()));
        todo.setModifyUserId(cursor.getString(TodoColumn.MODIFY_USER_ID.ordinal()));
        todo.setModifyName(cursor.getString(TodoColumn.MODIFY_NAME.ordinal()));
        todo.setModifyDatetime(cursor.getString(TodoColumn.MODIFY_DATETIME.ordinal()));
        todo.setAssigneeUserId(cursor.getString(TodoColumn.ASSIGNEE_USER_ID.ordinal()));
        todo.setAssigneeName(cursor.getString(TodoColumn.ASSIGNEE_NAME.ordinal()));
        todo.setMasterUserId(cursor.getString(TodoColumn.MASTER_USER_ID.ordinal()));
        todo.setMasterName(cursor.getString(TodoColumn.MASTER_NAME.ordinal()));
        todo.setMasterEmail(cursor.getString(TodoColumn.MASTER_EMAIL.ordinal()));
        todo.setAlarmUseYn(cursor.getInt(TodoColumn.ALARM_USE_YN.ordinal()) == 1);
        todo.setAlarmMediaType(cursor.getInt(TodoColumn.ALARM_MEDIA_TYPE.ordinal()));
        todo.setAlarmDateIme(cursor.getString(TodoColumn.ALARM_DATEIME.ordinal()));
        todo.setCreateDate(cursor.getString(TodoColumn.CREATE_DATE.ordinal()));
        todo.setLastSyncDatetime(cursor.getString(TodoColumn.LAST_SYNC_DATETIME.ordinal()));
        todo.setETag(cursor.getString(TodoColumn.E_TAG.ordinal()));
        return todo;
    }

    /**
     * The todo-row mapper: each row read with toTodo.
     */
    public static CursorMapper<Todo> todoRows() {
        final TodoMapper mapper = new TodoMapper();
        return new CursorMapper<Todo>() {
            @Override
            public Todo map(Cursor c) {
                return mapper.toTodo(c);
            }
        };
    }
}

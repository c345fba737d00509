package com.nhn.android.calendar.db.mapper;

import android.database.Cursor;

import com.nhn.android.calendar.model.TodoCalendar;
import com.nhn.android.calendar.model.Todo;
import com.nhn.android.calendar.model.TodoAlarm;
import com.nhn.android.calendar.model.TodoGroup;
import com.nhn.android.calendar.model.TodoHolder;
import com.nhn.android.calendar.model.TodoRepeat;
import com.nhn.android.calendar.database.table.TodoGroupTable.TodoGroupColumn;
import com.nhn.android.calendar.database.table.TodoNotiTable.TodoNotiColumn;
import com.nhn.android.calendar.database.table.TodoRepetitionTable.TodoRepetitionColumn;
import com.nhn.android.calendar.database.table.TodoTable.TodoColumn;

public class TodoDetailMapper implements CursorMapper<TodoHolder> {

    public TodoHolder toTodoDetail(Cursor cursor) {
        TodoHolder todoHolder = new TodoHolder();

        // Running column index. Each block advances it by its table's column count, so the join
        // must select the tables in exactly this order.
        int startOffset = 0;

        // todo table
        Todo todo = new TodoMapper().toTodo(cursor);
        todoHolder.setTodo(todo);
        startOffset += TodoColumn.values().length;

        /** repetition **/
        TodoRepeat todoRepeat = new TodoRepeatMapper().toTodoRepeatAt(cursor, startOffset);
        todoHolder.setTodoRepeat(todoRepeat);
        startOffset += TodoRepetitionColumn.values().length;

        /** alarm **/
        TodoAlarm todoAlarm = new TodoScheduleMapper().toTodoScheduleAt(cursor, startOffset);
        if (todoHolder.getTodo().getTodoId() == todoAlarm.getLocalTodoId()) {
            todoHolder.setTodoAlarm(todoAlarm);
        }
        startOffset += TodoNotiColumn.values().length;

        /** group **/
        TodoGroup todoGroup = new TodoGroupMapper().toTodoGroupAt(cursor, startOffset);
        todoHolder.setTodoGroup(todoGroup);
        startOffset += TodoGroupColumn.values().length;

        /** calendar **/
        TodoCalendar calendar = new CalendarMapper().map(cursor, startOffset);
        todoHolder.setCalendar(calendar);

        return todoHolder;
    }

    @Override
    public TodoHolder map(Cursor c) {
        return toTodoDetail(c);
    }
}

package com.nhn.android.calendar.dao;

import java.util.ArrayList;

import com.nhn.android.calendar.model.TodoCalendarChange;
import com.nhn.android.calendar.db.mapper.TodoCalendarSyncMapper;
import com.nhn.android.calendar.database.table.TodoCalendarChangeTable.TodoCalendarChangeColumn;

public class TodoCalendarChangeRepository extends ContentRepository {
    @Override
    protected String getTableName() {
        return "todoCalendarChange";
    }

    private Query buildTodoCalendarIdQuery(long todoCalendarId) {
        return new Query.Builder().addWhereEquals(TodoCalendarChangeColumn.TODO_CALENDAR_ID, String.valueOf(todoCalendarId)).build();
    }

    public int deleteByTodoCalendarId(long todoCalendarId) {
        return super.delete(buildTodoCalendarIdQuery(todoCalendarId));
    }

    public int update(TodoCalendarChange source) {
        return super.update(source, buildTodoCalendarIdQuery(source.todoCalendarId));
    }

    public TodoCalendarChange findByTodoCalendarId(long todoCalendarId) {
        return findOne(new TodoCalendarSyncMapper(), null, buildTodoCalendarIdQuery(todoCalendarId));
    }

    /**
     * Uses Query.create() as the filter with a null column list.
     */
    public ArrayList<TodoCalendarChange> findAll() {
        return findListByColumns(new TodoCalendarSyncMapper(), null, Query.create());
    }
}

package com.nhn.android.calendar.dao;

import java.util.ArrayList;

import com.nhn.android.calendar.model.TodoExceptionChange;
import com.nhn.android.calendar.db.mapper.TodoMapper;
import com.nhn.android.calendar.database.table.TodoChangeTable.TodoChangeColumn;

public class TodoRepository extends ContentRepository {

    @Override
    protected String getTableName() {
        return "todoChange";
    }

    private Query buildTodoIdQuery(long todoId) {
        return new Query.Builder().addWhereEquals(TodoChangeColumn.TODO_ID, String.valueOf(todoId)).build();
    }

    public int deleteByTodoId(long todoId) {
        return super.delete(buildTodoIdQuery(todoId));
    }

    public int update(TodoExceptionChange source) {
        return super.update(source, buildTodoIdQuery(source.todoId));
    }

    /**
     * Maps the first row for the id, or returns null when none exists.
     */
    public TodoExceptionChange findByTodoId(long todoId) {
        return findOne(new TodoMapper(), null, buildTodoIdQuery(todoId));
    }

    public ArrayList<TodoExceptionChange> findAll() {
        return findListByColumns(new TodoMapper(), null, Query.create());
    }
}

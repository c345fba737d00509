package com.nhn.android.calendar.dao;

import com.nhn.android.calendar.database.table.TodoRepetitionTable.TodoRepetitionColumn;
import com.nhn.android.calendar.db.mapper.TodoRepeatMapper;
import com.nhn.android.calendar.model.TodoRepeat;

import java.util.ArrayList;

public class TodoRepetitionDao extends ContentRepository {

    private Query selectionByTodoId(final long todoId) {
        return new Query.Builder()
                .addWhereEquals(TodoRepetitionColumn.TODO_ID, String.valueOf(todoId))
                .build();
    }

    public long updateRepetition(final TodoRepeat repeat) {
        return update(repeat, selectionByTodoId(repeat.eventId));
    }

    public long insertRepetition(final TodoRepeat repeat) {
        return insert(repeat);
    }

    public int deleteByTodoId(final long todoId) {
        return delete(selectionByTodoId(todoId));
    }

    public TodoRepeat getRepetitionByTodoId(final long todoId) {
        return findOne(new TodoRepeatMapper(), null, selectionByTodoId(todoId));
    }

    public int deleteByTodoIds(ArrayList<Long> todoIds) {
        final Query fixedQuery = new Query.Builder()
                .addWhereIn(TodoRepetitionColumn.TODO_ID, todoIds)
                .build();
        return delete(fixedQuery);
    }

    @Override
    protected String getTableName() {
        return "todoRepetition";
    }

    public ArrayList<TodoRepeat> getRepetitionsByTodoId(final long todoId) {
        return findListByColumns(new TodoRepeatMapper(), null, selectionByTodoId(todoId));
    }
}

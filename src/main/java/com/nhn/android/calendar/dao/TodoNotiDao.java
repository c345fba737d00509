package com.nhn.android.calendar.dao;

import com.nhn.android.calendar.database.table.TodoNotiTable.TodoNotiColumn;
import com.nhn.android.calendar.db.mapper.LongMapper;
import com.nhn.android.calendar.db.mapper.TodoScheduleMapper;
import com.nhn.android.calendar.event.AlarmType;
import com.nhn.android.calendar.model.TodoAlarm;

import java.util.ArrayList;

public class TodoNotiDao extends ContentRepository {

    private Query selectionByTodoIdAndAction(final long todoId, final AlarmType action) {
        return new Query.Builder()
                .addWhereEquals(TodoNotiColumn.TODO_ID, String.valueOf(todoId))
                .addWhereEquals(TodoNotiColumn.ACTION_TYPE, action.getCodeText())
                .build();
    }

    private Query selectionByTodoId(final long todoId) {
        return new Query.Builder()
                .addWhereEquals(TodoNotiColumn.TODO_ID, String.valueOf(todoId))
                .build();
    }

    public long updateNoti(final TodoAlarm noti, final AlarmType actionType) {
        return update(noti, selectionByTodoIdAndAction(noti.todoId, actionType));
    }

    public int deleteByTodoId(final long todoId) {
        return delete(selectionByTodoId(todoId));
    }

    public ArrayList<TodoAlarm> getNotisByTodoId(final long todoId) {
        return findListByColumns(new TodoScheduleMapper(), null, selectionByTodoId(todoId));
    }

    public ArrayList<Long> getAllTodoIds() {
        return findListByColumns(new LongMapper(), new String[]{TodoNotiColumn.TODO_ID.getName()}, Query.create());
    }

    public int deleteByTodoIds(final ArrayList<Long> todoIds) {
        final Query fixedQuery = new Query.Builder()
                .addWhereIn(TodoNotiColumn.TODO_ID, todoIds)
                .build();
        return delete(fixedQuery);
    }

    public int deleteByTodoIdAndAction(final long todoId, final AlarmType actionType) {
        return delete(selectionByTodoIdAndAction(todoId, actionType));
    }

    public int deleteByTodoIdAndTime(final long todoId, final AlarmType actionType, final String scheduleTime) {
        return delete(new Query.Builder()
                .addWhereEquals(TodoNotiColumn.TODO_ID, String.valueOf(todoId))
                .addWhereEquals(TodoNotiColumn.ACTION_TYPE, actionType.getCodeText())
                .addWhereEquals(TodoNotiColumn.SCHEDULE_TIME, scheduleTime)
                .build());
    }

    public long insertNoti(final TodoAlarm todoAlarm) {
        return insert(todoAlarm);
    }

    @Override
    protected String getTableName() {
        return "todoNoti";
    }
}

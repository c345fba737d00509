package com.nhn.android.calendar.dao;

import com.nhn.android.calendar.database.table.TodoMemoTable.TodoMemoColumn;
import com.nhn.android.calendar.db.mapper.TodoMemoMapper;
import com.nhn.android.calendar.model.TodoMemo;

import java.util.ArrayList;

public class TodoMemoDao extends ContentRepository {

    private Query selectionByTodoMemoId(final long todoMemoId) {
        return new Query.Builder()
                .addWhereEquals(TodoMemoColumn.TODO_MEMO_ID, String.valueOf(todoMemoId))
                .build();
    }

    private Query selectionByMemoServerId(final long memoServerId) {
        return new Query.Builder()
                .addWhereEquals(TodoMemoColumn.MEMO_SERVER_ID, String.valueOf(memoServerId))
                .build();
    }

    private Query selectionByTodoId(final long todoId) {
        return new Query.Builder()
                .addWhereEquals(TodoMemoColumn.TODO_ID, String.valueOf(todoId))
                .build();
    }

    public int updateMemo(final TodoMemo memo) {
        return update(memo, selectionByTodoMemoId(memo.memoId));
    }

    public int deleteMemo(final TodoMemo memo) {
        // Only the memo's id chooses the row; its other fields play no part.
        return delete(selectionByTodoMemoId(memo.memoId));
    }

    public TodoMemo getMemoByTodoMemoId(final long todoMemoId) {
        return findOne(new TodoMemoMapper(), null, selectionByTodoMemoId(todoMemoId));
    }

    public TodoMemo getMemoByServerId(final long serverId) {
        // Server-id lookup; the long is turned into text for the equality filter.
        return findOne(new TodoMemoMapper(), null, selectionByMemoServerId(serverId));
    }

    public ArrayList<TodoMemo> getAllMemosByServerId() {
        // No filter is set, so every memo comes back in ascending MEMO_SERVER_ID order.
        Query fixedQuery = new Query.Builder()
                .addHaving(TodoMemoColumn.MEMO_SERVER_ID, SortOrder.ASC)
                .build();
        return findListByColumns(new TodoMemoMapper(), null, fixedQuery);
    }

    public int deleteByTodoId(long todoId) {
        return delete(selectionByTodoId(todoId));
    }

    public int deleteByTodoMemoId(long todoMemoId) {
        return delete(selectionByTodoMemoId(todoMemoId));
    }

    public ArrayList<TodoMemo> getMemosByTodoId(long todoId) {
        Query fixedQuery = new Query.Builder()
                .addWhereEquals(TodoMemoColumn.TODO_ID, String.valueOf(todoId))
                .addHaving(TodoMemoColumn.MODIFY_DATETIME, SortOrder.DESC)
                .build();
        return findListByColumns(new TodoMemoMapper(), null, fixedQuery);
    }

    public int deleteAll(String memoServerId) {
        return delete(new Query.Builder().build());
    }

    @Override
    protected String getTableName() {
        return "todoMemo";
    }
}

package com.nhn.android.calendar.dao;

import com.nhn.android.calendar.dao.Query.Builder;
import com.nhn.android.calendar.database.table.TodoMemoChangeTable.TodoMemoChangeColumn;
import com.nhn.android.calendar.db.mapper.TodoMemoSyncMapper;
import com.nhn.android.calendar.model.TodoMemoChange;

import java.util.ArrayList;

public class TodoMemoChangeDao extends ContentRepository {


    @Override
    protected String getTableName() {
        return "todoMemoChange";
    }

    public TodoMemoChange getMemoChangeById(long id) {
        return this.findOne(new TodoMemoSyncMapper(), null, buildMemoChangeIdQuery(id));
    }

    public ArrayList<TodoMemoChange> getAllMemoChanges() {
        return this.findListByColumns(new TodoMemoSyncMapper(), null, Query.create());
    }

    private Query buildMemoChangeIdQuery(long id) {
        return new Query.Builder()
                .addWhereEquals(TodoMemoChangeColumn.TODO_MEMO_ID, String.valueOf(id))
                .build();
    }

    public int deleteByMemoId(long id) {
        return this.delete(buildMemoChangeIdQuery(id));
    }

    public int updateMemoChange(TodoMemoChange memo) {
        return this.update(memo, buildMemoChangeIdQuery(memo.todoMemoId));
    }

}

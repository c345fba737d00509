package com.nhn.android.calendar.dao;

import com.nhn.android.calendar.dao.Query.Builder;
import com.nhn.android.calendar.database.table.TodoGroupChangeTable.TodoGroupChangeColumn;
import com.nhn.android.calendar.db.mapper.TodoGroupSyncMapper;
import com.nhn.android.calendar.model.TodoGroupChange;

import java.util.ArrayList;

public class TodoGroupChangeDao extends ContentRepository {


    @Override
    protected String getTableName() {
        return "todoGroupChange";
    }

    public TodoGroupChange getGroupChangeById(long id) {
        return this.findOne(new TodoGroupSyncMapper(), null, buildGroupChangeIdQuery(id));
    }

    public ArrayList<TodoGroupChange> getAllGroupChanges() {
        // Query.create() adds no condition, so every group change row is returned.
        return this.findListByColumns(new TodoGroupSyncMapper(), null, Query.create());
    }

    private Query buildGroupChangeIdQuery(long id) {
        return new Query.Builder()
                .addWhereEquals(TodoGroupChangeColumn.TODO_GROUP_ID, String.valueOf(id))
                .build();
    }

    public int deleteByGroupId(long id) {
        return this.delete(buildGroupChangeIdQuery(id));
    }

    public int updateGroupChange(TodoGroupChange todoGroup) {
        return this.update(todoGroup, buildGroupChangeIdQuery(todoGroup.todoGroupId));
    }
}

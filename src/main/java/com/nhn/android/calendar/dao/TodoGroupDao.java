package com.nhn.android.calendar.dao;

import com.nhn.android.works.calendar.R;
import com.nhn.android.calendar.dao.Query.Builder;
import com.nhn.android.calendar.database.table.TodoCalendarTable.TodoCalendarColumn;
import com.nhn.android.calendar.database.table.TodoGroupChangeTable.TodoGroupChangeColumn;
import com.nhn.android.calendar.database.table.TodoGroupTable.TodoGroupColumn;
import com.nhn.android.calendar.db.mapper.FirstColumnStringMapper;
import com.nhn.android.calendar.db.mapper.LongMapper;
import com.nhn.android.calendar.db.mapper.TodoGroupMapper;
import com.nhn.android.calendar.model.TodoGroup;

import java.util.ArrayList;

public class TodoGroupDao extends ContentRepository {


    @Override
    protected String getTableName() {
        return "todoGroup";
    }

    public TodoGroup getGroupById(long id) {
        return this.findOne(new TodoGroupMapper(), null, buildGroupIdQuery(id));
    }

    public TodoGroup getGroupByServerId(String serverId) {
        Query.Builder builder = new Query.Builder()
                .addWhereEquals(TodoGroupColumn.GROUP_SERVER_ID, String.valueOf(serverId));

        return this.findOne(new TodoGroupMapper(), null, builder.build());
    }

    /**
     * Matches group names with LIKE and reads only the name column, the first column that
     * FirstColumnStringMapper maps.
     */
    public ArrayList<String> searchGroupNames(String filter) {
        Query.Builder builder = new Query.Builder()
                .addWhere(TodoGroupColumn.TODO_GROUP_NAME, SqlOperator.LIKE, filter);

        return this.findListByColumns(new FirstColumnStringMapper(), new String[]{TodoGroupColumn.TODO_GROUP_NAME.getName()}, builder.build());
    }

    /**
     * Same query as getGroupByServerId; the long is first turned into its decimal string.
     */
    public TodoGroup getGroupByServerIdNumber(long serverId) {
        Query.Builder builder = new Query.Builder()
                .addWhereEquals(TodoGroupColumn.GROUP_SERVER_ID, String.valueOf(serverId));

        return this.findOne(new TodoGroupMapper(), null, builder.build());
    }

    public TodoGroup findGroupByServerIdText(String serverId) {
        Query.Builder builder = new Query.Builder()
                .addWhereEquals(TodoGroupColumn.GROUP_SERVER_ID, String.valueOf(serverId));

        return this.findOne(new TodoGroupMapper(), null, builder.build());
    }

    public ArrayList<TodoGroup> getAllGroups() {
        return this.findListById(new TodoGroupMapper(), R.string.select_todo_group, Query.create());
    }

    public ArrayList<TodoGroup> getGroupsByCalendarId(long id) {
        Query.Builder builder = new Query.Builder()
                .addWhereEquals(TodoGroupChangeColumn.TODO_CALENDAR_ID, String.valueOf(id))
                .addHaving(TodoGroupColumn.SORT_ORDER, SortOrder.INVALID_ASC)
                .addHaving(TodoGroupChangeColumn.TODO_GROUP_ID, SortOrder.ASC);

        return this.findListByColumns(new TodoGroupMapper(), null, builder.build());
    }

    private Query buildGroupIdQuery(long id) {
        return new Query.Builder()
                .addWhereEquals(TodoGroupChangeColumn.TODO_GROUP_ID, String.valueOf(id))
                .build();
    }

    public int deleteByGroupId(long id) {
        return this.delete(buildGroupIdQuery(id));
    }

    public int updateGroup(TodoGroup todoGroup) {
        return this.update(new TodoGroupValues(todoGroup), buildGroupIdQuery(todoGroup.todoGroupId));
    }

    public int deleteAllGroups(String prevCalendarName) {
        return this.delete(new Query.Builder().build());
    }

    public TodoGroup getGroupByServerIdAndDomain(long servertodoGroupId, long domainId) {
        Query.Builder builder = new Query.Builder().addWhereEqualsWithAlias("todoGroup", TodoGroupColumn.GROUP_SERVER_ID, String.valueOf(servertodoGroupId));
        builder.addWhereEqualsWithAlias("todoCalendar", TodoCalendarColumn.DOMAIN_ID, String.valueOf(domainId));

        TodoGroup todoGroup = null;
        // Domain id 0 gets a second try: if no group matches domain 0, the builder is rebuilt with
        // only the server id and run against the domain-is-null SQL; server id 12 with domain 0
        // first looks for domain 0, then for a group whose domain is null.
        if (domainId == 0) {
            todoGroup = this.findById(new TodoGroupMapper(), R.string.select_todo_group_by_domainid_and_serverid, builder.build());
            if (todoGroup == null) {
                // 도메인이 없는 그룹으로 다시 조회한다.
                builder = new Query.Builder().addWhereEqualsWithAlias("todoGroup", TodoGroupColumn.GROUP_SERVER_ID, String.valueOf(servertodoGroupId));
                todoGroup = this.findById(new TodoGroupMapper(), R.string.select_todo_group_by_domainid_and_serverid_domain_is_null, builder.build());
            }
        } else {
            // Any non-zero domain id gets a single lookup with no fallback.
            todoGroup = this.findById(new TodoGroupMapper(), R.string.select_todo_group_by_domainid_and_serverid, builder.build());
        }
        return todoGroup;
    }

    public long getMaxGroupServerId() {
        Query query =new Query.Builder()
                .addHaving(TodoGroupColumn.GROUP_SERVER_ID, SortOrder.DESC)
                .build();

        // findOne reads one row; with DESC ordering that row holds the largest GROUP_SERVER_ID,
        // and only that column is selected.
        Long max = this.findOne(new LongMapper(), new String[]{TodoGroupColumn.GROUP_SERVER_ID.getName()}, query);
        // A calendar without groups has no largest id yet.
        return max == null ? 0 : max;
    }
}

package com.nhn.android.calendar.dao;

import android.database.Cursor;

import com.nhn.android.works.calendar.R;
import com.nhn.android.calendar.dao.Query.Builder;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.database.table.TodoTable.TodoColumn;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.db.mapper.IntegerMapper;
import com.nhn.android.calendar.db.mapper.LongMapper;
import com.nhn.android.calendar.db.mapper.TodoDetailMapper;
import com.nhn.android.calendar.db.mapper.TodoMapper;
import com.nhn.android.calendar.db.mapper.TodoWithGroupMapper;
import com.nhn.android.calendar.event.Importance;
import com.nhn.android.calendar.event.TodoCompleteState;
import com.nhn.android.calendar.event.TodoDateFilter;
import com.nhn.android.calendar.event.TodoSortOrder;
import com.nhn.android.calendar.model.Todo;
import com.nhn.android.calendar.model.TodoHolder;
import com.nhn.android.calendar.model.TodoSummary;
import com.nhn.android.calendar.util.ResourceUtils;

import java.util.ArrayList;

public class TodoDao extends ContentRepository {

    /**
     * The preference is looked up again on every isCompletedVisible call rather than held here.
     */
    private CalendarPrefs settings = new CalendarPrefs();

    /**
     * The date filter goes in first, then the sort keys; the builder is returned unbuilt so
     * callers can still add where clauses, offset and limit before build().
     */
    private Query.Builder buildQuery(TodoSortOrder sortOrder, TodoDateFilter dateFilter) {
        Query.Builder builder = new Query.Builder();
        addDateFilter(builder, dateFilter);
        addSortOrder(builder, sortOrder);
        return builder;
    }

    private void addIncompleteFilter(Query.Builder builder) {
        if (!isCompletedVisible()) {
            builder.addWhere(TodoColumn.COMPLETE_TYPE, SqlOperator.NOT_EQUAL, TodoCompleteState.DONE.getCodeString());
        }
    }

    private void addDateFilter(Query.Builder builder, TodoDateFilter dateFilter) {
        CalendarDate now = CalendarDate.now();
        // startDay and endDay are offsets from today to the first and last day of the Monday-based
        // week; with a weekday value of 3, startDay is -2 and endDay is 4, which spans seven days.
        int startDay = 1 - now.getWeekdayMondayBased();
        int endDay = 7 - now.getWeekdayMondayBased();
        switch (dateFilter) {
            case TODAY:
                // TODAY requires END_DATETIME to equal today's compact date after truncating to
                // the start of the day.
                builder.addWhereWithAlias("todo", TodoColumn.END_DATETIME, SqlOperator.EQUAL, now.truncateToDay().toCompactDate());
                break;
            case THIS_WEEK:
                // THIS_WEEK is inclusive at both ends, from the start of the week's first day to
                // the end of its last day.
                builder.addWhereWithAlias("todo", TodoColumn.END_DATETIME, SqlOperator.GREATER_THAN_OR_EQUAL, now.plusDays(startDay).truncateToDay().toCompactDate())
                        .addWhereWithAlias("todo", TodoColumn.END_DATETIME, SqlOperator.LESS_THAN_OR_EQUAL, now.plusDays(endDay).setEndOfDay().toCompactDate());
                break;
            case LATER:
                // LATER takes only rows strictly after the end of this week, so it never overlaps
                // THIS_WEEK.
                builder.addWhereWithAlias("todo", TodoColumn.END_DATETIME, SqlOperator.GREATER_THAN, now.plusDays(endDay).setEndOfDay().toCompactDate());
                break;
            case NO_COMPLETED_DATE:
                builder.setSelection("todo." + TodoColumn.END_DATETIME.getName() + " IS NULL");
                break;
            default:
        }
    }

    private void addSortOrder(Query.Builder builder, TodoSortOrder sortOrder) {
        // 정렬기준 첫번째 기준을 완료 상태값으로 하고 기본 서브 정렬기준을 중요도,종료일,제목순으로 한다.
        builder.addHavingWithAlias("todo", TodoColumn.COMPLETE_TYPE, SortOrder.COMPLETED_STATE);
        switch (sortOrder) {
            case END_DATE:
                builder.addHavingWithAlias("todo", TodoColumn.END_DATETIME, SortOrder.NULL_LAST_ASC)
                        .addHavingWithAlias("todo", TodoColumn.TODO_CONTENT, SortOrder.COLLATE_LOCALIZED_ASC);
                break;
            case REGIST_DATE:
                builder.addHavingWithAlias("todo", TodoColumn.REGISTER_DATETIME, SortOrder.DESC)
                        .addHavingWithAlias("todo", TodoColumn.TODO_CONTENT, SortOrder.COLLATE_LOCALIZED_ASC);
                break;
            case CONTENT:
                builder.addHavingWithAlias("todo", TodoColumn.TODO_CONTENT, SortOrder.COLLATE_LOCALIZED_ASC);
                break;
            default:
                // Any sort order without its own case lands here; DESC on IMPORTANT_TYPE puts the
                // larger stored importance value first.
                builder.addHavingWithAlias("todo", TodoColumn.IMPORTANT_TYPE, SortOrder.DESC)
                        .addHavingWithAlias("todo", TodoColumn.END_DATETIME, SortOrder.NULL_LAST_ASC)
                        .addHavingWithAlias("todo", TodoColumn.TODO_CONTENT, SortOrder.COLLATE_LOCALIZED_ASC);
                break;
        }
    }

    private boolean isCompletedVisible() {
        return settings.getSetting(CalendarPrefs.TODO_COMPLETE_VISIBLE).equals("1");
    }

    private Query buildIdQuery(long todoId) {
        return new Query.Builder().addWhereEquals(TodoColumn.TODO_ID, String.valueOf(todoId)).build();
    }

    public int deleteById(long todoId) {
        return this.delete(buildIdQuery(todoId));
    }

    @Override
    protected String getTableName() {
        return "todo";
    }

    public int countTodos(long calendarId, long todoGroupId, TodoDateFilter dateFilter) {
        Query.Builder builder = new Query.Builder();
        if (calendarId > -1)
            builder.addWhereEquals(TodoColumn.TODO_CALENDAR_ID, String.valueOf(calendarId));

        if (todoGroupId > -1)
            builder.addWhereEquals(TodoColumn.TODO_GROUP_SERVER_ID, String.valueOf(todoGroupId));

        addDateFilter(builder, dateFilter);

        // IntegerMapper reads the single count value that COUNT_COLUMNS produces.
        return this.findOne(new IntegerMapper(), COUNT_COLUMNS, builder.build());
    }

    public int updateCompleteState(long todoId, TodoCompleteState completeState) {
        return this.update(new TodoCompleteStateValues(completeState), buildIdQuery(todoId));
    }

    public int updateTodo(Todo todo) {
        return this.update(todo, buildIdQuery(todo.todoId));
    }

    /**
     * Returns null, not an empty cursor, when calendarIds is empty or holds no id above -1, so
     * callers must check for null before reading.
     */
    public Cursor getTodoCursor(ArrayList<Long> calendarIds, long todoGroupId, TodoSortOrder sortOrder, TodoDateFilter dateFilter, boolean hasDate, CalendarDate fromDate, CalendarDate toDate) {

        Query.Builder builder = buildQuery(sortOrder, dateFilter);
        Cursor cursor = null;
        if (calendarIds.size() > 0) {
            // -1 보다 큰 유효한 캘린더 아이디가 있는지 확인한다.
            ArrayList<Long> calendarsIdCopy = new ArrayList<>();
            for (long id : calendarIds) {
                if (id > -1L) {
                    calendarsIdCopy.add(id);
                }
            }

            if (calendarsIdCopy.size() > 0) {
                builder.addWhereIn(TodoColumn.TODO_CALENDAR_ID, calendarIds);

                // Here the group, date and completion filters are only applied once a valid
                // calendar id was found.
                if (todoGroupId > -1L) {
                    builder.addWhereEquals(TodoColumn.TODO_GROUP_SERVER_ID, String.valueOf(todoGroupId));
                }
                if (hasDate) {
                    builder.setSelection(TodoColumn.END_DATETIME.getName() + " IS NOT NULL");
                }

                // fromDate and toDate bound END_DATETIME inclusively; either may be null to leave
                // that side open.
                if (fromDate != null) {
                    builder.addWhere(TodoColumn.END_DATETIME, SqlOperator.GREATER_THAN_OR_EQUAL, fromDate.toCompactDate());
                }

                if (toDate != null) {
                    builder.addWhere(TodoColumn.END_DATETIME, SqlOperator.LESS_THAN_OR_EQUAL, toDate.toCompactDate());
                }

                // Applied only when the completed-visible setting is off.
                if (!isCompletedVisible()) {
                    builder.addWhere(TodoColumn.COMPLETE_TYPE, SqlOperator.NOT_EQUAL, "3");
                }

                // Runs the SQL text from the select_todo_ui_list string resource with the
                // builder's clauses, instead of a plain table query.
                cursor = queryWhere(ResourceUtils.getString(R.string.select_todo_ui_list), builder.build());
            }

        }
        return cursor;
    }

    public Todo getTodoByPath(String path) {
        Query query = new Query.Builder()
                .addWhereEquals(TodoColumn.TODO_PATH, path)
                .build();

        return this.findOne(TodoMapper.todoRows(), null, query);
    }

    public ArrayList<Todo> getTodoPageByRegisterDate(int page, int pageSize, boolean hasDate, Long calendarId) {
        Query.Builder builder = new Query.Builder()
                .addHaving(TodoColumn.REGISTER_DATETIME, SortOrder.DESC)
                .addHaving(TodoColumn.TODO_ID, SortOrder.DESC)
                .setLimit(pageSize)
                .setOffset(page * pageSize);
        // A null or negative calendarId means every calendar is included.
        if (calendarId != null && calendarId > -1L) {
            builder.addWhereEquals(TodoColumn.TODO_CALENDAR_ID, String.valueOf(calendarId));
        }
        if (hasDate) {
            builder.setSelection(TodoColumn.END_DATETIME.getName() + " IS NOT NULL");
        }
        addIncompleteFilter(builder);

        return this.findListByColumns(TodoMapper.todoRows(), null, builder.build());
    }

    public ArrayList<Todo> getTodoPageByEndDate(int pageSize, String filter) {
        Query.Builder builder = new Query.Builder()
                .addHaving(TodoColumn.END_DATETIME, SortOrder.NULL_LAST_ASC)
                .addHaving(TodoColumn.REPEAT_END_YMD, SortOrder.DESC)
                .addHaving(TodoColumn.IMPORTANT_TYPE, SortOrder.DESC)
                .addHaving(TodoColumn.TODO_ID, SortOrder.DESC)
                .setLimit(pageSize);
        addIncompleteFilter(builder);

        return this.findListByColumns(TodoMapper.todoRows(), null, builder.build());
    }

    /**
     * Calendar and group filters are independent here: with no valid calendar id the query still
     * runs across all calendars, unlike getTodoCursor and getTodoSummaryPage.
     */
    public ArrayList<Todo> getTodoPage(ArrayList<Long> calendarIds, long todoGroupId, int page, int pageSize, TodoSortOrder sortOrder, TodoDateFilter dateFilter, boolean hasDate, CalendarDate fromDate, CalendarDate toDate) {
        Query.Builder builder = buildQuery(sortOrder, dateFilter);
        if (calendarIds.size() > 0) {
            // -1 보다 큰 유효한 캘린더 아이디가 있는지 확인한다.
            ArrayList<Long> calendarsIdCopy = new ArrayList<>();
            for (long id : calendarIds) {
                if (id > -1L) {
                    calendarsIdCopy.add(id);
                }
            }

            if (calendarsIdCopy.size() > 0) {
                builder.addWhereIn(TodoColumn.TODO_CALENDAR_ID, calendarIds);
            }
        }

        if (todoGroupId > -1L) {
            builder.addWhereEquals(TodoColumn.TODO_GROUP_SERVER_ID, String.valueOf(todoGroupId));
        }

        if (hasDate) {
            builder.setSelection(TodoColumn.END_DATETIME.getName() + " IS NOT NULL");
        }

        if (fromDate != null) {
            builder.addWhere(TodoColumn.END_DATETIME, SqlOperator.GREATER_THAN_OR_EQUAL, fromDate.toCompactDate());
        }

        if (toDate != null) {
            builder.addWhere(TodoColumn.END_DATETIME, SqlOperator.LESS_THAN_OR_EQUAL, toDate.toCompactDate());
        }
        // Offset is page * pageSize, so page 0 starts at the first row.
        builder.setOffset(page * pageSize)
                .setLimit(pageSize);
        return this.findListByColumns(TodoMapper.todoRows(), null, builder.build());
    }

    /**
     * With no calendar id above -1, an empty list comes back without touching the database unless
     * includeNoDate is true, in which case the query runs with no calendar filter.
     */
    public ArrayList<TodoSummary> getTodoSummaryPage(ArrayList<Long> calendarIds, long todoGroupId, int page, int pageSize, TodoSortOrder sortOrder, TodoDateFilter dateFilter, boolean hasDate, CalendarDate fromDate, CalendarDate toDate, boolean includeNoDate) {
        Query.Builder builder = buildQuery(sortOrder, dateFilter);
        if (calendarIds.size() > 0) {
            // -1 보다 큰 유효한 캘린더 아이디가 있는지 확인한다.
            ArrayList<Long> calendarsIdCopy = new ArrayList<>();
            for (long id : calendarIds) {
                if (id > -1L) {
                    calendarsIdCopy.add(id);
                }
            }

            if (calendarsIdCopy.size() > 0) {
                builder.addWhereIn(TodoColumn.TODO_CALENDAR_ID, calendarIds);
            } else if (!includeNoDate) {
                return new ArrayList<TodoSummary>();
            }
        } else if (!includeNoDate) {
            return new ArrayList<TodoSummary>();
        }

        if (todoGroupId > -1L) {
            builder.addWhereEquals(TodoColumn.TODO_GROUP_SERVER_ID, String.valueOf(todoGroupId));
        }

        if (hasDate) {
            builder.setSelection(TodoColumn.END_DATETIME.getName() + " IS NOT NULL");
        }

        if (fromDate != null) {
            builder.addWhere(TodoColumn.END_DATETIME, SqlOperator.GREATER_THAN_OR_EQUAL, fromDate.toCompactDate());
        }

        if (toDate != null) {
            builder.addWhere(TodoColumn.END_DATETIME, SqlOperator.LESS_THAN_OR_EQUAL, toDate.toCompactDate());
        }

        if (!isCompletedVisible()) {
            builder.addWhere(TodoColumn.COMPLETE_TYPE, SqlOperator.NOT_EQUAL, "3");
        }

        // The offset is always set but the limit only when hasDate is false, so a dated query
        // returns every row after the offset; page 1 with pageSize 30 and hasDate true skips 30
        // rows and returns all the rest.
        builder.setOffset(page * pageSize);
        if (!hasDate) {
            builder.setLimit(pageSize);
        }
        return this.findList(new TodoWithGroupMapper(), ResourceUtils.getString(R.string.select_todo_ui_list), builder.build());
    }

    /**
     * The update's result is dropped here, unlike the other update methods, which return it.
     */
    public void updateImportance(long todoId, Importance importance) {
        this.update(new TodoImportanceValues(importance), buildIdQuery(todoId));
    }

    /**
     * Same filter and ordering as getTodoPageByEndDate, but returns the raw Cursor over all
     * columns; the caller owns it and must close it.
     */
    public Cursor getTodoCursorPage(int pageSize, String filter) {
        Query.Builder builder = new Query.Builder()
                .addHaving(TodoColumn.END_DATETIME, SortOrder.NULL_LAST_ASC)
                .addHaving(TodoColumn.REPEAT_END_YMD, SortOrder.DESC)
                .addHaving(TodoColumn.IMPORTANT_TYPE, SortOrder.DESC)
                .addHaving(TodoColumn.TODO_ID, SortOrder.DESC)
                .setLimit(pageSize);
        addIncompleteFilter(builder);

        return this.queryWithColumns(null, builder.build());
    }

    public Todo getTodoById(long todoId) {
        return this.findOne(TodoMapper.todoRows(), null, buildIdQuery(todoId));
    }

    public ArrayList<TodoSummary> searchTodoSummaries(String filter) {
        Query.Builder builder = new Query.Builder()
                .addHaving(TodoColumn.END_DATETIME, SortOrder.ASC)
                .addWhere(TodoColumn.TODO_CONTENT, SqlOperator.LIKE, filter);

        return this.findList(new TodoWithGroupMapper(), ResourceUtils.getString(R.string.select_todo_ui_list), builder.build());
    }

    public Todo getTodoByServerId(String serverId) {
        Query.Builder builder = new Query.Builder()
                .addWhereEquals(TodoColumn.TODO_SERVER_ID, String.valueOf(serverId));

        return this.findOne(TodoMapper.todoRows(), null, builder.build());
    }

    public TodoHolder getTodoDetail(long todoId) {
        return this.findById(new TodoDetailMapper(), R.string.select_todo, buildIdQuery(todoId));
    }

    public ArrayList<Todo> getAllTodos() {
        Query query = new Query.Builder()
                .build();
        return this.findListByColumns(TodoMapper.todoRows(), null, query);
    }

    public int deleteByGroupId(long id) {
        Query.Builder builder = new Query.Builder();
        builder.addWhereEquals(TodoColumn.TODO_GROUP_SERVER_ID, String.valueOf(id));
        return this.delete(builder.build());
    }

    public ArrayList<TodoSummary> getAllTodoSummaries() {
        Query query = new Query.Builder()
                .build();
        return this.findListById(new TodoWithGroupMapper(), R.string.select_todo_ui_list, query);
    }

    public ArrayList<Todo> getTodosByGroupId(long id) {
        Query.Builder builder = new Query.Builder();
        builder.addWhereEquals(TodoColumn.TODO_GROUP_SERVER_ID, String.valueOf(id));
        return this.findListByColumns(TodoMapper.todoRows(), null, builder.build());
    }

    public ArrayList<Long> getTodoIdsByGroupId(long id) {
        Query.Builder builder = new Query.Builder();
        builder.addWhereEquals(TodoColumn.TODO_GROUP_SERVER_ID, String.valueOf(id));
        return findListByColumns(new LongMapper(), new String[]{TodoColumn.TODO_ID.getName()}, builder.build());
    }

    public ArrayList<Todo> getTodosByCalendarId(long id) {
        Query.Builder builder = new Query.Builder()
                .addWhereEquals(TodoColumn.TODO_CALENDAR_ID, String.valueOf(id));
        return this.findListByColumns(TodoMapper.todoRows(), null, builder.build());
    }
}

package com.nhn.android.calendar.dao;

import android.database.Cursor;

import com.nhn.android.calendar.cache.SyncCalendarCache;
import com.nhn.android.calendar.model.TodoCalendar;
import com.nhn.android.calendar.db.mapper.CalendarMapper;
import com.nhn.android.calendar.database.table.TodoCalendarTable.TodoCalendarColumn;
import com.nhn.android.works.calendar.R;

import java.util.ArrayList;

public class TodoCalendarRepository extends ContentRepository {

    @Override
    protected String getTableName() {
        return "todoCalendar";
    }

    private Query buildTodoCalendarIdQuery(long todoCalendarId) {
        return new Query.Builder().addWhereEquals(TodoCalendarColumn.TODO_CALENDAR_ID, String.valueOf(todoCalendarId)).build();
    }

    /**
     * Runs before each update in this class, so SyncCalendarCache is emptied even if the update
     * then matches no row.
     */
    private void beginUpdate() {
        SyncCalendarCache.getInstance().clear();
    }

    public int updateVisibility(long todoCalendarId, boolean visibility) {
        beginUpdate();
        return super.update(new TodoCalendarVisibilityValues(this, visibility), buildTodoCalendarIdQuery(todoCalendarId));
    }

    public int update(TodoCalendar source) {
        beginUpdate();
        return super.update(source, buildTodoCalendarIdQuery(source.todoCalendarId));
    }


    public TodoCalendar findById(long todoCalendarId) {
        return findOne(new CalendarMapper(), null,
                buildTodoCalendarIdQuery(todoCalendarId));
    }

    public TodoCalendar findByPath(String calendarPath) {
        Query.Builder builder = new Query.Builder().addWhereEquals(TodoCalendarColumn.CALENDAR_PATH, calendarPath);
        return findOne(new CalendarMapper(), null, builder.build());
    }

    public Cursor queryById(long todoCalendarId) {
        return queryWithColumns(null, buildTodoCalendarIdQuery(todoCalendarId));
    }

    /**
     * Filters on the text "1", the stored form of a true flag. Whole rows are mapped only to
     * collect their ids, in cursor order.
     */
    public ArrayList<Long> findVisibleIds() {
        Query query = new Query.Builder().addWhereEquals(TodoCalendarColumn.VISIBLE_YN, "1").build();
        ArrayList<TodoCalendar> todoCalendars = findListByColumns(new CalendarMapper(), null, query);
        ArrayList<Long> calendarIds = new ArrayList<>();
        for (TodoCalendar calendar : todoCalendars) {
            calendarIds.add(calendar.todoCalendarId);
        }

        return calendarIds;
    }

    public ArrayList<TodoCalendar> findAllOrdered() {
        Query query = new Query.Builder().addHaving(TodoCalendarColumn.TODO_CALENDAR_ID, SortOrder.ASC).build();
        return findListByColumns(new CalendarMapper(), null, query);
    }

    /**
     * Runs the default-calendar SQL from resources with no arguments. It returns null when no row
     * comes back and the first row when several do.
     */
    public TodoCalendar findDefault() {
        Query query = new Query.Builder().build();
        return findById(new CalendarMapper(), R.string.select_default_todo_calendar, query);
    }

    /**
     * Same resource-SQL path as findDefault, but keeps every row.
     */
    public ArrayList<TodoCalendar> findWorksCalendars() {
        Query query = new Query.Builder().build();
        return findListById(new CalendarMapper(), R.string.select_works_todo_calendar, query);
    }
}

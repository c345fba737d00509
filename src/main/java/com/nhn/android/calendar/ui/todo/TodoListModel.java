package com.nhn.android.calendar.ui.todo;

import com.nhn.android.calendar.data.EventManager;
import com.nhn.android.calendar.data.TodoGroupManager;
import com.nhn.android.calendar.data.TodoItemManager;
import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.calendar.model.TodoCalendar;
import com.nhn.android.calendar.model.TodoGroup;

import java.util.ArrayList;
import java.util.HashMap;

public class TodoListModel {

    /**
     * -1 means the model is unbound, which makes isVisible accept every group.
     */
    private long                   calendarId    = -1;
    private EventManager        calendarQuery = new EventManager();
    private TodoItemManager        todoQuery     = new TodoItemManager();
    private TodoGroupManager taskQuery     = new TodoGroupManager();
    private ArrayList<Object>      rows          = new ArrayList<Object>();
    private ArrayList<TodoCalendar>     calendars     = new ArrayList<TodoCalendar>();
    /**
     * groups.get(i) holds the groups of calendars.get(i); the two lists grow together, except that
     * one empty bucket with no calendar is added when nothing is visible.
     */
    private ArrayList<ArrayList<TodoGroup>>      groups        = new ArrayList<ArrayList<TodoGroup>>();

    /**
     * Static cache shared by all instances, read again by each new model so that calendars added
     * since the last one (by a sync) are in it.
     */
    private static HashMap<Long, TodoCalendar> sharedCalendarMap = null;

    public TodoListModel() {
        this(-1);
    }

    public TodoListModel(long calendarId) {
        this.calendarId = calendarId;
        sharedCalendarMap = todoQuery.getTodoMapById();

    }

    /**
     * Visible when the model is unbound, the bound calendar is not shared, the group's calendar is
     * not shared, or it is the bound calendar itself. Only groups of other shared calendars are
     * hidden, and only while bound to a shared one: bound to shared 5, a group in shared 7 is
     * hidden but one in unshared 8 shows. Each call looks the calendars up again.
     */
    private boolean isVisible(long todoCalendarId) {
        return calendarId == -1 || !todoQuery.getTodoById(calendarId).isShared()
                || !todoQuery.getTodoById(todoCalendarId).isShared()
                || calendarId == todoCalendarId;
    }

    public String getDomainId(long calendarId) {
        if (sharedCalendarMap == null) {
            sharedCalendarMap = todoQuery.getTodoMapById();
        }
        // Returns null for an id not in the map instead of throwing.
        return sharedCalendarMap.get(calendarId) == null ? null : sharedCalendarMap.get(calendarId).domainId;
    }

    public void buildGroups() {
        ArrayList<TodoGroup> flat = taskQuery.getTodoGroups();

        int count = flat.size();
        long tmpTodoCalendarId = -1;
        for (int i = 0; i < count; i++) {
            TodoGroup task = flat.get(i);
            if (!isVisible(task.todoCalendarId)) {
                continue;
            }
            if (task.todoCalendarId != tmpTodoCalendarId) {
                // Adds null to calendars if the id is not in the static map.
                calendars.add(sharedCalendarMap.get(task.todoCalendarId));
                groups.add(new ArrayList<TodoGroup>());
                tmpTodoCalendarId = task.todoCalendarId;
            }

            // The newest bucket sits at calendars.size() - 1, equal to groups.size() - 1 since
            // each new calendar added one bucket.
            groups.get(calendars.size() - 1).add(task);
        }

        // Leaves one empty bucket when nothing was visible, so getGroups is never empty after this
        // call.
        if (groups.size() == 0) {
            groups.add(new ArrayList<TodoGroup>());

        }
    }

    public void buildRows() {
        HashMap<String, CalendarEntity> cal = calendarQuery.getEventsByDomainId();
        // Loads its own fresh map instead of using the static one.
        HashMap<Long, TodoCalendar> calendarMap = todoQuery.getTodoMapById();

        ArrayList<TodoGroup> all = taskQuery.getTodoGroups();

        int count = all.size();
        long tmpTodoCalendarId = -1;
        for (int i = 0; i < count; i++) {
            TodoGroup task = all.get(i);

            if (!isVisible(task.todoCalendarId)) {
                continue;
            }

            TodoCalendar todoCalendar = calendarMap.get(task.todoCalendarId);
            // Groups of calendars that are not shared never reach rows.
            if (todoCalendar.isShared()) {
                if (task.todoCalendarId != tmpTodoCalendarId) {

                    CalendarEntity calendar = cal.get(todoCalendar.domainId);
                    if (calendar != null) {
                        rows.add(calendar);
                    }

                    rows.add(todoCalendar);
                    tmpTodoCalendarId = task.todoCalendarId;
                }

                rows.add(task);
            }
        }
    }

    public boolean isCalendarShared(long calendarId) {
        if (sharedCalendarMap == null) {
            sharedCalendarMap = todoQuery.getTodoMapById();
        }
        // Unlike getDomainId, an id absent from the map throws NullPointerException here.
        return sharedCalendarMap.get(calendarId).isShared();
    }

    public ArrayList<TodoCalendar> getCalendars() {
        return calendars;
    }

    public ArrayList<ArrayList<TodoGroup>> getGroups() {
        return groups;
    }

    /**
     * Concatenates the buckets in calendar order into a new list; the calendars themselves are not
     * included.
     */
    public ArrayList<Object> getFlatGroups() {
        ArrayList<Object> flat = new ArrayList<Object>();
        for (ArrayList<TodoGroup> group : groups) {
            flat.addAll(group);
        }
        return flat;
    }

    public ArrayList<Object> getRows() {
        return rows;
    }

}

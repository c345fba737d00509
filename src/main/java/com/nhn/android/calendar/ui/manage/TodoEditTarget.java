package com.nhn.android.calendar.ui.manage;

import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.calendar.model.TodoCalendar;

public class TodoEditTarget {
    public CalendarEntity color = null;
    public TodoCalendar todoGroup = null;
    private boolean isNewItem = false;
    private String title = "";

    public TodoEditTarget(TodoCalendar todoGroup) {
        this.todoGroup = todoGroup;
    }

    public TodoEditTarget(CalendarEntity color) {
        this.color = color;
    }

    public TodoEditTarget(boolean isNewItem, String title) {
        this.isNewItem = isNewItem;
        this.title = title;
    }

    public boolean hasTodoGroup() {
        return todoGroup != null;
    }

    /**
     * True for the flag-and-title form, because that constructor sets neither object.
     */
    public boolean isEmpty() {
        return color == null && todoGroup == null;
    }

    public boolean isNew() {
        return isNewItem;
    }

    public String getTitle() {
        return title;
    }
}

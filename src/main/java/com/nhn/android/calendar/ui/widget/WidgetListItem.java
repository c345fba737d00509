/*
 * Mutable id and name pair whose constructor takes the name before the id. toString returns just
 * the name for display.
 */
package com.nhn.android.calendar.ui.widget;

public class WidgetListItem {
    private long id;
    private String name;


    public WidgetListItem(String name, long id) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}

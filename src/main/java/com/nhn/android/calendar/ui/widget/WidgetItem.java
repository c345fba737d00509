/*
 * Mutable holder pairing an id and a display name with a CalendarKind, which neither constructor
 * takes, so it is set only through setCalendar. toString returns the name, so anything that
 * renders it through toString shows the name.
 */
package com.nhn.android.calendar.ui.widget;

import com.nhn.android.calendar.event.CalendarKind;

public class WidgetItem {
    private long id;
    private String name;
	private CalendarKind calendar;

    public WidgetItem() {
    }

    public WidgetItem(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

	public void setCalendar(CalendarKind calendar) {
		this.calendar = calendar;
	}

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

	public CalendarKind getCalendar() {
		return calendar;
	}

    @Override
    public String toString() {
        return name;
    }
}

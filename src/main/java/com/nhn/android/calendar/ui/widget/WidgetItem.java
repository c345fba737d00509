package com.nhn.android.calendar.ui.widget;

import com.nhn.android.calendar.event.EventType2;

/**
 * Id and name pair with an optional calendar type; the name doubles as the display text.
 */
public class WidgetItem {
    private long id;
    private String name;
	private EventType2 calendar;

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

	public void setCalendar(EventType2 calendar) {
		this.calendar = calendar;
	}

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

	public EventType2 getCalendar() {
		return calendar;
	}

    @Override
    public String toString() {
        return name;
    }
}

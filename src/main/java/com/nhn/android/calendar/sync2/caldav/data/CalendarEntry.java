/*
 * Pairs an ical4j Calendar with a CalendarRef that carries its name and href, built either from a
 * CalDAV response or from explicit values. Every constructor creates the ref and no setter
 * replaces it, so getHref and getName read it directly. The calendar stays null after the
 * no-argument constructor until setCalendar is called.
 */
package com.nhn.android.calendar.sync2.caldav.data;

import com.nhn.android.calendar.caldav.response.CalDavResponse;

import java.io.Serializable;

import net.fortuna.ical4j.model.Calendar;

public class CalendarEntry implements Serializable {
    private static final long VERSION_STAMP = -2607152240683030192L;
    private CalendarRef ref = null;
    private Calendar calendar = null;

    public CalendarEntry() {
        this.ref = new CalendarRef();
    }

    public CalendarEntry(CalDavResponse response) {
        this.calendar = response.getICalendar();

        this.ref = new CalendarRef();
        // The name is taken from the response's calendar data rather than a separate name field,
        // and the href is encoded by CalendarRef.setHref.
        this.ref.setName(response.getCalendarData());
        this.ref.setHref(response.getHref());
    }

    public CalendarEntry(Calendar calendar, String name, String href) {
        this.calendar = calendar;
        CalendarRef ref = new CalendarRef();
        ref.setName(name);
        ref.setHref(href);
        this.ref = ref;
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    public CalendarRef getRef() {
        return ref;
    }

    public String getHref() {
        return this.ref.getHref();
    }

    public String getName() {
        return this.ref.getName();
    }
}

/*
 * Wraps a WebDAV response property whose text is parsed into an ical4j Calendar on every call,
 * with no result cached.
 */
package com.nhn.android.calendar.caldav.response;

import java.io.StringReader;

import net.fortuna.ical4j.data.CalendarBuilder;
import net.fortuna.ical4j.model.Calendar;

import org.apache.webdav.lib.BaseProperty;
import org.apache.webdav.lib.ResponseEntity;
import org.w3c.dom.Element;

/**
 * CalDAV calendar-data property; its text is an iCalendar object.
 */
public class CalendarDataProperty extends BaseProperty {

    public CalendarDataProperty(ResponseEntity response, Element element) {
        super(response, element);
    }

    /**
     * The parsed calendar, or null when the text is empty or not iCalendar.
     */
    public Calendar getCalendar() {
        String text = element.getTextContent();
        // Text that is empty or only whitespace returns null before the parser is ever invoked.
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        try {
            // The trimmed text is parsed; any read or parse failure is caught and also gives null,
            // so callers get the same null for bad data and for empty data.
            return new CalendarBuilder().build(new StringReader(text.trim()));
        } catch (Exception e) {
            return null;
        }
    }
}

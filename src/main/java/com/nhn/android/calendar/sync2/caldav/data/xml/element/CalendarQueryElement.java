/*
 * Root element of a calendar-query REPORT in the CalDAV namespace. Its prop and filter children
 * are added by the caller, as CalendarQueryBuilder does.
 */
package com.nhn.android.calendar.sync2.caldav.data.xml.element;

import com.nhn.android.calendar.ac.xml.XmlElement;

/**
 * CalDAV calendar-query REPORT body: {@code C:calendar-query{D:prop, C:filter}}.
 */
public class CalendarQueryElement extends XmlElement {

    public static final String NS_CALDAV = "urn:ietf:params:xml:ns:caldav";

    public CalendarQueryElement(String caldavPrefix) {
        super(NS_CALDAV, caldavPrefix, "calendar-query");
    }

    /**
     * Defaults to the prefix "C", the same prefix that CalendarQueryBuilder uses for the query and
     * the filter.
     */
    public CalendarQueryElement() {
        this("C");
    }
}

/*
 * Collects a component name, an optional time range and an optional text filter, and build() turns
 * them into a calendar-query. The query holds the fixed etag-and-data prop first and then a filter
 * element. Both time bounds are copied to UTC before they go into the filter.
 */
package com.nhn.android.calendar.sync2.caldav.data.util;

import com.nhn.android.calendar.ac.xml.XmlElement;
import com.nhn.android.calendar.sync2.caldav.data.CalDavConstants;
import com.nhn.android.calendar.sync2.caldav.data.xml.element.CalendarFilterElement;
import com.nhn.android.calendar.sync2.caldav.data.xml.element.CalendarQueryElement;

import net.fortuna.ical4j.model.Date;
import net.fortuna.ical4j.model.DateTime;

/**
 * Builds a calendar-query asking for etag and calendar-data, filtered by component, time range
 * or a text filter of the form "VEVENT : UID==x[, RECURRENCE-ID==y]".
 */
public class CalendarQueryBuilder {

    /**
     * Stays VEVENT when neither constructor argument names a component.
     */
    private String componentName = "VEVENT";
    private Date start;
    private Date end;
    private String textFilter;

    public CalendarQueryBuilder() {
    }

    /**
     * @param component component name (or null, then the filter names it)
     * @param filter "COMPONENT : PROP==value[, PROP==value]"
     */
    public CalendarQueryBuilder(String component, String filter) {
        // Example: "VTODO : UID==x" has " : " at index 5, giving componentName "VTODO" and
        // textFilter "UID==x". Without " : " the whole string becomes the text filter and the
        // component keeps its default.
        if (filter != null) {
            int colon = filter.indexOf(" : ");
            if (colon >= 0) {
                componentName = filter.substring(0, colon).trim();
                textFilter = filter.substring(colon + 3);
            } else {
                textFilter = filter;
            }
        }
        // An explicit component overrides the one named in the filter, but only when it starts
        // with "V"; any other value is ignored.
        if (component != null && component.startsWith("V")) {
            componentName = component;
        }
    }

    public void setTimeRange(Date start, Date end) {
        this.start = start;
        this.end = end;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public CalendarQueryElement build() {
        // The prop is added before the filter, which keeps the child order of a calendar-query.
        // Each filter setter rebuilds the filter from all its current fields, so the order of the
        // setter calls does not change the result.
        CalendarQueryElement query = new CalendarQueryElement("C");
        query.addChild(CalDavConstants.PROP_ETAG_AND_DATA);
        CalendarFilterElement filter = new CalendarFilterElement("C");
        filter.setComponentName(componentName);
        if (start != null) {
            filter.setStart(toUtc(start));
        }
        if (end != null) {
            filter.setEnd(toUtc(end));
        }
        if (textFilter != null) {
            filter.setTextFilter(textFilter);
        }
        query.addChild(filter);
        return query;
    }

    private static DateTime toUtc(Date date) {
        // A new DateTime is made so that setUtc never changes the caller's object. A plain date is
        // turned into a DateTime first.
        DateTime dateTime = date instanceof DateTime ? new DateTime((DateTime) date) : new DateTime(date);
        dateTime.setUtc(true);
        return dateTime;
    }
}

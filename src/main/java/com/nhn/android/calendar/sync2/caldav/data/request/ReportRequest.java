/*
 * REPORT request whose body is a single XML element: a calendar-multiget, a calendar-query or a
 * sync-collection.
 */
package com.nhn.android.calendar.sync2.caldav.data.request;

import com.nhn.android.calendar.sync2.caldav.data.xml.element.CalendarQueryElement;
import com.nhn.android.calendar.sync2.caldav.data.xml.element.ReportElement;
import com.nhn.android.calendar.sync2.caldav.data.xml.element.SyncCollectionElement;

/**
 * REPORT: calendar-multiget, calendar-query or sync-collection.
 */
public class ReportRequest extends DavRequest {

    public ReportRequest() {
        super();
    }

    public ReportRequest(String path) {
        super(path);
    }

    @Override
    public String getName() {
        return "REPORT";
    }

    /**
     * All three setters replace the same request element, so only the body from the last one
     * called is sent.
     */
    public void setReport(ReportElement report) {
        setRequestElement(report);
    }

    public void setQuery(CalendarQueryElement query) {
        setRequestElement(query);
    }

    public void setSyncCollection(SyncCollectionElement syncCollection) {
        setRequestElement(syncCollection);
    }
}

/*
 * Creates the request objects of each kind with no path set; every call returns a new instance.
 */
package com.nhn.android.calendar.sync2.caldav.data.request;

/**
 * Makes the request objects of the CalDAV client.
 */
public class RequestFactory {

    public RequestFactory() {
    }

    public PropFindRequest createPropFind() {
        return new PropFindRequest();
    }

    public ReportRequest createReport() {
        return new ReportRequest();
    }

    public PutRequest createPut() {
        return new PutRequest();
    }

    public GetCalendarRequest createGetCalendar() {
        return new GetCalendarRequest();
    }

    public MkTicketRequest createMkTicket() {
        return new MkTicketRequest();
    }

    public DeleteTicketRequest createDeleteTicket() {
        return new DeleteTicketRequest();
    }
}

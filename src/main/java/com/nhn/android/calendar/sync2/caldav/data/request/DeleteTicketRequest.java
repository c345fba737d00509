/*
 * Sends DELTICKET on a path. setTicket puts the ticket id in the Ticket request header, and no
 * body is set.
 */
package com.nhn.android.calendar.sync2.caldav.data.request;

/**
 * DELTICKET (Xythos ticket extension): removes a ticket given in the Ticket header.
 */
public class DeleteTicketRequest extends DavRequest {

    public DeleteTicketRequest() {
        super();
    }

    public DeleteTicketRequest(String path) {
        super(path);
    }

    @Override
    public String getName() {
        return "DELTICKET";
    }

    public void setTicket(String ticket) {
        setRequestHeader("Ticket", ticket);
    }
}

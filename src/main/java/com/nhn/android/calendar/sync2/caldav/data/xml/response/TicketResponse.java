/*
 * Wraps the reply document of a MKTICKET request.
 */
package com.nhn.android.calendar.sync2.caldav.data.xml.response;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * The reply of a MKTICKET: a ticketdiscovery with the new ticket's id.
 */
public class TicketResponse {

    private final Document document;

    public TicketResponse(Document document) {
        this.document = document;
    }

    public String getTicketId() {
        // Returns the first id element anywhere in the document, trimmed, or null when the reply
        // holds none.
        NodeList ids = document.getElementsByTagNameNS(TicketProperty.NAMESPACE, "id");
        return ids.getLength() > 0 ? ids.item(0).getTextContent().trim() : null;
    }
}

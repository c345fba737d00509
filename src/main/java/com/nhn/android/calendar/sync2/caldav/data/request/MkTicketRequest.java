/*
 * Sends MKTICKET with a TicketElement as the XML body and parses the reply into a TicketResponse.
 */
package com.nhn.android.calendar.sync2.caldav.data.request;

import com.nhn.android.calendar.sync2.caldav.data.util.XmlUtils;
import com.nhn.android.calendar.sync2.caldav.data.xml.element.TicketElement;
import com.nhn.android.calendar.sync2.caldav.data.xml.response.TicketResponse;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * MKTICKET (Xythos ticket extension): makes a ticket for a resource; the reply carries the
 * ticket id.
 */
public class MkTicketRequest extends DavRequest {

    public MkTicketRequest() {
        super();
    }

    public MkTicketRequest(String path) {
        super(path);
    }

    @Override
    public String getName() {
        return "MKTICKET";
    }

    public void setTicket(TicketElement ticket) {
        setRequestElement(ticket);
    }

    public TicketResponse getTicketResponse() throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        // This parses the raw body directly rather than through getResponseDocument, so a missing
        // or malformed body throws instead of yielding null.
        Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(getResponseBody()));
        return new TicketResponse(document);
    }
}

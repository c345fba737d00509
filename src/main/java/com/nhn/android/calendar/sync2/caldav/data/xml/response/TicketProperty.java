/*
 * Reads a ticketdiscovery property from a DAV response and returns the ids of the resource's
 * tickets.
 */
package com.nhn.android.calendar.sync2.caldav.data.xml.response;

import java.util.ArrayList;
import java.util.List;

import org.apache.webdav.lib.BaseProperty;
import org.apache.webdav.lib.ResponseEntity;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * ticket:ticketdiscovery property: the ids of the tickets of a resource.
 */
public class TicketProperty extends BaseProperty {

    public static final String NAMESPACE = "http://www.xythos.com/namespaces/StorageServer";
    public static final String TAG_NAME = "ticketdiscovery";

    public TicketProperty(ResponseEntity response, Element element) {
        super(response, element);
    }

    public List<String> getTickets() {
        List<String> tickets = new ArrayList<>();
        // Searches every descendant of the property, so each id element in the ticket namespace
        // counts, in document order. The ids are trimmed, and a property with no id gives an empty
        // list.
        NodeList ids = element.getElementsByTagNameNS(NAMESPACE, "id");
        for (int i = 0; i < ids.getLength(); i++) {
            tickets.add(ids.item(i).getTextContent().trim());
        }
        return tickets;
    }
}

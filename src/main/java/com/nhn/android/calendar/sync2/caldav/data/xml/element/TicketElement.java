/*
 * Body of a MKTICKET request. The four setters only store values. When the element is turned into
 * DOM, fillElement writes the timeout, visits and privilege children after any other children. The
 * child prefixes are fixed as "ticket" and "D".
 */
package com.nhn.android.calendar.sync2.caldav.data.xml.element;

import com.nhn.android.calendar.ac.xml.XmlElement;

import org.w3c.dom.Element;

/**
 * MKTICKET body: {@code ticket:ticketinfo{ticket:timeout, ticket:visits, D:privilege{read, write}}}.
 */
public class TicketElement extends XmlElement {

    public static final String NS_TICKET = "http://www.xythos.com/namespaces/StorageServer";

    /**
     * Null is written as "Infinite".
     */
    private Integer timeout;
    /**
     * Null is written as "infinity".
     */
    private Integer visits;
    private boolean read;
    private boolean write;

    public TicketElement() {
        super(NS_TICKET, "ticket", "ticketinfo");
    }

    public void setTimeout(Integer timeout) {
        this.timeout = timeout;
    }

    public void setVisits(Integer visits) {
        this.visits = visits;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setWrite(boolean write) {
        this.write = write;
    }

    @Override
    protected void fillElement(Element elem) {
        super.fillElement(elem);
        Element timeoutElem = elem.getOwnerDocument().createElementNS(NS_TICKET, "ticket:timeout");
        // A timeout of 3600 is written as "Second-3600".
        timeoutElem.setTextContent(timeout == null ? "Infinite" : "Second-" + timeout);
        elem.appendChild(timeoutElem);
        Element visitsElem = elem.getOwnerDocument().createElementNS(NS_TICKET, "ticket:visits");
        visitsElem.setTextContent(visits == null ? "infinity" : String.valueOf(visits));
        elem.appendChild(visitsElem);
        // The privilege element is always written. It is empty when neither read nor write is set.
        Element privilege = elem.getOwnerDocument().createElementNS("DAV:", "D:privilege");
        if (read) {
            privilege.appendChild(elem.getOwnerDocument().createElementNS("DAV:", "D:read"));
        }
        if (write) {
            privilege.appendChild(elem.getOwnerDocument().createElementNS("DAV:", "D:write"));
        }
        elem.appendChild(privilege);
    }
}

/*
 * Builds and reads PROPFIND requests. setType chooses the kind of body, and setPropertyNames then
 * builds the propfind document. After execution, getResponseProperties and getAces read the
 * properties of one href from the multistatus reply. setType must be called before
 * setPropertyNames: the body is built in that call, and a later type change does not rebuild it.
 */
package com.nhn.android.calendar.sync2.caldav.data.request;

import com.nhn.android.calendar.ac.xml.XmlElement;
import com.nhn.android.calendar.caldav.response.CalDavResponse;
import com.nhn.android.calendar.sync2.caldav.data.xml.response.TicketProperty;

import java.util.Enumeration;
import java.util.Vector;

import org.apache.webdav.lib.Ace;
import org.apache.webdav.lib.Property;
import org.apache.webdav.lib.PropertyName;
import org.apache.webdav.lib.properties.AclProperty;
import org.apache.webdav.lib.properties.PropertyFactory;

/**
 * PROPFIND. The body is either a given element or built from property names (type BY_NAME,
 * ALL or NAMES, as in Slide's PropFindMethod).
 */
public class PropFindRequest extends DavRequest {

    public static final int BY_NAME = 0;
    public static final int ALL = 1;
    public static final int NAMES = 2;

    static {
        try {
            PropertyFactory.register(TicketProperty.NAMESPACE, TicketProperty.TAG_NAME, TicketProperty.class);
        } catch (Exception e) {
            throw new RuntimeException("Could not register TicketProperty", e);
        }
    }

    /**
     * The default is ALL, so setPropertyNames(null) produces an allprop body.
     */
    private int type = ALL;

    public PropFindRequest() {
        super();
    }

    public PropFindRequest(String path) {
        super(path);
    }

    @Override
    public String getName() {
        return "PROPFIND";
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setPropertyNames(Enumeration propertyNames) {
        XmlElement propfind = new XmlElement("DAV:", "D", "propfind");
        // NAMES ignores the given names and asks only for property names.
        if (type == NAMES) {
            propfind.addChild(new XmlElement("DAV:", "D", "propname"));
        } else if (type == ALL && propertyNames == null) {
            propfind.addChild(new XmlElement("DAV:", "D", "allprop"));
        } else {
            XmlElement prop = new XmlElement("DAV:", "D", "prop");
            int i = 0;
            while (propertyNames != null && propertyNames.hasMoreElements()) {
                PropertyName name = (PropertyName) propertyNames.nextElement();
                // DAV names get the prefix D, and other names are numbered per name: [getetag,
                // calendar-data] gives D:getetag and ns0:calendar-data.
                String prefix = "DAV:".equals(name.getNamespaceURI()) ? "D" : "ns" + (i++);
                prop.addChild(new XmlElement(name.getNamespaceURI(), prefix, name.getLocalName()));
            }
            propfind.addChild(prop);
        }
        setRequestElement(propfind);
    }

    /**
     * The properties of the response for the href, or none.
     */
    public Enumeration<Property> getResponseProperties(String href) {
        CalDavResponse response = findResponse(href);
        // When no response matches, an empty enumeration is returned rather than null, so callers
        // can loop without a check.
        if (response == null) {
            return new Vector<Property>().elements();
        }
        return response.getProperties();
    }

    /**
     * The ACEs of the DAV:acl property of the response for the href, or null.
     */
    public Ace[] getAces(String href) {
        Enumeration<Property> properties = getResponseProperties(href);
        while (properties.hasMoreElements()) {
            Property property = properties.nextElement();
            // The first AclProperty wins. The method returns null when the href has no response or
            // no acl property.
            if (property instanceof AclProperty) {
                return ((AclProperty) property).getAces();
            }
        }
        return null;
    }
}

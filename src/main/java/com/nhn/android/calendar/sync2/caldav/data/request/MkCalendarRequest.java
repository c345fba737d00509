/*
 * Builds a MKCALENDAR request. Callers add properties through setDisplayName, setDescription,
 * addProperty or addElementProperty, and these are collected into one DAV:prop element. That
 * element is wrapped into the mkcalendar/set body only when the headers are written. After
 * execution, getResult gives the last segment of the request path as the new calendar's id.
 */
package com.nhn.android.calendar.sync2.caldav.data.request;

import com.nhn.android.calendar.ac.xml.XmlElement;
import com.nhn.android.calendar.sync2.caldav.data.util.XmlUtils;

import org.apache.commons.httpclient.HttpConnection;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpState;

import java.io.IOException;

/**
 * MKCALENDAR (RFC 4791 5.3.1): {@code C:mkcalendar{D:set{D:prop{...}}}}. The result is the id of
 * the new calendar collection.
 */
public class MkCalendarRequest extends DavRequest {

    /**
     * Each request owns its prop element. Calling setDisplayName twice adds a second element
     * rather than replacing the first.
     */
    private final XmlElement prop = new XmlElement("DAV:", "D", "prop");
    /**
     * If no property is added, no body is built and MKCALENDAR goes out without a body.
     */
    private boolean hasProperties = false;

    public MkCalendarRequest() {
        super();
    }

    public MkCalendarRequest(String path) {
        super(path);
    }

    @Override
    public String getName() {
        return "MKCALENDAR";
    }

    public void setDisplayName(String displayName) {
        addProperty("DAV:", "D:displayname", displayName);
    }

    public void setDescription(String description) {
        addProperty("urn:ietf:params:xml:ns:caldav", "C:calendar-description", description);
    }

    /**
     * @param qualifiedName prefix:localName
     */
    public void addProperty(String namespaceUri, String qualifiedName, String value) {
        XmlElement property = new XmlElement();
        property.setNamespaceUri(namespaceUri);
        property.setQualifiedName(qualifiedName);
        property.setText(value);
        prop.addChild(property);
        hasProperties = true;
    }

    public void addElementProperty(String namespaceUri, String qualifiedName, XmlElement value) {
        XmlElement property = new XmlElement();
        property.setNamespaceUri(namespaceUri);
        property.setQualifiedName(qualifiedName);
        property.addChild(value);
        prop.addChild(property);
        hasProperties = true;
    }

    @Override
    protected void addRequestHeaders(HttpState state, HttpConnection conn) throws IOException, HttpException {
        // The body is built at header time, so every property added before execution is included.
        // A body already set through setRequestBody takes precedence, and once the entity exists
        // it is not rebuilt.
        if (hasProperties && getRequestEntity() == null) {
            XmlElement mkcalendar = new XmlElement("urn:ietf:params:xml:ns:caldav", "C", "mkcalendar");
            XmlElement set = new XmlElement("DAV:", "D", "set");
            set.addChild(prop);
            mkcalendar.addChild(set);
            try {
                setRequestBody(XmlUtils.toPrettyXML(mkcalendar.toDocument(XmlUtils.getDOMImplementation())));
            } catch (Exception e) {
                // A build failure is rethrown as an HttpException that carries only the message,
                // so it reaches the caller like a transport error.
                throw new HttpException("Cannot build MKCALENDAR body: " + e.getMessage());
            }
        }
        super.addRequestHeaders(state, conn);
    }

    /**
     * The server id of the calendar collection that was made (the last segment of its path).
     */
    public String getResult() {
        // Example: "/cal/user/work/" loses the trailing slash and gives "work". A path with no
        // slash is returned whole, because lastIndexOf gives -1 and the substring starts at 0.
        String path = getPath().replaceAll("/+$", "");
        return path.substring(path.lastIndexOf('/') + 1);
    }
}

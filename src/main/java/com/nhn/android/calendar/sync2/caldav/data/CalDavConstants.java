/*
 * Collects the XML namespace URIs and the prebuilt DAV:prop elements that CalDAV requests reuse,
 * so callers pick PROP_CALENDAR_DATA, PROP_ETAG or PROP_ETAG_AND_DATA instead of building the
 * element. The prop elements are shared static instances, built once by prop() when the class
 * loads.
 */
package com.nhn.android.calendar.sync2.caldav.data;

import com.nhn.android.calendar.ac.xml.XmlElement;

import org.apache.webdav.lib.util.QName;

/**
 * Namespaces and the prop elements the CalDAV requests ask for.
 */
public final class CalDavConstants {

    public static final String NS_DAV = "DAV:";
    public static final String NS_CALDAV = "urn:ietf:params:xml:ns:caldav";
    public static final String NS_CALENDARSERVER = "http://calendarserver.org/ns/";
    public static final String NS_APPLE = "http://apple.com/ns/ical/";
    public static final String NS_CALENDAR = "http://calendar.example/";

    public static final QName CALENDAR_DATA = new QName(NS_CALDAV, "calendar-data");

    /** d:prop{c:calendar-data} */
    public static final XmlElement PROP_CALENDAR_DATA = prop(true, false);
    /** d:prop{d:getetag} */
    public static final XmlElement PROP_ETAG = prop(false, true);
    /** d:prop{d:getetag, c:calendar-data} */
    public static final XmlElement PROP_ETAG_AND_DATA = prop(true, true);

    /**
     * Holds only constants, so no instance is ever made.
     */
    private CalDavConstants() {
    }

    /**
     * getetag is added before calendar-data, so PROP_ETAG_AND_DATA lists them in that order. The
     * prefixes D and C are fixed.
     */
    private static XmlElement prop(boolean data, boolean etag) {
        XmlElement prop = new XmlElement(NS_DAV, "D", "prop");
        if (etag) {
            prop.addChild(new XmlElement(NS_DAV, "D", "getetag"));
        }
        if (data) {
            prop.addChild(new XmlElement(NS_CALDAV, "C", "calendar-data"));
        }
        return prop;
    }
}

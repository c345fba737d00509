/*
 * Shortcut for elements in the DAV: namespace with the "d" prefix, the same namespace and prefix
 * that PropPatchRequest uses for its envelope.
 */
package com.nhn.android.calendar.sync2.caldav.data.xml.builder;

import com.nhn.android.calendar.ac.xml.XmlElement;

/**
 * Creates DAV: elements (prefix "d") by local name: propfind, prop, acl, href...
 */
public final class ElementFactory {

    private ElementFactory() {
    }

    public static XmlElement create(String localName) {
        return new XmlElement("DAV:", "d", localName);
    }
}

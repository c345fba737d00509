/*
 * Root element of a sync-collection REPORT in the DAV: namespace, with a prefix chosen by the
 * caller, who also adds its child elements.
 */
package com.nhn.android.calendar.sync2.caldav.data.xml.element;

import com.nhn.android.calendar.ac.xml.XmlElement;

/**
 * WebDAV sync-collection REPORT body (RFC 6578): {@code D:sync-collection{D:sync-token,
 * D:sync-level, D:prop}}.
 */
public class SyncCollectionElement extends XmlElement {

    public SyncCollectionElement(String davPrefix) {
        super("DAV:", davPrefix, "sync-collection");
    }
}

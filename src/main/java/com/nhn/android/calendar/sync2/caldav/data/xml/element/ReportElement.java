/*
 * Root element of a calendar-multiget REPORT. Children added through XmlElement are written first.
 * Then one href element in the DAV: namespace follows for each stored href, in list order, using
 * the DAV prefix given to the constructor.
 */
package com.nhn.android.calendar.sync2.caldav.data.xml.element;

import com.nhn.android.calendar.ac.xml.XmlElement;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * CalDAV calendar-multiget REPORT body: {@code C:calendar-multiget{children..., D:href...}}.
 */
public class ReportElement extends XmlElement {

    public static final String NS_CALDAV = "urn:ietf:params:xml:ns:caldav";
    public static final String NS_DAV = "DAV:";

    private final String davPrefix;
    private List<String> hrefs = new ArrayList<>();

    public ReportElement(String caldavPrefix, String davPrefix) {
        super(NS_CALDAV, caldavPrefix, "calendar-multiget");
        this.davPrefix = davPrefix;
    }

    /**
     * The given list is stored as is, not copied, so later changes to it show up in the body. Null
     * becomes an empty list, which gives a multiget with no hrefs.
     */
    public void setHrefs(List<String> hrefs) {
        this.hrefs = hrefs != null ? hrefs : new ArrayList<String>();
    }

    public List<String> getHrefs() {
        return hrefs;
    }

    @Override
    protected void fillElement(Element elem) {
        super.fillElement(elem);
        // Each href is written as text exactly as given; no encoding happens here.
        for (String href : hrefs) {
            Element hrefElem = elem.getOwnerDocument().createElementNS(NS_DAV, davPrefix + ":href");
            hrefElem.setTextContent(href);
            elem.appendChild(hrefElem);
        }
    }
}

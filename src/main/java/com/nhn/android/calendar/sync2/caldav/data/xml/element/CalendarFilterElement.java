/*
 * Builds the filter element of a CalDAV calendar-query. Every setter except setLimit stores its
 * value and calls rebuild, which discards all children and creates the comp-filter tree again from
 * the current fields. Because of this, the setters can be called in any order and as often as
 * needed. The limit is written only when the element is turned into DOM, in fillElement, where it
 * is placed as a sibling of the filter.
 */
package com.nhn.android.calendar.sync2.caldav.data.xml.element;

import com.nhn.android.calendar.ac.xml.XmlElement;

import net.fortuna.ical4j.model.DateTime;

/**
 * CalDAV filter: {@code C:filter{C:comp-filter name=VCALENDAR{C:comp-filter name=<component>
 * {C:time-range start end}}}}, with an optional result limit (C:limit{C:nresults}).
 */
public class CalendarFilterElement extends XmlElement {

    public static final String NS = "urn:ietf:params:xml:ns:caldav";

    /**
     * Prefix used for every element created here, including the limit elements.
     */
    private final String caldavPrefix;
    private String componentName = "VEVENT";
    private DateTime start;
    private DateTime end;
    /**
     * Null means no limit element is written.
     */
    private Integer limit;
    private String textFilter;

    public CalendarFilterElement(String caldavPrefix) {
        super(NS, caldavPrefix, "filter");
        this.caldavPrefix = caldavPrefix;
    }

    public void setStart(DateTime start) {
        this.start = start;
        rebuild();
    }

    public void setEnd(DateTime end) {
        this.end = end;
        rebuild();
    }

    /**
     * No rebuild is needed here, because the limit is not a child of the filter and is added only
     * in fillElement.
     */
    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
        rebuild();
    }

    /**
     * Property matches on the component, "UID==x, RECURRENCE-ID==y".
     */
    public void setTextFilter(String textFilter) {
        this.textFilter = textFilter;
        rebuild();
    }

    private void rebuild() {
        // The children are cleared first, so repeated setter calls never pile up duplicate
        // comp-filters.
        setChildren(new java.util.ArrayList<com.nhn.android.calendar.ac.xml.XmlNode>());
        XmlElement calendar = new XmlElement(NS, caldavPrefix, "comp-filter");
        calendar.putAttribute("name", "VCALENDAR");
        XmlElement component = new XmlElement(NS, caldavPrefix, "comp-filter");
        component.putAttribute("name", componentName);
        // A time-range is written only when at least one bound is set. It may carry start, end or
        // both, each in the DateTime string form.
        if (start != null || end != null) {
            XmlElement range = new XmlElement(NS, caldavPrefix, "time-range");
            if (start != null) {
                range.putAttribute("start", start.toString());
            }
            if (end != null) {
                range.putAttribute("end", end.toString());
            }
            component.addChild(range);
        }
        if (textFilter != null) {
            // Example: "UID==x, RECURRENCE-ID==y" gives two prop-filters, UID with text-match "x"
            // and RECURRENCE-ID with text-match "y". Names and values are trimmed, and terms
            // without "==" are skipped.
            for (String term : textFilter.split(",")) {
                int eq = term.indexOf("==");
                if (eq < 0) {
                    continue;
                }
                XmlElement propFilter = new XmlElement(NS, caldavPrefix, "prop-filter");
                propFilter.putAttribute("name", term.substring(0, eq).trim());
                XmlElement match = new XmlElement(NS, caldavPrefix, "text-match");
                match.setText(term.substring(eq + 2).trim());
                propFilter.addChild(match);
                component.addChild(propFilter);
            }
        }
        calendar.addChild(component);
        addChild(calendar);
    }

    @Override
    protected void fillElement(org.w3c.dom.Element elem) {
        // When no setter was ever called the filter would have no children, so the default
        // VCALENDAR/VEVENT tree is built here.
        if (getChildren().isEmpty()) {
            rebuild();
        }
        super.fillElement(elem);
        if (limit != null) {
            // the limit is a sibling of the filter in a calendar-query (RFC 4791 9.7)
            org.w3c.dom.Element limitElem = elem.getOwnerDocument().createElementNS(NS, caldavPrefix + ":limit");
            org.w3c.dom.Element nresults = elem.getOwnerDocument().createElementNS(NS, caldavPrefix + ":nresults");
            nresults.setTextContent(String.valueOf(limit));
            limitElem.appendChild(nresults);
            // When the filter has no parent yet, for example when it is serialized on its own, the
            // limit becomes a child of the filter instead.
            if (elem.getParentNode() != null) {
                elem.getParentNode().appendChild(limitElem);
            } else {
                elem.appendChild(limitElem);
            }
        }
    }
}

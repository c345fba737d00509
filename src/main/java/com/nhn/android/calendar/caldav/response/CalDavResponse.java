/*
 * Wraps one DAV:response element from a CalDAV multistatus reply and turns its contents into the
 * app's model objects. The constructor parses every element child of each DAV:prop under the node
 * into a table keyed by namespace and local name. For calendar-data elements, that parsing builds
 * CalendarDataProperty objects, through the factory registration made once when the class loads.
 * Most getters then read that table, while getAddressSet, getPrincipal, getTaskGroups and
 * getTaskMemos walk the raw DOM node for nested structures. Hrefs are URL-decoded as UTF-8 through
 * decodeUrl, and getCalendarDetail also reads and writes CalendarPrefs to hide a goal calendar
 * once during migration.
 */
package com.nhn.android.calendar.caldav.response;

import android.text.TextUtils;

import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.migration.CalendarSummary;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.model.ExternalAccount;
import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.calendar.model.ColorGroupEntity;
import com.nhn.android.calendar.model.MemberGrade;
import com.nhn.android.calendar.model.TimetableSettings;
import com.nhn.android.calendar.model.TodoGroup;
import com.nhn.android.calendar.model.TodoMemo;
import com.nhn.android.calendar.sync2.SyncAccount;
import com.nhn.android.calendar.sync2.SyncSettings;
import com.nhn.android.calendar.sync2.caldav.CalendarSettings;
import com.nhn.android.calendar.sync2.caldav.data.CalDavConstants;
import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.event.AlarmType;
import com.nhn.android.calendar.event.CalendarKind;
import com.nhn.android.calendar.event.CalendarCategory;
import com.nhn.android.calendar.event.Weekday;
import com.nhn.android.calendar.util.CalendarLog;

import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import net.fortuna.ical4j.model.DateTime;

import org.apache.commons.httpclient.HttpStatus;
import org.apache.webdav.lib.Property;
import org.apache.webdav.lib.ResponseEntity;
import org.apache.webdav.lib.properties.PropertyFactory;
import org.apache.webdav.lib.util.DOMUtils;
import org.apache.webdav.lib.util.DOMWriter;
import org.apache.webdav.lib.util.QName;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CalDavResponse implements ResponseEntity {
    /**
     * Tag under which URL-decoding and memo date-parsing failures are logged.
     */
    private static final String LOG = CalendarLog.getTag(CalDavResponse.class);
    /**
     * Settings store used only by getCalendarDetail to keep the one-time goal-migration flag
     * across responses; each instance creates its own CalendarPrefs.
     */
    private CalendarPrefs preferences = new CalendarPrefs();
    /**
     * The DAV:response element this object reads; every DOM lookup in the class searches below it.
     */
    protected Node node = null;
    public static final String RESPONSE_TAG = "response";

    static {
        // Runs once when the class loads, so PropertyFactory.create in parseProperties builds a
        // CalendarDataProperty for each caldav calendar-data element, and
        // getCalendarDataProperty's cast depends on it. A failure is rethrown, so the class fails
        // to initialize instead of quietly producing plain properties.
        try {
            PropertyFactory.register("urn:ietf:params:xml:ns:caldav", "calendar-data", CalendarDataProperty.class);
        } catch (Exception e) {
            throw new RuntimeException("Could not register CalendarDataProperty!", e);
        }
    }

    /**
     * Properties from every DAV:prop under the node, keyed by namespace URI plus local name; null
     * until parseProperties runs. The constructor runs it, so getters that skip the null check
     * rely on construction having completed.
     */
    private Hashtable<QName, Property> properties = null;

    @SuppressWarnings("WeakerAccess")
    public CalDavResponse(Node node) {
        this.node = node;

        // Parsing eagerly lets the getters below read the table directly without their own null
        // checks.
        parseProperties();
    }

    /**
     * Depth-first, pre-order flattening: each node is appended before its descendants, so a
     * privilege element holding a read element yields [privilege, read]. Text and other
     * non-element nodes are appended too, so callers must filter by local name.
     */
    private void collectNodes(ArrayList<Node> nodes, NodeList list) {
        for (int i = 0; i < list.getLength(); i++) {
            Node node = list.item(i);
            if (node == null) continue;

            nodes.add(node);

            // Recursion only descends into nodes that have children, so depth is bounded by the
            // depth of the tree.
            if (node.getChildNodes() != null) {
                if (node.getChildNodes().getLength() > 0) {
                    collectNodes(nodes, node.getChildNodes());
                }
            }
        }
    }

    /**
     * Builds a fresh table on each call, replacing any earlier one. Props from all propstat blocks
     * are merged whatever their status, and when the same name occurs twice the later element wins
     * because Hashtable.put overwrites.
     */
    private void parseProperties() {
        NodeList nodeList = DOMUtils.getElementsByTagNameNS(this.node, "prop", "DAV:");

        this.properties = new Hashtable<>();
        // nodeList may come back null from DOMUtils; the guard then makes the loop run zero times.
        for (int i = 0; nodeList != null && i < nodeList.getLength(); i++) {
            // The cast expects each prop match to be an Element; a ClassCastException from the
            // loop is wrapped below.
            NodeList list = ((Element) nodeList.item(i)).getChildNodes();
            for (int j = 0; list != null && j < list.getLength(); j++) {
                try {
                    Node n = list.item(j);
                    // Whitespace text nodes between property elements are skipped; only elements
                    // become properties.
                    if (n.getNodeType() == Node.ELEMENT_NODE) {
                        Element ele = (Element) n;
                        // QName equality on namespace and local name is what lets the getters look
                        // a property up with a freshly built QName.
                        QName name = new QName(ele.getNamespaceURI(), ele.getLocalName());
                        Property property = PropertyFactory.create(this, ele);
                        this.properties.put(name, property);
                    }
                } catch (ClassCastException cce) {
                    // Rethrown unchecked so a malformed response aborts construction instead of
                    // leaving a half-filled table.
                    throw new RuntimeException(cce);
                }
            }
        }
    }

    /**
     * Builds a light summary for a schedule or task entry: title holds the decoded href, color
     * holds the text of the schedule-uid or task-uid property (task selects the latter), and
     * visible is set only when the status code is 404.
     */
    public CalendarSummary getScheduleInfo(boolean task) {
        CalendarSummary summary = new CalendarSummary();

        String uidKey = "schedule-uid";

        if (task)
            uidKey = "task-uid";

        summary.setTitle(getHref());
        // The uid sits in the same non-standard namespace as the other extra properties; without
        // it the color keeps the CalendarSummary default.
        QName cdpKey = new QName("http://calendar.example/", uidKey);
        Property cdpValue = this.properties.get(cdpKey);

        if (cdpValue != null) {
            summary.setColor(cdpValue.getElement().getTextContent());
        }

        // 삭제되서 존재하지 않는 것들의 href는 돌려주지만,
        // 속성값은 돌려주지 않음.
        int statusCode = getStatusCode();

        // Only a 404 sets visible; any other status, including -1 when no status element exists,
        // leaves the default.
        if ((HttpStatus.SC_NOT_FOUND == statusCode)) {
            summary.setVisible(true);
        }

        return summary;
    }

    /**
     * Returns a colour group only when both category-name and category-color are present and the
     * href is non-empty, otherwise null. The server id is the href with every occurrence of
     * categoryUrl removed, e.g. categoryUrl "/cat/" and href "/cat/42" give "42".
     */
    public ColorGroupEntity getCategory(String categoryUrl) {
        Property cdpKeyName = this.properties.get(new QName("http://calendar.example/", "category-name"));
        Property cdpKeyColor = this.properties.get(new QName("http://calendar.example/", "category-color"));
        String href = getHref();

        ColorGroupEntity entity = null;

        if (cdpKeyName != null && cdpKeyColor != null && href.length() > 0) {
            entity = new ColorGroupEntity();
            entity.colorGroupName = cdpKeyName.getElement().getTextContent();
            String color = cdpKeyColor.getElement().getTextContent();
            // Empty colour text keeps the default; non-numeric text makes Integer.valueOf throw
            // NumberFormatException.
            if (color.length() != 0) {
                entity.colorGroupColor = Integer.valueOf(color);
            }
            entity.serverColorGroupId = href.replace(categoryUrl, "");
        }

        return entity;
    }

    /**
     * Returns the schedule-shorturl text, or an empty string when the property is absent, never
     * null.
     */
    public String getScheduleShortUrl() {
        QName cdpKey = new QName("http://calendar.example/", "schedule-shorturl");
        Property cdpValue = this.properties.get(cdpKey);

        return cdpValue != null ? cdpValue.getElement().getTextContent() : "";
    }

    /**
     * Returns the decoded text, e.g. "user%40host" becomes "user@host" and "+" becomes a space.
     * Only UnsupportedEncodingException is handled, by logging and returning the input unchanged;
     * other exceptions from URLDecoder reach the caller.
     */
    @SuppressWarnings("WeakerAccess")
    public String decodeUrl(String url, String charsetName) {
        String convertUrl = url;

        try {
            convertUrl = URLDecoder.decode(url, charsetName);
        } catch (UnsupportedEncodingException e) {
            CalendarLog.errorWithException(LOG, "URL decoding 중 에러 발생(" + url + "), charsetName(" + charsetName + ")", e);
        }

        return convertUrl;
    }

    /**
     * Parses lazily if the table is missing, then looks the key up; an absent property gives null.
     */
    public Property getProperty(QName key) {
        if (this.properties == null) {
            parseProperties();
        }

        return this.properties.get(key);
    }

    /**
     * Makes sure the properties, calendar-data among them, are read from the response node.
     */
    public void parseCalendarData() {
        if (this.properties == null) {
            parseProperties();
        }
    }

    /**
     * Returns the raw iCalendar text of calendar-data, or null when the response carries none.
     */
    public String getCalendarData() {
        Property p = getProperty(CalDavConstants.CALENDAR_DATA);

        return p != null ? p.getElement().getTextContent() : null;
    }

    /**
     * Delegates to DOMUtils with the search rooted at this response node, so nested elements can
     * match, not only direct children.
     */
    protected Element getFirstElement(String namespace, String localName) {
        return DOMUtils.getFirstElement(this.node, namespace, localName);
    }

    /**
     * Returns the category-ctag text, or an empty string when absent, so callers comparing tags
     * never get null.
     */
    public String getCategoryCtag() {
        Property cdpKey = this.properties.get(new QName("http://calendar.example/", "category-ctag"));
        return cdpKey != null ? cdpKey.getElement().getTextContent() : "";
    }

    /**
     * Collects principal settings from several elements read from the raw DOM rather than the
     * property table. In every loop a later match overwrites an earlier one, so with several
     * matching elements the last wins. Hrefs are URL-decoded as UTF-8; fields with no match keep
     * SyncSettings defaults.
     */
    public SyncSettings getAddressSet() {
        SyncSettings settings = new SyncSettings();

        // mail
        NodeList addrSetList = DOMUtils.getElementsByTagNameNS(this.node, "calendar-user-address-set", "urn:ietf:params:xml:ns:caldav");
        // The DOMUtils result is used here without a null check, unlike in parseProperties.
        int addrSetLen = addrSetList.getLength();
        for (int j = 0; j < addrSetLen; j++) {
            Node addrSetNode = addrSetList.item(j);

            if (addrSetNode == null)
                continue;

            // The first href in the set becomes the email, e.g. "mailto:user%40host" decodes to
            // "mailto:user@host".
            Element ele = DOMUtils.getFirstElement(addrSetNode, "DAV:", "href");

            if (ele != null) {
                settings.setEmail(decodeUrl(ele.getTextContent(), "UTF-8"));
            }

            // A calendar-user-address-set with no DAV:href child has no following node to read.
            Node siblingNode = ele != null ? ele.getNextSibling() : null;

            // Whitespace text and other non-element nodes between the hrefs are skipped.
            while (siblingNode != null && siblingNode.getNodeType() != Node.ELEMENT_NODE) {
                siblingNode = siblingNode.getNextSibling();
            }

            // The next element after the first href, either an href itself or an element wrapping
            // one, supplies the account name; e.g. an href "mailto:..." followed by an href
            // "/principals/u/" gives that email and account name "/principals/u/".
            if (siblingNode != null) {
                if ("DAV:".equals(siblingNode.getNamespaceURI()) && "href".equals(siblingNode.getLocalName())) {
                    ele = (Element) siblingNode;
                } else {
                    ele = DOMUtils.getFirstElement(siblingNode, "DAV:", "href");
                }

                if (ele != null) {
                    settings.setAccountName(decodeUrl(ele.getTextContent(), "UTF-8"));
                }
            }
        }

        //calendar-home-set
        addrSetList = DOMUtils.getElementsByTagNameNS(this.node, "calendar-home-set", "urn:ietf:params:xml:ns:caldav");
        // The home set and the inbox and outbox URLs below each take the first href inside their
        // element, URL-decoded.
        addrSetLen = addrSetList.getLength();
        for (int j = 0; j < addrSetLen; j++) {
            Node addrSetNode = addrSetList.item(j);

            if (addrSetNode == null)
                continue;

            Element ele = DOMUtils.getFirstElement(addrSetNode, "DAV:", "href");

            if (ele != null) {
                settings.setCalendarHomeSet(decodeUrl(ele.getTextContent(), "UTF-8"));
            }
        }

        //common-name
        addrSetList = DOMUtils.getElementsByTagNameNS(this.node, "common-name", "http://calendar.example/");
        addrSetLen = addrSetList.getLength();
        for (int j = 0; j < addrSetLen; j++) {
            Node addrSetNode = addrSetList.item(j);

            if (addrSetNode == null)
                continue;

            // common-name text is stored as the common name without URL decoding, unlike the
            // href-based fields.
            settings.setCommonName(addrSetNode.getTextContent());
        }

        //schedule-inbox-URL
        addrSetList = DOMUtils.getElementsByTagNameNS(this.node, "schedule-inbox-URL", "urn:ietf:params:xml:ns:caldav");
        addrSetLen = addrSetList.getLength();
        for (int j = 0; j < addrSetLen; j++) {
            Node addrSetNode = addrSetList.item(j);

            if (addrSetNode == null)
                continue;

            Element ele = DOMUtils.getFirstElement(addrSetNode, "DAV:", "href");

            if (ele != null) {
                settings.setInboxUrl(decodeUrl(ele.getTextContent(), "UTF-8"));
            }
        }

        //schedule-outbox-URL
        addrSetList = DOMUtils.getElementsByTagNameNS(this.node, "schedule-outbox-URL", "urn:ietf:params:xml:ns:caldav");
        addrSetLen = addrSetList.getLength();
        for (int j = 0; j < addrSetLen; j++) {
            Node addrSetNode = addrSetList.item(j);

            if (addrSetNode == null)
                continue;

            Element ele = DOMUtils.getFirstElement(addrSetNode, "DAV:", "href");

            if (ele != null) {
                settings.setOutboxUrl(decodeUrl(ele.getTextContent(), "UTF-8"));
            }
        }

        return settings;
    }

    /**
     * Reads principal data: id from the current-user-principal href and name from the
     * principal-URL href, both URL-decoded. From resourcetype, url and type take the text of the
     * principal and collection marker elements, which is empty when those elements are empty.
     * Later matches overwrite earlier ones.
     */
    public SyncAccount getPrincipal() {
        SyncAccount account = new SyncAccount();

        NodeList addrSetList = DOMUtils.getElementsByTagNameNS(this.node, "current-user-principal", "DAV:");
        int len = addrSetList.getLength();
        // i is shared by the three loops and reset at the start of each.
        int i = 0;
        for (i = 0; i < len; i++) {
            Node addrSetNode = addrSetList.item(i);

            if (addrSetNode == null)
                continue;

            Element ele = DOMUtils.getFirstElement(addrSetNode, "DAV:", "href");

            if (ele != null)
                account.setId(decodeUrl(ele.getTextContent(), "UTF-8"));
        }

        //principal-URL
        addrSetList = DOMUtils.getElementsByTagNameNS(this.node, "principal-URL", "DAV:");
        len = addrSetList.getLength();
        for (i = 0; i < len; i++) {
            Node addrSetNode = addrSetList.item(i);

            if (addrSetNode == null)
                continue;

            Element ele = DOMUtils.getFirstElement(addrSetNode, "DAV:", "href");

            if (ele != null)
                account.setName(decodeUrl(ele.getTextContent(), "UTF-8"));
        }

        //resourcetype
        addrSetList = DOMUtils.getElementsByTagNameNS(this.node, "resourcetype", "DAV:");
        len = addrSetList.getLength();
        for (i = 0; i < len; i++) {
            Node addrSetNode = addrSetList.item(i);

            if (addrSetNode == null)
                continue;

            Element ele = DOMUtils.getFirstElement(addrSetNode, "DAV:", "principal");

            if (ele != null)
                account.setUrl(ele.getTextContent());

            ele = DOMUtils.getFirstElement(addrSetNode, "DAV:", "collection");

            if (ele != null)
                account.setType(ele.getTextContent());
        }

        return account;
    }

    /**
     * True only when need-full-sync text is exactly "true"; "TRUE", " true" or an absent property
     * give false.
     */
    public boolean needsFullSync() {
        Property property = this.properties.get(new QName("http://calendar.example/", "need-full-sync"));
        return (property != null) && (true == property.getElement().getTextContent().equals("true"));
    }

    /**
     * Same pattern but the expected value is "yes", so text "true" here yields false.
     */
    public boolean needsLocalCleansing() {
        Property property = this.properties.get(new QName("http://calendar.example/", "need-local-cleansing"));
        return (property != null) && (true == property.getElement().getTextContent().equals("yes"));
    }

    /**
     * Required by ResponseEntity; this response carries no histories, so a fresh empty enumeration
     * is returned.
     */
    @Override
    public Enumeration getHistories() {
        return new Vector<>().elements();
    }

    /**
     * Text of the first DAV:href under the node, URL-decoded as UTF-8; empty string when none, so
     * callers test length rather than null.
     */
    @Override
    public String getHref() {
        String href = "";

        Element ele = getFirstElement("DAV:", "href");

        if (ele != null) {
            href = DOMUtils.getTextValue(ele);
            href = decodeUrl(href, "UTF-8");
        }

        return href;
    }

    /**
     * Enumerates the parsed Property values in Hashtable order, which is unspecified.
     */
    @Override
    public Enumeration getProperties() {
        if (this.properties == null) {
            parseProperties();
        }

        return this.properties.elements();
    }

    /**
     * Prefers the status inside the first propstat; a bare DAV:status is read only when no
     * propstat exists. A propstat without a status child returns -1 with no fallback, as does a
     * response with neither.
     */
    @Override
    public int getStatusCode() {
        Element propstat = getFirstElement("DAV:", "propstat");
        Element status = null;

        if (propstat != null) {
            status = DOMUtils.getFirstElement(propstat, "DAV:", "status");
            if (status != null) {
                return DOMUtils.parseStatus(DOMUtils.getTextValue(status));
            }
        } else {
            status = getFirstElement("DAV:", "status");
            if (status != null) {
                return DOMUtils.parseStatus(DOMUtils.getTextValue(status));
            }
        }

        return -1;
    }

    /**
     * Required by ResponseEntity; always an empty enumeration here.
     */
    @Override
    public Enumeration getWorkspaces() {
        return new Vector<>().elements();
    }

    /**
     * Returns the default-task-calendar-id text, or an empty string when absent.
     */
    public String getDefaultTaskCalendarId() {
        Property cdpKey = this.properties.get(new QName("http://calendar.example/", "default-task-calendar-id"));

        return cdpKey != null ? cdpKey.getElement().getTextContent() : "";
    }

    /**
     * Reports an update result: message holds the decoded href, and succeeded is set only for
     * status 204, so 200, 201 or -1 leave the default.
     */
    public com.nhn.android.calendar.migration.MigrationStatus getUpdateResult() {
        com.nhn.android.calendar.migration.MigrationStatus mResult = new com.nhn.android.calendar.migration.MigrationStatus();

        mResult.setMessage(getHref());

        if (HttpStatus.SC_NO_CONTENT == getStatusCode()) {
            mResult.setSucceeded(true);
        }

        return mResult;
    }

    /**
     * Returns null for an empty href; otherwise a CalendarEntity with name and cTag set to "",
     * path set to the href and kind NORMAL, then overridden by displayname, getctag and
     * calendar-type when present.
     */
    public CalendarEntity getCalendarSummary() {
        CalendarEntity summary = null;

        Property cdpName = this.properties.get(new QName("DAV:", "displayname"));
        Property cdpCTag = this.properties.get(new QName("http://calendarserver.org/ns/", "getctag"));
        Property cdpCalendarType = this.properties.get(new QName("http://calendar.example/", "calendar-type"));
        Property privSet = this.properties.get(new QName("DAV:", "current-user-privilege-set"));

        String strHref = getHref();

        if (strHref.length() != 0) {
            summary = new CalendarEntity();

            summary.name = "";
            summary.cTag = "";
            summary.path = strHref;
            summary.timeTable = false;
            summary.calendarKind = CalendarKind.NORMAL;
            // For a non-service account, the privileges are read when the response lists
            // current-user-privilege-set; without it, memberGrade and opened keep their defaults.
            if (true != CalendarSettings.getInstance().isServiceAccount() && privSet != null) {
                Element ele = privSet.getElement();
                ArrayList<Node> nodes = new ArrayList<>();
                collectNodes(nodes, ele.getChildNodes());

                // Privileges count by exact local name and ignore namespace, so write-properties
                // or write-content is not write; a set holding read and write-properties therefore
                // becomes SUBSCRIBER and open.
                boolean bCanRead = false;
                boolean bCanWrite = false;

                for (Node node : nodes) {
                    if (TextUtils.equals(node.getLocalName(), "read")) {
                        bCanRead = true;
                    }
                    if (TextUtils.equals(node.getLocalName(), "write")) {
                        bCanWrite = true;
                    }
                }

                // Only read-without-write changes grade and open; read plus write, or no read at
                // all, keeps the defaults.
                if ((true == bCanRead) && (false == bCanWrite)) {
                    summary.grade = MemberGrade.SUBSCRIBER;
                    summary.open = true;
                }
            }

            if (cdpName != null)
                summary.name = cdpName.getElement().getTextContent();

            if (cdpCTag != null)
                summary.cTag = cdpCTag.getElement().getTextContent();

            // Unknown calendar-type values leave kind NORMAL and timeTable false; "timetable" is
            // the only value that sets timeTable.
            if (cdpCalendarType != null) {
                String calendarType = cdpCalendarType.getElement().getTextContent();
                if (!TextUtils.isEmpty(calendarType)) {
                    summary.timeTable = false;
                    if (calendarType.equals("normal")) {
                        summary.calendarKind = CalendarKind.NORMAL;
                    } else if (calendarType.equals("timetable")) {
                        summary.calendarKind = CalendarKind.TIMETABLE;
                        summary.timeTable = true;
                    } else if (calendarType.equals("facebook")) {
                        summary.calendarKind = CalendarKind.FACEBOOK;
                    } else if (calendarType.equals("goal")) {
                        summary.calendarKind = CalendarKind.GOAL;
                    } else if (calendarType.equals("import")) {
                        summary.calendarKind = CalendarKind.IMPORT;
                    } else if (calendarType.equals("task")) {
                        summary.calendarKind = CalendarKind.NEWTODO;
                    }
                }
            }
        }
        return summary;
    }

    /**
     * Builds a full CalendarEntity from the property table and returns an object in every case.
     * Each field is set only when its property is present, so absent ones keep CalendarEntity
     * defaults. Numeric fields skip empty text and throw NumberFormatException on non-numeric
     * text; boolean fields use Boolean.valueOf, true only for "true" ignoring case, so "yes" gives
     * false.
     */
    public CalendarEntity getCalendarDetail() {
        String strHref = getHref();
        Property cdpName = this.properties.get(new QName("DAV:", "displayname"));
        Property cdpDesc = this.properties.get(new QName("urn:ietf:params:xml:ns:caldav", "calendar-description"));
        Property cdpColorId = this.properties.get(new QName("http://calendar.example/", "calendar-colorid"));
        Property cdpCalendarType = this.properties.get(new QName("http://calendar.example/", "calendar-type"));
        Property cdpShared = this.properties.get(new QName("http://calendar.example/", "shared"));
        Property cdpRole = this.properties.get(new QName("http://calendar.example/", "role"));
        Property cdpSortOrder = this.properties.get(new QName("http://calendar.example/", "sortorder"));
        Property cdpAlarmMediaType = this.properties.get(new QName("http://calendar.example/", "alarm-media-type"));
        Property cdpIsDefault = this.properties.get(new QName("http://calendar.example/", "isdefault"));
        Property cdpCalendarMaster = this.properties.get(new QName("http://calendar.example/", "calendar-master"));
        Property cdpShortUrl = this.properties.get(new QName("http://calendar.example/", "shorturl"));
        Property cdpDomain = this.properties.get(new QName("http://calendar.example/", "isdomain"));
        Property cdpDomainName = this.properties.get(new QName("http://calendar.example/", "domain-name"));
        Property cdpDomainId = this.properties.get(new QName("http://calendar.example/", "domain-id"));
        Property cdpImportUid = this.properties.get(new QName("http://calendar.example/", "import-uid"));
        Property cdpCTag = this.properties.get(new QName("http://calendarserver.org/ns/", "getctag"));

        Property cdpsyncToken = this.properties.get(new QName("DAV:", "sync-token"));
        Property cdpAlarmSchedule = this.properties.get(new QName("http://calendar.example/", "alarm-schedule-time"));
        Property cdpAlarmAnniversary = this.properties.get(new QName("http://calendar.example/", "alarm-anniversary-time"));

        Property cdpOpen = this.properties.get(new QName("http://calendar.example/", "opened"));

        Property cdpOwner = this.properties.get(new QName("http://calendarserver.org/ns/", "organizer"));

        CalendarEntity summary = new CalendarEntity();
        String strData;
        String calendarType;

        // getHref returns "" rather than null, so path is always set, possibly to "".
        if (strHref != null)
            summary.path = strHref;

        if (cdpName != null)
            summary.name = cdpName.getElement().getTextContent();

        if (cdpDesc != null)
            summary.description = cdpDesc.getElement().getTextContent();

        if (cdpColorId != null) {
            strData = cdpColorId.getElement().getTextContent();
            if (strData.length() != 0) {
                summary.color = Integer.valueOf(strData);
            }
        }

        if (cdpCalendarType != null) {
            strData = cdpCalendarType.getElement().getTextContent();
            if (strData.length() != 0) {
                summary.timeTable = false;
                if (strData.equals("normal")) {
                    summary.calendarKind = CalendarKind.NORMAL;

                    // One-time migration step: while the MIGRATION_GOAL setting is not "2", a
                    // normal calendar whose path ends with the stored goal calendar id plus "/" is
                    // hidden and the setting becomes "2". E.g. stored id "123" matches path
                    // "/calendars/u/123/", and no later calendar is hidden by this check until the
                    // setting changes.
                    if (!TextUtils.equals(preferences.getSetting(CalendarPrefs.MIGRATION_GOAL), "2")
                            && summary.path.endsWith(preferences.getSetting(CalendarPrefs.MIGRATION_GOAL_CALENDAR) + "/")) {
                        summary.visible = false;
                        preferences.setSetting(CalendarPrefs.MIGRATION_GOAL, "2");
                    }
                } else if (strData.equals("timetable")) {
                    // Timetable and goal calendars come back with visible set to false.
                    summary.calendarKind = CalendarKind.TIMETABLE;
                    summary.timeTable = true;
                    summary.visible = false;
                } else if (strData.equals("facebook")) {
                    summary.calendarKind = CalendarKind.FACEBOOK;
                } else if (strData.equals("goal")) {
                    summary.calendarKind = CalendarKind.GOAL;
                    summary.visible = false;
                } else if (strData.equals("import")) {
                    summary.calendarKind = CalendarKind.IMPORT;
                } else if (strData.equals("task")) {
                    summary.calendarKind = CalendarKind.NEWTODO;
                }
            }
        }

        if (cdpShared != null) {
            strData = cdpShared.getElement().getTextContent();
            if (strData.length() != 0) {
                summary.shared = Boolean.valueOf(strData);
            }
        }

        if (cdpRole != null) {
            strData = cdpRole.getElement().getTextContent();
            if (strData.length() != 0) {
                // Role text is a numeric code mapped through MemberGrade.fromCode.
                summary.grade = MemberGrade.fromCode(Integer.valueOf(strData));
            }
        }

        if (cdpSortOrder != null) {
            strData = cdpSortOrder.getElement().getTextContent();
            if (strData.length() != 0) {
                summary.sortOrder = Integer.valueOf(strData);
            }
        }

        if (cdpIsDefault != null) {
            strData = cdpIsDefault.getElement().getTextContent();
            if (strData.length() != 0) {
                summary.defaultCalendar = Boolean.valueOf(strData);
            }
        }

        if (cdpAlarmMediaType != null) {
            // alarm-media-type may carry a numeric code or other text; alarmTypeOf resolves both
            // forms.
            summary.actionType = alarmTypeOf(cdpAlarmMediaType.getElement().getTextContent());
        }

        if (cdpCalendarMaster != null) {
            summary.ownerId = cdpCalendarMaster.getElement().getTextContent();
        }

        if (cdpShortUrl != null) {
            summary.openUrl = cdpShortUrl.getElement().getTextContent();
        }

        if (cdpDomainName != null) {
            summary.domainName = cdpDomainName.getElement().getTextContent();
            summary.domainCalendar = Boolean.valueOf(cdpDomain.getElement().getTextContent());
        }

        if (cdpDomainId != null) {
            summary.domainId = cdpDomainId.getElement().getTextContent();
        }

        if (cdpImportUid != null) {
            summary.importId = cdpImportUid.getElement().getTextContent();
        }

        if (cdpCTag != null)
            summary.cTag = cdpCTag.getElement().getTextContent();

        // The DAV sync-token text is stored in the accountName field.
        if (cdpsyncToken != null) {
            summary.accountName = cdpsyncToken.getElement().getTextContent();
        }
        if (cdpAlarmSchedule != null) {
            summary.scheduleNotiTime = cdpAlarmSchedule.getElement().getTextContent();
        }

        if (cdpAlarmAnniversary != null) {
            summary.anniversaryNotiTime = cdpAlarmAnniversary.getElement().getTextContent();
        }

        if (cdpOpen != null) {
            summary.open = Boolean.valueOf(cdpOpen.getElement().getTextContent());
        }

        // Owner details come from the organizer property for service accounts and from the
        // signed-in account otherwise; in the latter case ownerId overwrites any calendar-master
        // value set above.
        if (cdpOwner != null) {
            CalendarSettings cs = CalendarSettings.getInstance();
            if (cs.isServiceAccount()) {
                NodeList nl = cdpOwner.getElement().getChildNodes();
                for (int i = 0, n = nl.getLength(); i < n; i++) {
                    Node item = nl.item(i);
                    // Children match by node name containing the text, so a prefixed name such as
                    // "x:common-name" also matches; the href text loses every "mailto:"
                    // occurrence.
                    if (item != null && item.getNodeName() != null) {
                        if (item.getNodeName().contains("common-name")) {
                            summary.ownerName = item.getTextContent();
                        } else if (item.getNodeName().contains("href")) {
                            summary.ownerMail = item.getTextContent().replace("mailto:", "");
                        }
                    }
                }
            } else {
                // Owner is taken from the signed-in account
                ExternalAccount gAuth = cs.getAccountProvider().getAccount();
                String mid = gAuth.accountName;
                // The owner name is the part before the last "@", e.g. "user@host" gives "user";
                // an account name without "@" is used whole.
                if (mid.contains("@")) {
                    summary.ownerName = mid.substring(0, mid.lastIndexOf("@"));
                } else {
                    summary.ownerName = mid;
                }
                summary.ownerMail = gAuth.accountName;

                summary.ownerId = gAuth.accountName;
            }
        }

        return summary;
    }

    /**
     * Returns null unless calendar-type is exactly "timetable". Present but empty timetable-type,
     * semester dates or endday-type abort with null, as does a missing display-start-time or
     * display-end-time; absent optional fields keep TimetableSettings defaults.
     */
    public TimetableSettings getTimetableInfo() {
        TimetableSettings timetableSettings = null;

        Property cdpCalendarType = this.properties.get(new QName("http://calendar.example/", "calendar-type"));
        Property cdpTimetableType = this.properties.get(new QName("http://calendar.example/", "timetable-type"));
        Property cdpSemesterStartDate = this.properties.get(new QName("http://calendar.example/", "semester-start-date"));
        Property cdpSemesterEndDate = this.properties.get(new QName("http://calendar.example/", "semester-end-date"));
        Property cdpEndDayType = this.properties.get(new QName("http://calendar.example/", "endday-type"));
        Property cdpDisplayStartTime = this.properties.get(new QName("http://calendar.example/", "display-start-time"));
        Property cdpDisplayEndTime = this.properties.get(new QName("http://calendar.example/", "display-end-time"));
        Property cdpLessonMinute = this.properties.get(new QName("http://calendar.example/", "lesson-minute"));
        Property cdpRestMinute = this.properties.get(new QName("http://calendar.example/", "rest-minute"));
        Property cdpIncludeZeroLesson = this.properties.get(new QName("http://calendar.example/", "include-zero-lesson"));
        Property cdpLunchAfterLesson = this.properties.get(new QName("http://calendar.example/", "lunch-after-lesson"));
        Property cdpLunchMinute = this.properties.get(new QName("http://calendar.example/", "lunch-minute"));
        Property cdpCleanAfterLesson = this.properties.get(new QName("http://calendar.example/", "clean-after-lesson"));
        Property cdpCleanMinute = this.properties.get(new QName("http://calendar.example/", "clean-minute"));

        if (cdpCalendarType != null) {
            String strCalendarType = cdpCalendarType.getElement().getTextContent();
            if (strCalendarType.length() != 0) {
                if (strCalendarType.equals("timetable")) {
                    timetableSettings = new TimetableSettings();

                    if (cdpTimetableType != null) {
                        String strTimeTableType = cdpTimetableType.getElement().getTextContent();
                        if (strTimeTableType.length() == 0)
                            return null;
                        // The numeric timetable-type is mapped through CalendarCategory.fromCode;
                        // non-numeric text throws NumberFormatException.
                        int timetableType = Integer.valueOf(strTimeTableType);
                        timetableSettings.timetableType = CalendarCategory.fromCode(timetableType);
                    }

                    if (cdpSemesterStartDate != null) {
                        String strData = cdpSemesterStartDate.getElement().getTextContent();
                        if (strData.length() == 0)
                            return null;
                        // Semester dates are parsed with the "yyyy-MM-dd" pattern.
                        timetableSettings.semesterStartDate = new CalendarDate(strData, "yyyy-MM-dd");
                    }

                    if (cdpSemesterEndDate != null) {
                        String strData = cdpSemesterEndDate.getElement().getTextContent();
                        if (strData.length() == 0)
                            return null;
                        timetableSettings.semesterEndDate = new CalendarDate(strData, "yyyy-MM-dd");
                    }

                    if (cdpEndDayType != null) {
                        String strData = cdpEndDayType.getElement().getTextContent();
                        if (strData.length() == 0)
                            return null;
                        int nData = Integer.valueOf(strData);
                        // endday-type is a weekday order number passed to Weekday.fromOrder.
                        timetableSettings.endDayType = Weekday.fromOrder(nData);
                    }

                    // Unlike the fields above, the display times are required; their text is
                    // stored as is, with no format check.
                    if (cdpDisplayStartTime == null)
                        return null;
                    timetableSettings.displayStartTime = cdpDisplayStartTime.getElement().getTextContent();

                    if (cdpDisplayEndTime == null)
                        return null;
                    timetableSettings.displayEndTime = cdpDisplayEndTime.getElement().getTextContent();

                    // The minute and lesson-count fields below skip empty text, keeping defaults,
                    // and throw on non-numeric text.
                    if (cdpLessonMinute != null) {
                        String strData = cdpLessonMinute.getElement().getTextContent();
                        if (strData.length() != 0) {
                            timetableSettings.lessonMinute = Integer.valueOf(strData);
                        }
                    }

                    if (cdpRestMinute != null) {
                        String strData = cdpRestMinute.getElement().getTextContent();
                        if (strData.length() != 0) {
                            timetableSettings.restMinute = Integer.valueOf(strData);
                        }
                    }

                    if (cdpIncludeZeroLesson != null) {
                        String includeZeroLesson = cdpIncludeZeroLesson.getElement().getTextContent();
                        // Only exact "Y" enables the zero lesson; "y" or "true" leave it false.
                        boolean isIncludeZeroLesson = (true == includeZeroLesson.equals("Y")) ? true : false;
                        timetableSettings.includeZeroLesson = isIncludeZeroLesson;
                    }

                    if (cdpLunchAfterLesson != null) {
                        String strData = cdpLunchAfterLesson.getElement().getTextContent();
                        if (strData.length() != 0) {
                            timetableSettings.lunchAfterLesson = Integer.valueOf(strData);
                        }
                    }

                    if (cdpLunchMinute != null) {
                        String strData = cdpLunchMinute.getElement().getTextContent();
                        if (strData.length() != 0) {
                            timetableSettings.lunchMinute = Integer.valueOf(strData);
                        }
                    }

                    if (cdpCleanAfterLesson != null) {
                        String strData = cdpCleanAfterLesson.getElement().getTextContent();
                        if (strData.length() != 0) {
                            timetableSettings.cleanAfterLesson = Integer.valueOf(strData);
                        }
                    }

                    if (cdpCleanMinute != null) {
                        String strData = cdpCleanMinute.getElement().getTextContent();
                        if (strData.length() != 0) {
                            timetableSettings.cleanMinute = Integer.valueOf(strData);
                        }
                    }
                }
            }
        }

        return timetableSettings;
    }

    public List<TodoGroup> getTaskGroups() {
        List<TodoGroup> groupList = null;

        Property cdpCalendarType = this.properties.get(new QName("http://calendar.example/", "calendar-type"));
        Property cdpCalendarId = this.properties.get(new QName("http://calendar.example/", "calendar-master"));
        Property cdpCtag = this.properties.get(new QName("http://calendarserver.org/ns/", "getctag"));

        if (cdpCalendarType != null) {
            String strCalendarType = cdpCalendarType.getElement().getTextContent();
            if (strCalendarType.length() != 0) {
                if (strCalendarType.equals("task")) {
                    groupList = new ArrayList<>();

                    NodeList addrSetList = DOMUtils.getElementsByTagNameNS(this.node, "task-group-list", "http://calendar.example/");
                    int addrSetLen = addrSetList.getLength();
                    for (int j = 0; j < addrSetLen; j++) {
                        Node addrSetNode = addrSetList.item(j);

                        if (addrSetNode == null)
                            continue;

                        // Groups are searched anywhere below the list element, not only among its
                        // direct children.
                        NodeList taskGroups = DOMUtils.getElementsByTagNameNS(addrSetNode, "task-group", "http://calendar.example/");
                        int taskLen = taskGroups.getLength();

                        for (int k = 0; k < taskLen; k++) {

                            Node taskNode = taskGroups.item(k);

                            TodoGroup group = new TodoGroup();


                            // A missing name keeps the default; empty id or order text keeps the
                            // default, and non-numeric text throws NumberFormatException.
                            Element groupName = DOMUtils.getFirstElement(taskNode, "http://calendar.example/", "task-group-name");
                            if (groupName != null)
                                group.name = groupName.getTextContent();

                            Element groupId = DOMUtils.getFirstElement(taskNode, "http://calendar.example/", "task-group-id");
                            if (groupId != null) {
                                String strData = groupId.getTextContent();
                                if (strData.length() != 0) {
                                    group.groupServerId = Integer.valueOf(strData);
                                }
                            }

                            Element groupOrder = DOMUtils.getFirstElement(taskNode, "http://calendar.example/", "task-group-order");
                            if (groupOrder != null) {
                                String strData = groupOrder.getTextContent();
                                if (strData.length() != 0) {
                                    group.sortOrder = Integer.valueOf(strData);
                                }
                            }

                            groupList.add(group);
                        }
                    }
                }
            }
        }

        return groupList;
    }

    public List<TodoMemo> getTaskMemos() {
        List<TodoMemo> memos = new ArrayList<>();

        NodeList addrSetList = DOMUtils.getElementsByTagNameNS(this.node, "task-memo-list", "http://calendar.example/");
        int addrSetLen = addrSetList.getLength();
        for (int j = 0; j < addrSetLen; j++) {
            Node addrSetNode = addrSetList.item(j);

            NodeList taskMemos = DOMUtils.getElementsByTagNameNS(addrSetNode, "task-memo", "http://calendar.example/");
            int taskLen = taskMemos.getLength();

            for (int k = 0; k < taskLen; k++) {

                Node taskNode = taskMemos.item(k);

                TodoMemo memo = new TodoMemo();

                // Empty memo-id text keeps the default server id; non-numeric text throws
                // NumberFormatException.
                Element memoId = DOMUtils.getFirstElement(taskNode, "http://calendar.example/", "memo-id");
                if (memoId != null) {
                    if (memoId.getTextContent().length() != 0) {
                        memo.memoServerId = Integer.valueOf(memoId.getTextContent());
                    }
                }

                Element memoContent = DOMUtils.getFirstElement(taskNode, "http://calendar.example/", "memo-content");
                if (memoContent != null) {
                    memo.content = memoContent.getTextContent();
                } else {
                    memo.content = "";
                }

                Element memoUserId = DOMUtils.getFirstElement(taskNode, "http://calendar.example/", "memo-userid");
                if (memoUserId != null) {
                    memo.registerUserId = memoUserId.getTextContent();
                } else {
                    memo.registerUserId = "";
                }

                Element memoUserName = DOMUtils.getFirstElement(taskNode, "http://calendar.example/", "memo-username");
                if (memoUserName != null) {
                    memo.registerName = memoUserName.getTextContent();
                } else {
                    memo.registerName = "";
                }

                Element memoCreateDate = DOMUtils.getFirstElement(taskNode, "http://calendar.example/", "memo-create-date");
                if (memoCreateDate != null) {
                    String strDate = memoCreateDate.getTextContent();
                    CalendarDate dt;
                    try {
                        // Text containing "T" is treated as an iCalendar date-time and parsed by
                        // ical4j; other text is parsed by CalendarDate in
                        // TimeZoneManager.SEOUL_ZONE. Both results are moved to GMT_ZONE before
                        // toString, so the stored strings share one zone.
                        if (strDate.contains("T")) {
                            DateTime icalDateTime = new DateTime(strDate);
                            dt = new CalendarDate(new Timestamp(icalDateTime.getTime())).withTimeZone(TimeZoneManager.GMT_ZONE);
                        } else {
                            dt = new CalendarDate(memoCreateDate.getTextContent(), TimeZoneManager.SEOUL_ZONE).withTimeZone(TimeZoneManager.GMT_ZONE);
                        }
                        memo.registerDatetime = dt.toString();
                    } catch (Exception e) {
                        // A parse failure stores "" and logs, keeping the memo instead of dropping
                        // it.
                        memo.registerDatetime = "";
                        CalendarLog.errorWithException(LOG, "", e);
                    }
                } else {
                    memo.registerDatetime = "";
                }

                // Modifier id and name are set to empty for every memo.
                memo.modifyUserId = "";
                memo.modifyName = "";

                Element memoModifyDate = DOMUtils.getFirstElement(taskNode, "http://calendar.example/", "memo-modify-date");
                if (memoModifyDate != null) {
                    String strDate = memoModifyDate.getTextContent();
                    CalendarDate dt;
                    try {
                        // Same parsing rules as the create date above.
                        if (strDate.contains("T")) {
                            DateTime icalDateTime = new DateTime(strDate);
                            dt = new CalendarDate(new Timestamp(icalDateTime.getTime())).withTimeZone(TimeZoneManager.GMT_ZONE);
                        } else {
                            dt = new CalendarDate(memoModifyDate.getTextContent(), TimeZoneManager.SEOUL_ZONE).withTimeZone(TimeZoneManager.GMT_ZONE);
                        }
                        memo.modifyDatetime = dt.toString();
                    } catch (Exception e) {
                        memo.modifyDatetime = "";
                        CalendarLog.errorWithException(LOG, "", e);
                    }
                } else {
                    memo.modifyDatetime = "";
                }

                memos.add(memo);
            }
        }
        return memos;
    }

    /**
     * The alarm type whose code (as sent in alarm-media-type) or label is the given text, or null.
     */
    private static AlarmType alarmTypeOf(String value) {
        // Codes are compared first: value "2" matches the type whose getCode() is 2.
        // AlarmType.parse is consulted only when no code matches, so text that equals a code
        // string always resolves by code.
        for (AlarmType type : AlarmType.values()) {
            if (String.valueOf(type.getCode()).equals(value)) {
                return type;
            }
        }
        return AlarmType.parse(value);
    }

    /**
     * The cast relies on the static registration above; returns null when calendar-data is absent.
     */
    public CalendarDataProperty getCalendarDataProperty() {
        return (CalendarDataProperty) getProperty(new QName("urn:ietf:params:xml:ns:caldav", "calendar-data"));
    }

    /**
     * The iCalendar object comes from CalendarDataProperty.getCalendar; null when the response has
     * no calendar-data.
     */
    public net.fortuna.ical4j.model.Calendar getICalendar() {
        final CalendarDataProperty calendarDataProperty = getCalendarDataProperty();
        return calendarDataProperty != null ? calendarDataProperty.getCalendar() : null;
    }

    /**
     * Serializes the raw response node through DOMWriter, giving the XML that every field above
     * was read from.
     */
    @Override
    public String toString() {
        StringWriter writer = new StringWriter();

        new DOMWriter(writer, true).print(this.node);

        return writer.getBuffer().toString();
    }
}

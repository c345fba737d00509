/*
 * Talks CalDAV and WebDAV to a calendar server for the sync layer. Each public method builds an
 * XML body from XmlElement trees, or an ical4j Calendar, and wraps it in a request from
 * requestFactory or a direct constructor. Most requests are sent through executeWithHeaders,
 * judged by isSuccessful and then read as multistatus responses. Paths are mostly resolved against
 * the client's base path, which putEvents, putTodo, updateEvent, updateEvents, updateTodo and
 * deleteComponent overwrite, so any later call that reads getBasePath sees the calendar path last
 * written. Transport failures become ApiException subtypes, while a failed status in the query
 * methods mostly gives an empty result, empty string, false or null instead of an exception.
 */
package com.nhn.android.calendar.sync2.caldav.data;

import android.text.TextUtils;

import com.nhn.android.calendar.CalendarApp;
import com.nhn.android.calendar.ac.xml.XmlElement;
import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.common.CalendarConstants;
import com.nhn.android.calendar.common.PreferenceStore;
import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.security.DesTokenCipher;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.migration.CalendarSummary;
import com.nhn.android.calendar.migration.MigrationStatus;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.model.Attachment;
import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.calendar.model.ColorGroupEntity;
import com.nhn.android.calendar.model.EventAlarm;
import com.nhn.android.calendar.model.RecurrenceException;
import com.nhn.android.calendar.model.RepeatRule;
import com.nhn.android.calendar.model.ScheduleEntity;
import com.nhn.android.calendar.model.TimetableSettings;
import com.nhn.android.calendar.model.TodoGroup;
import com.nhn.android.calendar.model.TodoMemo;
import com.nhn.android.calendar.event.CalendarKind;
import com.nhn.android.calendar.sync2.SyncPriority;
import com.nhn.android.calendar.sync2.SyncSettings;
import com.nhn.android.calendar.sync2.caldav.CalDavPathBase;
import com.nhn.android.calendar.sync2.caldav.data.exception.ApiException;
import com.nhn.android.calendar.sync2.caldav.data.exception.ApiResponseException;
import com.nhn.android.calendar.sync2.caldav.data.exception.ResourceNotFoundException;
import com.nhn.android.calendar.sync2.caldav.data.exception.WebDavConnectException;
import com.nhn.android.calendar.sync2.caldav.data.exception.WebDavTimeoutException;
import com.nhn.android.calendar.sync2.caldav.data.request.DeleteTicketRequest;
import com.nhn.android.calendar.sync2.caldav.data.request.GetCalendarRequest;
import com.nhn.android.calendar.sync2.caldav.data.request.MkTicketRequest;
import com.nhn.android.calendar.sync2.caldav.data.request.DeleteRequest;
import com.nhn.android.calendar.sync2.caldav.data.request.MkCalendarRequest;
import com.nhn.android.calendar.sync2.caldav.data.request.OptionsRequest;
import com.nhn.android.calendar.sync2.caldav.data.request.PropFindRequest;
import com.nhn.android.calendar.sync2.caldav.data.request.PropPatchRequest;
import com.nhn.android.calendar.sync2.caldav.data.request.PutRequest;
import com.nhn.android.calendar.sync2.caldav.data.request.ReportRequest;
import com.nhn.android.calendar.sync2.caldav.data.request.RequestExecutor;
import com.nhn.android.calendar.sync2.caldav.data.request.RequestFactory;
import com.nhn.android.calendar.sync2.caldav.data.util.CalendarQueryBuilder;
import com.nhn.android.calendar.sync2.caldav.data.util.CalendarUidUtils;
import com.nhn.android.calendar.sync2.caldav.data.util.HrefEncoder;
import com.nhn.android.calendar.sync2.caldav.data.util.ResponseLogger;
import com.nhn.android.calendar.sync2.caldav.data.util.XmlUtils;
import com.nhn.android.calendar.sync2.caldav.data.xml.builder.ElementFactory;
import com.nhn.android.calendar.sync2.caldav.data.xml.element.CalendarFilterElement;
import com.nhn.android.calendar.sync2.caldav.data.xml.element.CalendarQueryElement;
import com.nhn.android.calendar.sync2.caldav.data.xml.element.ReportElement;
import com.nhn.android.calendar.sync2.caldav.data.xml.element.SyncCollectionElement;
import com.nhn.android.calendar.sync2.caldav.data.xml.element.TicketElement;
import com.nhn.android.calendar.caldav.response.CalDavResponse;
import com.nhn.android.calendar.sync2.caldav.data.xml.response.TicketProperty;
import com.nhn.android.calendar.sync2.caldav.data.xml.response.TicketResponse;
import com.nhn.android.calendar.ui.setting.externalaccount.AuthType;
import com.nhn.android.calendar.util.CalendarLog;
import com.nhn.android.calendar.util.NetworkUtils;

import java.io.IOException;
import java.io.StringReader;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import net.fortuna.ical4j.data.ParserException;
import net.fortuna.ical4j.model.Component;
import net.fortuna.ical4j.model.ComponentList;
import net.fortuna.ical4j.model.Date;
import net.fortuna.ical4j.model.DateTime;
import net.fortuna.ical4j.model.PropertyList;
import net.fortuna.ical4j.model.component.VEvent;
import net.fortuna.ical4j.model.component.VTimeZone;
import net.fortuna.ical4j.model.component.VToDo;
import net.fortuna.ical4j.model.Calendar;
import net.fortuna.ical4j.model.property.CalScale;
import net.fortuna.ical4j.model.property.ProdId;
import net.fortuna.ical4j.model.property.Version;
import net.fortuna.ical4j.util.CompatibilityHints;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.StatusLine;
import org.apache.commons.httpclient.methods.HeadMethod;
import org.apache.commons.lang3.StringUtils;
import org.apache.webdav.lib.Ace;
import org.apache.webdav.lib.Property;
import org.apache.webdav.lib.PropertyName;
import org.apache.webdav.lib.methods.AclMethod;
import org.apache.webdav.lib.methods.MoveMethod;
import org.apache.webdav.lib.util.QName;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CaldavClient extends BaseWebDavClient {

    private static final String TAG = CalendarLog.getTag(CaldavClient.class);

    /**
     * Read only by isSuccessful, and only for DeleteRequest methods.
     */
    private List<Integer> forbiddenStatusCodes = Arrays.asList(HttpStatus.SC_NOT_FOUND, HttpStatus.SC_FORBIDDEN);
    /**
     * The PROPPATCH update methods pass this list, so a 404 on those updates counts as success.
     * Unlike forbiddenStatusCodes, it applies to any method type, but only where a caller hands it
     * in.
     */
    private List<Integer> notFoundStatusCodes = Arrays.asList(HttpStatus.SC_NOT_FOUND);

    /**
     * Sets no fields. The four-argument constructor below is the one that fills the base path,
     * host configuration, request factory and product id that the request methods read.
     */
    public CaldavClient() {
    }

    /**
     * productId becomes the PRODID of the calendars built by putEvents, putTodo, updateEvents and
     * updateTodo. homeSetPath becomes the starting base path that most requests resolve against,
     * until a write method replaces it.
     */
    public CaldavClient(String homeSetPath, HostConfiguration hostConfig, RequestFactory requestFactory, String productId) {
        setBasePath(homeSetPath);
        this.hostConfig = hostConfig;
        this.requestFactory = requestFactory;
        this.productId = productId;
    }

    /**
     * Drains the enumeration into a new list in the order it yields. A null enumeration gives
     * Collections.emptyList(), which is immutable, so callers must not add to the result.
     */
    private List<CalDavResponse> toList(Enumeration<CalDavResponse> responses) {
        if (responses == null) {
            return Collections.emptyList();
        }
        List<CalDavResponse> list = new ArrayList<>();
        while (responses.hasMoreElements()) {
            list.add(responses.nextElement());
        }
        return list;
    }

    /**
     * Adds account-specific headers or query text to the method, then runs it. A ConnectException
     * becomes WebDavConnectException and a SocketTimeoutException becomes WebDavTimeoutException,
     * both built from the caught exception's cause and not the exception itself. Any other
     * exception is wrapped whole in ApiException. No status code is checked here; callers do that
     * afterwards with isSuccessful.
     */
    private void executeWithHeaders(RequestExecutor requestExecutor, HostConfiguration hostConfig, HttpMethod method) throws ApiException {
        try {
            // Internal accounts carry the credential header, the push token when one is stored,
            // and the SyncMode header. External accounts get none of these and may only have an
            // auth query appended to the path.
            if (syncEnvironment.isInternalAccount()) {
                method.setRequestHeader(CalendarApp.getConfig().getAuthHeaderName(), AuthManager.getAuth().getCredential());
                CalendarPrefs prefs = new CalendarPrefs();
                if (!TextUtils.isEmpty(prefs.getSetting(CalendarPrefs.N_PUSH_TOKEN))) {
                    // The header value is the GCM type constant, a semicolon, then the stored
                    // token, giving the shape <type>;<token>. The setting is read twice from the
                    // same fresh CalendarPrefs instance.
                    method.setRequestHeader(
                            CalendarConstants.PUSH_DEVICE_TOKEN_KEY,
                            TextUtils.concat(CalendarConstants.PUSH_TYPE_GCM, ";", prefs.getSetting(CalendarPrefs.N_PUSH_TOKEN)).toString());
                }
                // addRequestHeader appends rather than replaces, so a SyncMode header already on
                // the method is kept next to this one. This differs from the setRequestHeader
                // calls above.
                method.addRequestHeader("SyncMode", getSyncMode());
            } else {
                // For OAuth accounts, the path base's auth query is appended to the method's own
                // path. As a result, getPath() on this method afterwards returns the path with the
                // query attached.
                CalDavPathBase cp = syncEnvironment.getPathBase();
                AuthType type = syncEnvironment.getAuthType();
                if (type == AuthType.OAUTH) {
                    method.setPath(method.getPath() + cp.getAuthQuery());
                }
            }

            // Extended-property environments, whether internal or external, also send the app-info
            // header and a User-Agent of the app name, a slash and the version name.
            if (syncEnvironment.usesExtendedProperties()) {
                method.addRequestHeader("NaverAppInfo", PreferenceStore.getNaverAppInfo());
                method.addRequestHeader("User-Agent", CalendarApp.getAppName() + "/" + PreferenceStore.getAppVersionName());
            }

            // The header steps above sit inside the same try block. An exception from any of them
            // is therefore also turned into ApiException before the request is sent.
            requestExecutor.executeMethod(hostConfig, method);
        } catch (ConnectException re) {
            throw new WebDavConnectException("Can't connecto to " + getHostConfiguration().getHostURL(), re.getCause());
        } catch (SocketTimeoutException st) {
            throw new WebDavTimeoutException("ServerTimeout to " + getHostConfiguration().getHostURL(), st.getCause());
        } catch (Exception e) {
            throw new ApiException("Problem executing method", e);
        }
    }

    /**
     * Returns false for every input. This makes the check in getCalendarResource always pass after
     * a successful parse, so a filled CalendarEntry is always returned.
     */
    private boolean isValidCalendar(Calendar cal) {
        return false;
    }

    /**
     * Same as calling the two-argument form with no extra accepted codes. Only the DeleteRequest
     * rule and the fixed success set apply.
     */
    private boolean isSuccessful(HttpMethod method) throws ApiException {
        return isSuccessful(method, null);
    }

    /**
     * Rules are checked in this order: the DeleteRequest rule first, then the codes the caller
     * accepts, then the fixed success set 200, 201, 204 and 207. Anything else is a failure, and
     * this method never throws on a status code. The PROPPATCH callers pass notFoundStatusCodes,
     * so a 404 on those updates still counts as success.
     */
    private boolean isSuccessful(HttpMethod method, List<Integer> additionalAcceptableStatusCodes) throws ApiException {
        boolean successful = true;

        // The status is read once for the decision below. The code and the status line are logged
        // for every response, whichever branch is taken.
        final int statusCode = method.getStatusCode();
        CalendarLog.info(TAG, "statusCode = " + method.getStatusCode());

        StatusLine statusLine = method.getStatusLine();
        if (statusLine != null) {
            CalendarLog.info(TAG, "statusLine = " + statusLine.toString());
        }

        CalendarLog.info(TAG, "HttpCient  End -----------------------------------------------------------------------------------------------------");

        // For any DeleteRequest, 404 and 403 count as success. deleteResource depends on this, so a
        // resource that is already gone or refused still reports true. fetchBulkResources also
        // goes on to read responses after such a status.
        if (method instanceof DeleteRequest && forbiddenStatusCodes.contains(statusCode)) {
            CalendarLog.info(TAG, "DELETE Request & Server 404 return then success ");
        } else if (additionalAcceptableStatusCodes != null && additionalAcceptableStatusCodes.contains(statusCode)) {
            // accepted by the caller
        } else {
            // Worked case: a PROPPATCH from updateCalendar that gets 404 is accepted by the
            // caller-codes branch above. The same 404 on a PUT falls to the default branch, is
            // logged for internal accounts and returns false.
            switch (statusCode) {
                case HttpStatus.SC_OK:
                case HttpStatus.SC_CREATED:
                case HttpStatus.SC_NO_CONTENT:
                case HttpStatus.SC_MULTI_STATUS:
                    break;
                // A 400 fails like the default case but is never passed to ResponseLogger,
                // whatever the account type.
                case HttpStatus.SC_BAD_REQUEST:
                    successful = false;
                    break;
                // Only internal accounts get the full response logged before the method reports
                // failure.
                default:
                    if (syncEnvironment.isInternalAccount()) {
                        ResponseLogger.log(method);
                    }
                    successful = false;
            }
        }

        return successful;
    }

    /**
     * Wraps every raw response in a CalendarEntry without looking at its own status, so a non-200
     * sub-response still yields an entry. A null enumeration gives an immutable empty list.
     */
    private List<CalendarEntry> toCalendarList(Enumeration<CalDavResponse> responses) {
        if (responses == null) {
            return Collections.emptyList();
        }

        List<CalendarEntry> list = new ArrayList<>();
        while (responses.hasMoreElements()) {
            list.add(new CalendarEntry(responses.nextElement()));
        }
        return list;
    }

    /**
     * Read on each request, so the header follows the app's foreground state at the time of
     * sending: BACKGROUND when the app is in the background, NORMAL otherwise.
     */
    private String getSyncMode() {
        return NetworkUtils.isAppInBackground() ? SyncPriority.BACKGROUND.toText() : SyncPriority.NORMAL.toText();
    }

    /**
     * Used only by getCalendar. It looks the uid up as a VEVENT through findEventByUid, so a uid
     * that cannot be found throws ResourceNotFoundException instead of returning null.
     */
    private CalendarEntry fetchVEvent(RequestExecutor requestExecutor, String uid) throws ApiException {
        return findEventByUid(requestExecutor, Component.VEVENT, uid);
    }

    /**
     * Sends PROPFIND at entity.path with a property list that grows with the environment and the
     * calendar kind. Six standard properties are always asked for. Extended environments add
     * sixteen custom ones, plus thirteen timetable properties or the single task-group-list
     * property for those kinds. Returns the first non-null response, or null when the status
     * fails.
     */
    public CalDavResponse getCalendarProps(RequestExecutor requestExecutor, CalendarEntity entity, int depth) throws ApiException {

        XmlElement prop = ElementFactory.create("propfind");
        XmlElement container = new XmlElement("DAV:", "d", "prop");
        XmlElement displayName = new XmlElement("DAV:", "d", "displayname");
        XmlElement calendarDescription = new XmlElement("urn:ietf:params:xml:ns:caldav", "c", "calendar-description");
        XmlElement getCTag = new XmlElement("http://calendarserver.org/ns/", "d", "getctag");
        XmlElement syncToken = new XmlElement("DAV:", "d", "sync-token");
        XmlElement color = new XmlElement("http://apple.com/ns/ical/", "a", "calendar-color");
        XmlElement organizer = new XmlElement("http://calendarserver.org/ns/", "cs", "organizer");

        container.addChild(displayName); // 캘린더 제목
        container.addChild(calendarDescription); // 캘린더 설명
        container.addChild(getCTag);
        container.addChild(syncToken);
        container.addChild(color); // 캘린더 color
        container.addChild(organizer);

        // Kind-specific properties are requested only inside this block, so a TIMETABLE or NEWTODO
        // calendar in a plain environment gets just the six standard properties.
        if (syncEnvironment.usesExtendedProperties()) {

            XmlElement colorId = new XmlElement("http://calendar.example/", "n", "calendar-colorid");
            XmlElement calendarMode = new XmlElement("http://calendar.example/", "n", "calendar-type");
            XmlElement shared = new XmlElement("http://calendar.example/", "n", "shared");
            XmlElement grade = new XmlElement("http://calendar.example/", "n", "role");
            XmlElement sortOrder = new XmlElement("http://calendar.example/", "n", "sortorder");
            XmlElement openApi = new XmlElement("http://calendar.example/", "n", "alarm-media-type");
            XmlElement defaultCalendar = new XmlElement("http://calendar.example/", "n", "isdefault");
            XmlElement ownerId = new XmlElement("http://calendar.example/", "n", "calendar-master");
            XmlElement openUrl = new XmlElement("http://calendar.example/", "n", "shorturl");
            XmlElement domainCalendar = new XmlElement("http://calendar.example/", "n", "isdomain");
            XmlElement domainName = new XmlElement("http://calendar.example/", "n", "domain-name");
            XmlElement domainId = new XmlElement("http://calendar.example/", "n", "domain-id");
            XmlElement importId = new XmlElement("http://calendar.example/", "n", "import-uid");
            XmlElement scheduleNotiTime = new XmlElement("http://calendar.example/", "n", "alarm-schedule-time");
            XmlElement anniversaryNotiTime = new XmlElement("http://calendar.example/", "n", "alarm-anniversary-time");
            XmlElement open = new XmlElement("http://calendar.example/", "n", "opened");

            container.addChild(colorId);
            container.addChild(calendarMode);
            container.addChild(shared);
            container.addChild(grade);
            container.addChild(sortOrder);
            container.addChild(openApi);
            container.addChild(defaultCalendar);
            container.addChild(ownerId);
            container.addChild(openUrl);
            container.addChild(domainCalendar);
            container.addChild(domainName);
            container.addChild(domainId);
            container.addChild(importId);
            container.addChild(scheduleNotiTime);
            container.addChild(anniversaryNotiTime);
            container.addChild(open);

            if (CalendarKind.TIMETABLE == entity.calendarKind) {
                XmlElement timetableType = new XmlElement("http://calendar.example/", "n", "timetable-type"); // 시간표 타입
                XmlElement semesterStartDate = new XmlElement("http://calendar.example/", "n", "semester-start-date");
                XmlElement semesterEndDate = new XmlElement("http://calendar.example/", "n", "semester-end-date");
                XmlElement endDayType = new XmlElement("http://calendar.example/", "n", "endday-type");
                XmlElement displayStartTime = new XmlElement("http://calendar.example/", "n", "display-start-time");
                XmlElement displayEndTime = new XmlElement("http://calendar.example/", "n", "display-end-time");
                XmlElement lessonMinute = new XmlElement("http://calendar.example/", "n", "lesson-minute");
                XmlElement restMinute = new XmlElement("http://calendar.example/", "n", "rest-minute");
                XmlElement includeZeroLesson = new XmlElement("http://calendar.example/", "n", "include-zero-lesson");
                XmlElement lunchAfterLesson = new XmlElement("http://calendar.example/", "n", "lunch-after-lesson");
                XmlElement lunchMinute = new XmlElement("http://calendar.example/", "n", "lunch-minute");
                XmlElement cleanAfterLesson = new XmlElement("http://calendar.example/", "n", "clean-after-lesson");
                XmlElement cleanMinute = new XmlElement("http://calendar.example/", "n", "clean-minute");

                container.addChild(timetableType);
                container.addChild(semesterStartDate);
                container.addChild(semesterEndDate);
                container.addChild(endDayType);
                container.addChild(displayStartTime);
                container.addChild(displayEndTime);
                container.addChild(lessonMinute);
                container.addChild(restMinute);
                container.addChild(includeZeroLesson);
                container.addChild(lunchAfterLesson);
                container.addChild(lunchMinute);
                container.addChild(cleanAfterLesson);
                container.addChild(cleanMinute);

            } else if (CalendarKind.NEWTODO == entity.calendarKind) {
                // Task calendars ask only for the task group list; every other kind apart from
                // TIMETABLE gets no extra property.
                XmlElement taskGroupList = new XmlElement("http://calendar.example/", "n", "task-group-list");
                container.addChild(taskGroupList);
            }
        }

        prop.addChild(container);

        // The depth is passed straight through. With depth 1, child responses may come back as
        // well, but only the first non-null response is used.
        final PropFindRequest propFindMethod = requestFactory.createPropFind();
        propFindMethod.setPath(entity.path);
        propFindMethod.setRequestElement(prop);
        propFindMethod.setDepth(depth);

        executeWithHeaders(requestExecutor, getHostConfiguration(), propFindMethod);

        CalDavResponse response = null;
        if (isSuccessful(propFindMethod)) {
            Enumeration<CalDavResponse> e = propFindMethod.getResponses();

            // A response that throws while being read is logged and skipped, and the loop carries
            // on. A non-null response returns at once.
            while (e.hasMoreElements()) {
                try {
                    response = e.nextElement();
                    if (response == null) {
                        continue;
                    }
                    return response;
                } catch (Exception e1) {
                    CalendarLog.errorWithException(TAG, "Exception while retrieving objects:", e1);
                }
            }
        } else {
            return null;
        }
        // Reached only when every response was null or threw before being assigned, so response is
        // still null here and the method returns null.
        return response;
    }

    /**
     * Sends PROPFIND at the base path for category-ctag alone. Returns the value from the first
     * response that reads without throwing. A failed status or an empty enumeration gives the
     * empty string.
     */
    public String getCategoryCtag(RequestExecutor requestExecutor, int depth) throws ApiException {
        XmlElement prop = ElementFactory.create("propfind");

        XmlElement propContainer = new XmlElement("DAV:", "d", "prop");
        XmlElement categoryCtag = new XmlElement("http://calendar.example/", "n", "category-ctag");

        propContainer.addChild(categoryCtag);
        prop.addChild(propContainer);

        final PropFindRequest propFindMethod = requestFactory.createPropFind();
        propFindMethod.setPath(getBasePath());
        propFindMethod.setRequestElement(prop);
        propFindMethod.setDepth(depth);

        executeWithHeaders(requestExecutor, getHostConfiguration(), propFindMethod);

        if (isSuccessful(propFindMethod)) {
            Enumeration<CalDavResponse> e = propFindMethod.getResponses();
            // There is no null check, so a null response throws when read, is logged, and the loop
            // moves on to the next response.
            while (e.hasMoreElements()) {
                try {
                    return e.nextElement().getCategoryCtag();
                } catch (Exception e1) {
                    CalendarLog.errorWithException(TAG, "Exception while retrieving objects:", e1);
                }
            }
            return "";
        } else {
            return "";
        }
    }

    /**
     * Sends MKCALENDAR to a new child of the base path, with the display name, description,
     * calendar type, component set and custom properties. Returns getResult() on success. Returns
     * an empty string on failure, for a kind with no mode string, or for a timetable with null
     * settings; both early returns happen before anything is sent.
     */
    public String createCalendar(RequestExecutor requestExecutor, CalendarEntity entity, TimetableSettings timetable) throws ApiException {
        MkCalendarRequest method = new MkCalendarRequest();
        // The child name is the token from DesTokenCipher.buildAuthToken() plus a trailing slash,
        // joined to the base path with no separator. A base of '/home/' and a token 'k' give
        // '/home/k/', so the base path needs its own trailing slash.
        method.setPath(getBasePath() + DesTokenCipher.buildAuthToken() + "/");
        method.setDisplayName(entity.name);
        method.setDescription(entity.description);

        // Maps the kind to the server's calendar-type text. updateCalendar repeats the same
        // mapping, so a new kind has to be added in both places or one of them will refuse it.
        String mode = "";
        if (CalendarKind.NORMAL == entity.calendarKind) {
            mode = "normal";
        } else if (CalendarKind.TIMETABLE == entity.calendarKind) {
            mode = "timetable";
        } else if (CalendarKind.FACEBOOK == entity.calendarKind) {
            mode = "facebook";
        } else if (CalendarKind.GOAL == entity.calendarKind) {
            mode = "goal";
        } else if (CalendarKind.IMPORT == entity.calendarKind) {
            mode = "import";
        } else if (CalendarKind.NEWTODO == entity.calendarKind) {
            mode = "task";
        } else {
            return "";
        }

        // schedule-calendar-transp is sent as opaque for every calendar kind.
        XmlElement transp = new XmlElement();
        transp.setPrefix("c");
        transp.setNamespace("urn:ietf:params:xml:ns:caldav");
        transp.setLocalName("opaque");
        method.addElementProperty("urn:ietf:params:xml:ns:caldav", "c:schedule-calendar-transp", transp);

        XmlElement components = new XmlElement();
        components.setPrefix("c");
        components.setNamespace("urn:ietf:params:xml:ns:caldav");
        components.setLocalName("comp");
        // A task calendar accepts only VTODO and every other kind only VEVENT. These match the
        // components that putTodo and putEvents write.
        if (CalendarKind.NEWTODO == entity.calendarKind) {
            components.setText("VTODO");
        } else {
            components.setText("VEVENT");
        }
        method.addElementProperty("urn:ietf:params:xml:ns:caldav", "c:supported-calendar-component-set", components);
        // Numbers and booleans go through String.valueOf, so shared true is sent as 'true' and a
        // color id of 5 as '5'. The string fields are passed as they are.
        method.addProperty("http://calendar.example/", "n:calendar-colorid", String.valueOf(entity.color));
        method.addProperty("http://calendar.example/", "n:calendar-type", mode);
        method.addProperty("http://calendar.example/", "n:shared", String.valueOf(entity.shared));
        method.addProperty("http://calendar.example/", "n:role", String.valueOf(entity.grade));
        method.addProperty("http://calendar.example/", "n:sortorder", String.valueOf(entity.sortOrder));
        method.addProperty("http://calendar.example/", "n:alarm-media-type", String.valueOf(entity.actionType.getCode()));
        method.addProperty("http://calendar.example/", "n:isdefault", String.valueOf(entity.defaultCalendar));
        method.addProperty("http://calendar.example/", "n:calendar-master", entity.ownerId);
        method.addProperty("http://calendar.example/", "n:shorturl", entity.openUrl);
        method.addProperty("http://calendar.example/", "n:import-uid", entity.importId);
        method.addProperty("http://calendar.example/", "n:alarm-schedule-time", entity.scheduleNotiTime);
        method.addProperty("http://calendar.example/", "n:alarm-anniversary-time", entity.anniversaryNotiTime);
        // The thirteen timetable properties are added only for TIMETABLE. Without settings the
        // method gives up with an empty string before sending.
        if (CalendarKind.TIMETABLE == entity.calendarKind) { // timetable 추가
            if (timetable == null) {
                return "";
            }

            // The timetable type and end-day values go out as codes and order numbers. The
            // semester dates go out as year-month-day text.
            method.addProperty("http://calendar.example/", "n:timetable-type", String.valueOf(timetable.timetableType.getCode()));
            method.addProperty("http://calendar.example/", "n:semester-start-date", timetable.semesterStartDate.format("yyyy-MM-dd"));
            method.addProperty("http://calendar.example/", "n:semester-end-date", timetable.semesterEndDate.format("yyyy-MM-dd"));
            method.addProperty("http://calendar.example/", "n:endday-type", String.valueOf(timetable.endDayType.getOrder()));
            method.addProperty("http://calendar.example/", "n:display-start-time", timetable.displayStartTime);
            method.addProperty("http://calendar.example/", "n:display-end-time", timetable.displayEndTime);
            method.addProperty("http://calendar.example/", "n:lesson-minute", String.valueOf(timetable.lessonMinute));
            method.addProperty("http://calendar.example/", "n:rest-minute", String.valueOf(timetable.restMinute));
            // include-zero-lesson uses Y or N, not the true or false text that the other boolean
            // properties use.
            if (true == timetable.includeZeroLesson) {
                method.addProperty("http://calendar.example/", "n:include-zero-lesson", "Y");
            } else {
                method.addProperty("http://calendar.example/", "n:include-zero-lesson", "N");
            }
            // A value of -1 leaves lunch-after-lesson out of the request, while lunch-minute is
            // still sent. The cleaning pair below follows the same rule.
            if (-1 != timetable.lunchAfterLesson) {
                method.addProperty("http://calendar.example/", "n:lunch-after-lesson", String.valueOf(timetable.lunchAfterLesson));
            }
            method.addProperty("http://calendar.example/", "n:lunch-minute", String.valueOf(timetable.lunchMinute));
            if (-1 != timetable.cleanAfterLesson) {
                method.addProperty("http://calendar.example/", "n:clean-after-lesson", String.valueOf(timetable.cleanAfterLesson));
            }
            method.addProperty("http://calendar.example/", "n:clean-minute", String.valueOf(timetable.cleanMinute));
        }

        executeWithHeaders(requestExecutor, getHostConfiguration(), method);

        // getResult is read only after success. A caller receives the same empty string for a
        // failed request as for the early returns above.
        return !isSuccessful(method) ? "" : method.getResult();
    }

    /**
     * Sends PROPFIND at calendarPath for opened and shorturl. Returns the shorturl text of the
     * first response whose opened text is exactly 'true'. A response missing either property
     * throws inside the loop, is logged and skipped. Everything else, including a failed status,
     * gives the empty string.
     */
    public String getOpenedShortUrl(RequestExecutor requestExecutor, String calendarPath, int depth) throws ApiException {
        XmlElement prop = ElementFactory.create("propfind");

        XmlElement propContainer = new XmlElement("DAV:", "d", "prop");
        XmlElement Opened = new XmlElement("http://calendar.example/", "n", "opened");
        XmlElement ShortUrl = new XmlElement("http://calendar.example/", "n", "shorturl");

        propContainer.addChild(Opened);
        propContainer.addChild(ShortUrl);
        prop.addChild(propContainer);

        final PropFindRequest propFindMethod = requestFactory.createPropFind();
        propFindMethod.setPath(calendarPath);
        propFindMethod.setRequestElement(prop);
        propFindMethod.setDepth(depth);

        executeWithHeaders(requestExecutor, getHostConfiguration(), propFindMethod);

        if (isSuccessful(propFindMethod)) {
            Enumeration<CalDavResponse> e = propFindMethod.getResponses();
            while (e.hasMoreElements()) {
                try {
                    CalDavResponse response = e.nextElement();
                    if (response == null) {
                        continue;
                    }
                    QName qnameOpened = new QName("http://calendar.example/", "opened");
                    QName qnameShortUrl = new QName("http://calendar.example/", "shorturl");
                    Property opened = response.getProperty(qnameOpened);
                    Property shortUrl = response.getProperty(qnameShortUrl);

                    if (opened.getElement().getTextContent().equals("true")) {
                        return shortUrl.getElement().getTextContent();
                    }
                } catch (Exception e1) {
                    CalendarLog.errorWithException(TAG, "Exception while retrieving objects:", e1);
                }
            }
            return "";
        } else {
            return "";
        }
    }

    /**
     * Sends MKTICKET for the resource under the base path, straight through the executor with
     * hostConfig, so no account headers are added. Only status 200 counts as success. The status
     * exception is thrown inside the try, so the same catch rewraps it as 'Trouble executing
     * MKTicket', with the status message as the cause.
     */
    public String createTicket(RequestExecutor requestExecutor, String path, Integer timeoutSeconds, Integer count, boolean read, boolean write) throws ApiException {
        TicketElement ticketElement = new TicketElement();
        ticketElement.setTimeout(timeoutSeconds);
        ticketElement.setVisits(count);
        ticketElement.setRead(read);
        ticketElement.setWrite(write);

        MkTicketRequest getRequest = requestFactory.createMkTicket();
        // The path goes through toResourcePath, which joins it to the base path and collapses runs
        // of slashes.
        getRequest.setPath(toResourcePath(path));
        getRequest.setTicket(ticketElement);
        try {
            requestExecutor.executeMethod(hostConfig, getRequest);
            final int statusCode = getRequest.getStatusCode();
            if (statusCode != HttpStatus.SC_OK) {
                throw new ApiException("Create Ticket Failed with Status: " + statusCode + " and body: \n" + getRequest.getResponseBodyAsString());
            }
        } catch (Exception e) {
            throw new ApiException("Trouble executing MKTicket", e);
        }

        TicketResponse ticket;
        try {
            ticket = getRequest.getTicketResponse();
        } catch (Exception e) {
            throw new ApiException("Trouble handling MkTicket Response", e);
        }

        // The id comes from the ticket response parsed above. A parse failure has already been
        // turned into ApiException, so this line is reached only with a parsed response.
        return ticket.getTicketId();
    }

    /**
     * Asks the server to make a short URL for one event. It sends a REPORT at path for the single
     * href importUid, with a schedule-shorturl element whose text is 'make-if-empty', extended
     * with the instance details when a recurrence id is given.
     */
    public String createScheduleShortUrl(RequestExecutor requestExecutor, String path, String importUid, String recurrenceId, String untilDate) throws ApiException {

        String shortUrl = "make-if-empty";
        // Dashes are removed from the recurrence id first, so a dashed date becomes a run of
        // digits.
        if (!TextUtils.isEmpty(recurrenceId)) {
            if (recurrenceId.contains("-")) {
                recurrenceId = recurrenceId.replace("-", "");
            }

            // When an until date is also present, the compact recurrence id is parsed as an ical4j
            // Date and rewritten as DateTime text. A parse failure is ignored and the compact
            // value is used as it is.
            if (!TextUtils.isEmpty(untilDate)) {
                try {
                    Date dateRecurrenceId = new Date(recurrenceId);
                    DateTime dateTimeRecurrenceId = new DateTime(dateRecurrenceId);
                    recurrenceId = dateTimeRecurrenceId.toString();
                } catch (Exception e) {
                }
            }
            // Result shapes: no recurrence id gives 'make-if-empty'; a recurrence id alone gives
            // 'make-if-empty@<rid>'; both give 'make-if-empty@<rid>@<until>'. An until date
            // without a recurrence id is ignored.
            shortUrl = shortUrl + "@" + recurrenceId;
            if (!TextUtils.isEmpty(untilDate)) {
                shortUrl = shortUrl + "@" + untilDate;
            }
        }

        // The href list has exactly one entry, so at most the one event named by importUid is
        // reported on.
        List<String> hrefs = new ArrayList<>();
        hrefs.add(importUid);

        ReportElement report = new ReportElement("C", "D");
        CalendarFilterElement calendarFilter = new CalendarFilterElement("C");
        XmlElement calendarShortUrl = new XmlElement("http://calendar.example/", "n", "schedule-shorturl");
        calendarShortUrl.setText(shortUrl);

        report.addChild(CalDavConstants.PROP_CALENDAR_DATA);
        report.addChild(calendarShortUrl);
        report.addChild(calendarFilter);
        report.setHrefs(hrefs);

        final ReportRequest reportRequest = requestFactory.createReport();
        reportRequest.setPath(path);
        reportRequest.setReport(report);
        reportRequest.setDepth(1);

        executeWithHeaders(requestExecutor, getHostConfiguration(), reportRequest);

        String scheduleShortUrl = "";
        if (isSuccessful(reportRequest)) {
            Enumeration<CalDavResponse> e = reportRequest.getResponses();
            // Every response is read. The value from the last response with status 200 wins, and
            // non-200 responses keep the earlier value, so the result stays empty if none was 200.
            while (e.hasMoreElements()) {
                CalDavResponse response = e.nextElement();
                scheduleShortUrl = (response.getStatusCode() == HttpStatus.SC_OK) ? response.getScheduleShortUrl() : scheduleShortUrl;
            }
        } else {
            return "";
        }

        return scheduleShortUrl;
    }

    /**
     * Sends PROPFIND at the base path for each calendar's name, ctag, sync token, privilege set
     * and calendar type. It drops the base collection's own response and any href in the
     * unsubscribed list. With null syncSettings, only the base response is dropped.
     */
    public List<CalDavResponse> listCalendars(RequestExecutor requestExecutor, int depth, SyncSettings syncSettings) throws ApiException {
        XmlElement prop = ElementFactory.create("propfind");
        XmlElement container = new XmlElement("DAV:", "d", "prop");
        XmlElement displayName = new XmlElement("DAV:", "d", "displayname");
        XmlElement getCTag = new XmlElement("http://calendarserver.org/ns/", "cs", "getctag");
        XmlElement syncToken = new XmlElement("DAV:", "d", "sync-token");
        XmlElement curUserPrivSet = new XmlElement("DAV:", "d", "current-user-privilege-set");
        XmlElement mode = new XmlElement("http://calendar.example/", "n", "calendar-type");
        container.addChild(displayName);
        container.addChild(getCTag);
        container.addChild(syncToken);
        container.addChild(curUserPrivSet);
        container.addChild(mode);
        prop.addChild(container);

        final PropFindRequest propFindMethod = requestFactory.createPropFind();
        propFindMethod.setPath(getBasePath());
        propFindMethod.setRequestElement(prop);
        propFindMethod.setDepth(depth);
        List<CalDavResponse> list = new ArrayList<>();
        executeWithHeaders(requestExecutor, getHostConfiguration(), propFindMethod);

        if (isSuccessful(propFindMethod)) {
            List<String> operList = new ArrayList<>();
            // operList is an empty list, so with null settings the contains check below never
            // filters anything.
            List<String> unSubList = syncSettings != null ? syncSettings.getUnsubscribedPaths() : operList;
            Enumeration<CalDavResponse> e = propFindMethod.getResponses();
            while (e.hasMoreElements()) {
                try {
                    CalDavResponse response = e.nextElement();
                    // The href is compared with the base path exactly. A base path that differs
                    // from the server's href only by a trailing slash is therefore kept as if it
                    // were a calendar.
                    if (response.getHref().equals(getBasePath())) {
                        continue;
                    }
                    // The copied string compares by equals, so the copy does not change the
                    // result. A response that throws, for example on a null href, is logged and
                    // skipped.
                    if (!unSubList.contains(new String(response.getHref()))) {
                        list.add(response);
                    }
                } catch (Exception e1) {
                    CalendarLog.errorWithException(TAG, "Exception while retrieving objects:", e1);
                }
            }
            return list;
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Runs the query against the base path through fetchEntries and unwraps each entry's Calendar
     * in response order. A failed report gives an empty list.
     */
    public List<Calendar> fetchCalendars(RequestExecutor requestExecutor, CalendarQueryElement query) throws ApiException {
        List<Calendar> cals = new ArrayList<>();
        List<CalendarEntry> entries = fetchEntries(requestExecutor, query, getBasePath());
        for (CalendarEntry e : entries) {
            cals.add(e.getCalendar());
        }
        return cals;
    }

    /**
     * Sends REPORT with a calendar-query at the given path and depth 1. All responses are returned
     * as entries, whatever their own status.
     */
    protected List<CalendarEntry> fetchEntries(RequestExecutor requestExecutor, CalendarQueryElement query, String path) throws ApiException {
        ReportRequest method = requestFactory.createReport();
        method.setPath(path);
        method.setQuery(query);
        method.setDepth(1);

        executeWithHeaders(requestExecutor, getHostConfiguration(), method);

        if (isSuccessful(method)) {
            return toCalendarList(method.getResponses());
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Queries VEVENTs at calendarPath from a start point before the end of today, with no end
     * bound. since counts months back, except that exactly 0.5 means two weeks.
     */
    public List<CalendarEntry> fetchEventsSince(RequestExecutor requestExecutor, String calendarPath, int depth,
                                                double since) throws ApiException {
        CalendarDate todayDate = new CalendarDate();
        todayDate.setEndOfDay();
        DateTime gmtDate;
        // The equality test is exact on a double, so only 0.5 itself takes the two-week branch.
        if (0.5 == since) {
            CalendarDate twoAgoDate = todayDate.addWeeks(-2);
            gmtDate = new DateTime(twoAgoDate.toDate());
        } else {
            // Other values are cut to whole months by the int cast: 3.7 goes back 3 months, and
            // 0.9 goes back 0 months, so the range then starts at the end of today.
            CalendarDate gmtTime = todayDate.addMonths(-(int) since);
            gmtDate = new DateTime(gmtTime.toDate());
        }

        // CalDAV time-range filters take UTC values, so the start is marked UTC before the query
        // is built.
        gmtDate.setUtc(true);
        CalendarQueryBuilder builder = new CalendarQueryBuilder();
        builder.setTimeRange(gmtDate, null);
        builder.setComponentName(Component.VEVENT);
        CalendarQueryElement query = builder.build();

        return fetchEntries(requestExecutor, query, calendarPath);
    }

    /**
     * Sends REPORT at the base path directly through the executor, so no account headers are added
     * and the overall status is not checked. Only sub-responses with status 200 contribute their
     * parsed calendar.
     */
    protected List<Calendar> reportCalendars(RequestExecutor requestExecutor, String uri, ReportElement q) throws ApiException {
        final ReportRequest report = requestFactory.createReport();
        report.setPath(getBasePath());
        report.setReport(q);
        try {
            requestExecutor.executeMethod(getHostConfiguration(), report);
        } catch (Exception e) {
            throw new ApiException("Problem executing method", e);
        }

        Enumeration<CalDavResponse> e = report.getResponses();
        List<Calendar> cals = new ArrayList<>();
        while (e.hasMoreElements()) {
            CalDavResponse response = e.nextElement();
            if (response.getStatusCode() == HttpStatus.SC_OK) {
                cals.add(response.getICalendar());
            }
        }
        return cals;
    }

    /**
     * For each calendar that fetchCalendarComponents returns, reads propertyName from the
     * component that cal.getComponent(path) finds. Here path is used as a component name, not a
     * URL.
     */
    protected List<String> listComponentValues(RequestExecutor requestExecutor, String path, String propertyName, CalendarQueryElement query) throws ApiException {
        List<String> uids = new ArrayList<>();
        for (Calendar cal : fetchCalendarComponents(requestExecutor, query)) {
            uids.add(CalendarUidUtils.getPropertyValue(cal.getComponent(path), propertyName));
        }
        return uids;
    }

    /**
     * Sends a REPORT for the listed hrefs at calendarPath, asking for calendar data, at the given
     * depth. Every raw response is returned, including those whose own status is not 200; a failed
     * overall status gives an empty list.
     */
    public List<CalDavResponse> queryByHrefs(RequestExecutor requestExecutor, String calendarPath, List<String> hrefs, int depth) throws ApiException {

        ReportElement report = new ReportElement("C", "D");
        CalendarFilterElement calendarFilter = new CalendarFilterElement("C");
        report.addChild(CalDavConstants.PROP_CALENDAR_DATA);
        report.addChild(calendarFilter);
        report.setHrefs(hrefs);

        final ReportRequest reportRequest = requestFactory.createReport();
        reportRequest.setPath(calendarPath);
        reportRequest.setReport(report);
        reportRequest.setDepth(depth);

        executeWithHeaders(requestExecutor, getHostConfiguration(), reportRequest);

        if (isSuccessful(reportRequest)) {
            return toList(reportRequest.getResponses());
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Builds the same body as queryByHrefs but sends it through reportCalendars. It therefore goes
     * to the base path without account headers and keeps only sub-responses with status 200.
     */
    public List<Calendar> multigetCalendars(RequestExecutor requestExecutor, List<String> hrefs) throws ApiException {

        ReportElement report = new ReportElement("C", "D");
        CalendarFilterElement calendarFilter = new CalendarFilterElement("C");
        report.addChild(CalDavConstants.PROP_CALENDAR_DATA);
        report.addChild(calendarFilter);
        report.setHrefs(hrefs);

        return reportCalendars(requestExecutor, Component.VEVENT, report);
    }

    /**
     * start and end go into the time-range filter as given. Unlike fetchEventsSince, they are not
     * marked UTC here.
     */
    public List<Calendar> queryEventsBetween(RequestExecutor requestExecutor, Date start, Date end) throws ApiException {
        CalendarQueryBuilder builder = new CalendarQueryBuilder();
        builder.setComponentName(Component.VEVENT);
        builder.setTimeRange(start, end);
        return fetchCalendars(requestExecutor, builder.build());
    }

    /**
     * Sends REPORT at depth 0 to the base path for the listed uris and maps each result by title.
     * When etag is false it asks for the etag only; when true, for the etag and the data. The same
     * flag goes to getScheduleInfo.
     */
    public Map<String, CalendarSummary> fetchResourceMap(RequestExecutor requestExecutor, List<String> uris, boolean etag) throws ApiException {
        ReportElement report = new ReportElement("C", "D");
        if (!etag) {
            report.addChild(CalDavConstants.PROP_ETAG);
        } else {
            report.addChild(CalDavConstants.PROP_ETAG_AND_DATA);
        }
        report.setHrefs(uris);

        final ReportRequest method = requestFactory.createReport();
        method.setPath(getBasePath());
        method.setReport(report);
        method.setDepth(0);

        executeWithHeaders(requestExecutor, getHostConfiguration(), method);

        if (isSuccessful(method)) {
            Map<String, CalendarSummary> map = new HashMap<>();
            Enumeration<CalDavResponse> e = method.getResponses();
            while (e.hasMoreElements()) {
                CalDavResponse response = e.nextElement();
                if (response == null) {
                    continue;
                }
                // Responses whose summary is null are skipped. A later summary with the same title
                // replaces an earlier one in the map.
                CalendarSummary entry = response.getScheduleInfo(etag);
                if (entry != null) {
                    map.put(entry.getTitle(), entry);
                }
            }
            return map;
        } else {
            return Collections.emptyMap();
        }
    }

    /**
     * A uid that cannot be found throws ResourceNotFoundException from the lookup, so this method
     * does not return null for a missing event.
     */
    public Calendar getCalendar(RequestExecutor requestExecutor, String uid) throws ApiException {
        CalendarEntry event = fetchVEvent(requestExecutor, uid);
        return event.getCalendar();
    }

    /**
     * Builds a text filter such as 'h : UID==u' or, with a recurrence id, 'h : UID==u,
     * RECURRENCE-ID==r', and runs it at the base path through fetchCalendars. No match gives null,
     * one match is returned, and more than one throws ApiException.
     */
    public Calendar getInstanceByUid(RequestExecutor requestExecutor, String host, String uid, String recurrenceId) throws ApiException {
        String filter = String.format("%s : UID==%s", host, uid);
        if (recurrenceId != null) {
            filter = String.format("%s, RECURRENCE-ID==%s", filter, recurrenceId);
        }
        CalendarQueryBuilder q = new CalendarQueryBuilder(host, filter);
        List<Calendar> responses = fetchCalendars(requestExecutor, q.build());
        switch (responses.size()) {
            case 0:
                return null;
            case 1:
                return responses.get(0);
            default:
                throw new ApiException("More than one calendar returned for uid " + uid);
        }
    }

    /**
     * Sends the ticket delete directly through the executor, like createTicket, so no account
     * headers are added. Only 204 counts as success, and the status exception is rewrapped by the
     * catch as 'Trouble executing DelTicket'.
     */
    public void deleteTicket(RequestExecutor requestExecutor, String path, String ticketStr) throws ApiException {
        DeleteTicketRequest deleteTicket = requestFactory.createDeleteTicket();

        deleteTicket.setPath(toResourcePath(path));
        deleteTicket.setTicket(ticketStr);
        try {
            requestExecutor.executeMethod(hostConfig, deleteTicket);
            final int statusCode = deleteTicket.getStatusCode();
            if (statusCode != HttpStatus.SC_NO_CONTENT) {
                throw new ApiException("Delete Ticket Failed with Status: " + statusCode + " and body: \n" + deleteTicket.getResponseBodyAsString());
            }
        } catch (Exception e) {
            throw new ApiException("Trouble executing DelTicket", e);
        }
    }

    /**
     * Fetches the server copy of the event's resource and swaps the component that findEvent picks
     * for the given event. It then PUTs the whole calendar back, so the other components in the
     * resource are sent unchanged.
     */
    public void updateEvent(RequestExecutor requestExecutor, VEvent event, VTimeZone tz, String calendarPath) throws ApiException {
        String uid = CalendarUidUtils.getUid(event);

        CalendarEntry res = findEventByUid(requestExecutor, Component.VEVENT, uid);
        Calendar serverVersion = res.getCalendar();
        // The lookup runs against the current base path, before it is switched below. The href and
        // etag it finds are the ones the write uses.
        VEvent toDelete = CalendarUidUtils.findEvent(serverVersion, uid);
        serverVersion.getComponents().remove(toDelete);
        serverVersion.getComponents().add(event);

        // The base path switches to calendarPath only after the lookup. The write is conditional on the
        // etag the lookup returned.
        setBasePath(calendarPath);
        // The href stored on the fetched entry is encoded with HrefEncoder before it becomes the
        // PUT target.
        putCalendarResource(requestExecutor, serverVersion, HrefEncoder.encode(res.getRef().getHref()), res.getRef()
                .getEtag());
    }

    /**
     * Sends ACL with every ace in order to the base path plus the optional sub-path; null means
     * the base itself. 200 is the only success. 404 becomes ResourceNotFoundException with the
     * request path, other codes become ApiResponseException, and HTTP or IO errors become
     * ApiException.
     */
    public void setAcl(RequestExecutor requestExecutor, Ace[] aces, String path) throws ApiException {
        AclMethod method = new AclMethod();
        method.setPath(getBasePath() + StringUtils.defaultString(path, ""));
        for (Ace ace : aces) {
            method.addAce(ace);
        }
        try {
            // This one-argument executor call passes no host configuration and skips
            // executeWithHeaders, so no account headers are added.
            requestExecutor.executeMethod(method);

            int code = method.getStatusCode();
            switch (code) {
                case HttpStatus.SC_OK:
                    break;
                case HttpStatus.SC_NOT_FOUND:
                    throw new ResourceNotFoundException(ResourceNotFoundException.Type.PATH, method.getPath());
                default:
                    throw new ApiResponseException(code, method.getName(), getBasePath());
            }
        } catch (HttpException e) {
            throw new ApiException("Error in ACL " + getBasePath(), e);
        } catch (IOException e) {
            throw new ApiException("Error in ACL " + getBasePath(), e);
        }
    }

    /**
     * Sends PROPPATCH at path with a remove block that selects one task group by id inside
     * task-group-list. The body is built by hand as pretty-printed XML with an explicit UTF-8
     * content type.
     */
    public boolean deleteTaskGroup(final RequestExecutor requestExecutor, long groupId, String path) throws ApiException {
        PropPatchRequest method = new PropPatchRequest();

        XmlElement update = new XmlElement("DAV:", "d", "propertyupdate");
        XmlElement remove = new XmlElement("DAV:", "d", "remove");
        XmlElement prop = new XmlElement("DAV:", "d", "prop");
        XmlElement taskGroupList = new XmlElement("http://calendar.example/", "n", "task-group-list");
        XmlElement select = new XmlElement("http://calendar.example/", "n", "select");
        XmlElement taskGroupId = new XmlElement("http://calendar.example/", "n", "task-group-id");
        taskGroupId.setText(String.valueOf(groupId));
        select.addChild(taskGroupId);
        taskGroupList.addChild(select);
        prop.addChild(taskGroupList);
        remove.addChild(prop);
        update.addChild(remove);

        XmlElement root = update;
        final DOMImplementation dom = XmlUtils.getDOMImplementation();
        final Document xmlDoc = root.toDocument(dom);
        final String xml = XmlUtils.toPrettyXML(xmlDoc);

        method.setPath(path);
        method.setRequestHeader("Content-Type", "text/xml;charset=utf-8");
        method.setRequestBody(xml);

        executeWithHeaders(requestExecutor, getHostConfiguration(), method);
        // setRequestXml runs after the request has been executed, so it cannot change what was
        // sent. The body went out through setRequestBody above. The other hand-built PROPPATCH
        // methods follow the same order.
        method.setRequestXml(xml);

        // Uses only the fixed success set, so a 404 here returns false. updateTaskGroup, by
        // contrast, accepts 404.
        return isSuccessful(method);
    }

    /**
     * Sends PROPPATCH at path with a set block holding a task-group made of an empty create marker
     * and the group name. No group id is sent, and only the success flag is returned.
     */
    public boolean createTaskGroup(final RequestExecutor requestExecutor, TodoGroup todoGroup, String path) throws ApiException {
        PropPatchRequest method = new PropPatchRequest();

        XmlElement update = new XmlElement("DAV:", "d", "propertyupdate");
        XmlElement set = new XmlElement("DAV:", "d", "set");
        XmlElement prop = new XmlElement("DAV:", "d", "prop");
        XmlElement taskGroupList = new XmlElement("http://calendar.example/", "n", "task-group-list");
        XmlElement taskGroup = new XmlElement("http://calendar.example/", "n", "task-group");
        XmlElement create = new XmlElement("http://calendar.example/", "n", "create");
        XmlElement taskGroupName = new XmlElement("http://calendar.example/", "n", "task-group-name");
        taskGroupName.setText(todoGroup.name);

        taskGroup.addChild(create);
        taskGroup.addChild(taskGroupName);
        taskGroupList.addChild(taskGroup);
        prop.addChild(taskGroupList);
        set.addChild(prop);
        update.addChild(set);

        XmlElement root = update;
        final DOMImplementation dom = XmlUtils.getDOMImplementation();
        final Document xmlDoc = root.toDocument(dom);
        final String xml = XmlUtils.toPrettyXML(xmlDoc);

        method.setPath(path);
        method.setRequestHeader("Content-Type", "text/xml;charset=utf-8");
        method.setRequestBody(xml);

        executeWithHeaders(requestExecutor, getHostConfiguration(), method);
        method.setRequestXml(xml);

        return isSuccessful(method);
    }

    /**
     * Sends PROPPATCH at path with a set block holding a task-memo made of an empty create marker
     * and the memo content. Only the fixed success set counts.
     */
    public boolean createTaskMemo(final RequestExecutor requestExecutor, TodoMemo todoMemo, String path) throws ApiException {
        PropPatchRequest method = new PropPatchRequest();

        XmlElement update = new XmlElement("DAV:", "d", "propertyupdate");
        XmlElement set = new XmlElement("DAV:", "d", "set");
        XmlElement prop = new XmlElement("DAV:", "d", "prop");
        XmlElement taskMemoList = new XmlElement("http://calendar.example/", "n", "task-memo-list");
        XmlElement taskMemo = new XmlElement("http://calendar.example/", "n", "task-memo");
        XmlElement create = new XmlElement("http://calendar.example/", "n", "create");
        XmlElement memoContent = new XmlElement("http://calendar.example/", "n", "memo-content");
        memoContent.setText(todoMemo.content);

        taskMemo.addChild(create);
        taskMemo.addChild(memoContent);
        taskMemoList.addChild(taskMemo);
        prop.addChild(taskMemoList);
        set.addChild(prop);
        update.addChild(set);

        XmlElement root = update;
        final DOMImplementation dom = XmlUtils.getDOMImplementation();
        final Document xmlDoc = root.toDocument(dom);
        final String xml = XmlUtils.toPrettyXML(xmlDoc);

        method.setPath(path);
        method.setRequestHeader("Content-Type", "text/xml;charset=utf-8");
        method.setRequestBody(xml);

        executeWithHeaders(requestExecutor, getHostConfiguration(), method);
        method.setRequestXml(xml);

        return isSuccessful(method);
    }

    /**
     * Sends PROPPATCH at entity.path. The display name, calendar type and alarm media type are
     * always set. Description, color id, shared and opened are set only in extended environments,
     * and the two alarm times only when the entity has an alarm. A kind with no mode string
     * returns false before sending.
     */
    public boolean updateCalendar(RequestExecutor requestExecutor, CalendarEntity entity) throws ApiException {

        PropPatchRequest method = new PropPatchRequest();
        method.setPath(entity.path);
        // addPropertyToSet takes the local name, value, prefix and namespace in that order, here
        // the standard displayname in the DAV namespace.
        method.addPropertyToSet("displayname", entity.name,
                "d", "DAV:");
        String mode = "";
        if (CalendarKind.NORMAL == entity.calendarKind) {
            mode = "normal";
        } else if (CalendarKind.TIMETABLE == entity.calendarKind) {
            mode = "timetable";
        } else if (CalendarKind.FACEBOOK == entity.calendarKind) {
            mode = "facebook";
        } else if (CalendarKind.GOAL == entity.calendarKind) {
            mode = "goal";
        } else if (CalendarKind.IMPORT == entity.calendarKind) {
            mode = "import";
        } else if (CalendarKind.NEWTODO == entity.calendarKind) {
            mode = "task";
        } else {
            return false;
        }
        method.addPropertyToSet("calendar-type", mode, "n", "http://calendar.example/");

        // Only extended environments send these four properties, so a plain server never receives
        // color or sharing changes from this method.
        if (syncEnvironment.usesExtendedProperties()) {
            method.addPropertyToSet("calendar-description", entity.description, "c",
                    "urn:ietf:params:xml:ns:caldav");
            method.addPropertyToSet("calendar-colorid", String.valueOf(entity.color), "n",
                    "http://calendar.example/");
            method.addPropertyToSet("shared", String.valueOf(entity.shared), "n",
                    "http://calendar.example/");
            method.addPropertyToSet("opened", String.valueOf(entity.open), "n",
                    "http://calendar.example/");
        }

        method.addPropertyToSet("alarm-media-type", String.valueOf(entity.actionType.getCode()), "n",
                "http://calendar.example/");

        if (entity.hasAlarm()) {
            method.addPropertyToSet("alarm-schedule-time", entity.scheduleNotiTime, "n",
                    "http://calendar.example/");
            method.addPropertyToSet("alarm-anniversary-time", entity.anniversaryNotiTime, "n",
                    "http://calendar.example/");
        }

        executeWithHeaders(requestExecutor, getHostConfiguration(), method);
        // Passing notFoundStatusCodes makes a 404 from the calendar path count as a successful
        // update.
        return isSuccessful(method, notFoundStatusCodes);
    }

    /**
     * Sends a PUT of a small prop document, holding the category name and color, to the base path
     * with etag use turned on. The new id is taken from the Location header before the status
     * check, so it is set whenever the header is present, even on failure.
     */
    public boolean createCategory(RequestExecutor requestExecutor, ColorGroupEntity ce) throws ApiException {
        // This PUT comes from a new RequestFactory rather than the client's requestFactory field.
        PutRequest method = new RequestFactory().createPut();

        XmlElement prop = new XmlElement("DAV:", "d", "prop");
        XmlElement categoryName = new XmlElement("http://calendar.example/", "n", "category-name");
        categoryName.setText(ce.colorGroupName);
        XmlElement categoryColor = new XmlElement("http://calendar.example/", "n", "category-color");
        categoryColor.setText(String.valueOf(ce.colorGroupColor));
        prop.addChild(categoryName);
        prop.addChild(categoryColor);

        XmlElement root = prop;
        final DOMImplementation dom = XmlUtils.getDOMImplementation();
        final Document xmlDoc = root.toDocument(dom);
        final String xml = XmlUtils.toPrettyXML(xmlDoc);

        method.setUseEtag(true);
        method.setPath(getBasePath());
        method.setRequestHeader("Content-Type", "text/xml;charset=utf-8");
        method.setXmlBody(xml);

        executeWithHeaders(requestExecutor, getHostConfiguration(), method);
        // the server names the new category in Location; its id is that href minus the base, as getCategories reads it
        Header location = method.getResponseHeader("Location");
        if (location != null) {
            // replace removes every occurrence of the base path text. A base of '/cat/' and a
            // Location of '/cat/42' give the id '42'.
            ce.serverColorGroupId = location.getValue().replace(getBasePath(), "");
        }

        // The status is judged only after the id has been stored, so a failed request can still
        // leave serverColorGroupId changed.
        return isSuccessful(method);
    }

    /**
     * Returns true when a newly built VEvent has a non-null property list, and false otherwise.
     * Any exception is wrapped in ApiException.
     */
    public boolean isValidEvent(RequestExecutor requestExecutor, ScheduleEntity schedule, RepeatRule repeat, RecurrenceException recurrence, EventAlarm alarm,
                                Attachment attachment) throws ApiException {
        try {
            VEvent vEvent = new VEvent();
            PropertyList list = vEvent.getProperties();
            if (list != null) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            throw new ApiException("Problem executing method", e);
        }
    }

    /**
     * Sets the opened property to the text 'true' or 'false' at path. A 404 counts as success.
     */
    public boolean setOpened(RequestExecutor requestExecutor, String path, boolean opened) throws ApiException {
        PropPatchRequest method = new PropPatchRequest();
        String isOpen = "";
        if (opened) {
            isOpen = "true";
        } else {
            isOpen = "false";
        }

        method.setPath(path);
        method.addPropertyToSet("opened", isOpen, "n", "http://calendar.example/");

        executeWithHeaders(requestExecutor, getHostConfiguration(), method);

        return isSuccessful(method, notFoundStatusCodes);
    }

    /**
     * Builds one iCalendar with a PRODID from productId, VERSION 2.0, the GREGORIAN scale, the
     * optional timezone and every event, then PUTs it under calendarPath. Because the base path is
     * reset first, the client stays pointed at calendarPath after this call.
     */
    public boolean putEvents(RequestExecutor requestExecutor, ArrayList<VEvent> events, VTimeZone tz, String calendarPath) throws ApiException {
        Calendar cal = new Calendar();
        cal.getProperties().add(new ProdId(productId));
        cal.getProperties().add(Version.VERSION_2_0);
        cal.getProperties().add(CalScale.GREGORIAN);
        String uid = "";
        if (tz != null) {
            cal.getComponents().add(tz);
        }

        for (VEvent event : events) {
            cal.getComponents().add(event);
            // An empty uid is passed over, and the first non-empty one is kept. Events with uids
            // '', 'a' and 'b' give 'a'.
            uid = (uid.length() == 0) ? CalendarUidUtils.getUid(event) : uid;
        }

        // The resource name is the chosen uid plus '.ics', so uid 'a' is written as 'a.ics'.
        String fullPath = uid + ".ics";

        // The client's base path is changed to calendarPath before the PUT is built.
        setBasePath(calendarPath);
        PutRequest method = createPutRequest(fullPath, cal);

        executeWithHeaders(requestExecutor, getHostConfiguration(), method);
        // This is a plain PUT without setUseEtag, unlike putTodo and putCalendar.
        return isSuccessful(method);
    }

    /**
     * Builds the same calendar shape as putEvents around one VTODO and PUTs it under calendarPath
     * with etag use on. The base path stays at calendarPath afterwards.
     */
    public boolean putTodo(RequestExecutor requestExecutor, VToDo todo, VTimeZone tz, String calendarPath) throws ApiException {
        Calendar cal = new Calendar();
        cal.getProperties().add(new ProdId(productId));
        cal.getProperties().add(Version.VERSION_2_0);
        cal.getProperties().add(CalScale.GREGORIAN);
        String uid = "";
        if (tz != null) {
            cal.getComponents().add(tz);
        }

        cal.getComponents().add(todo);
        uid = (uid.length() == 0) ? CalendarUidUtils.getUid(todo) : uid;
        if (uid.length() == 0) {
            uid = DesTokenCipher.buildAuthToken();
        }

        String fullPath = uid + ".ics";

        setBasePath(calendarPath);
        PutRequest method = createPutRequest(fullPath, cal);

        // Etag use is switched on after createPutRequest has built the request and before it is
        // executed.
        method.setUseEtag(true);
        executeWithHeaders(requestExecutor, getHostConfiguration(), method);
        return isSuccessful(method);
    }

    /**
     * PUTs the given calendar under the current base path, named '<uid>.ics' from resolveUid, with
     * etag use on. resolveUid runs once on its own and again to build the name. Unlike the other
     * PUT methods, the base path is not changed.
     */
    public boolean putCalendar(RequestExecutor requestExecutor, Calendar iCal) throws ApiException {
        CalendarUidUtils.resolveUid(iCal);
        PutRequest putMethod = createPutRequest(CalendarUidUtils.resolveUid(iCal) + ".ics", iCal);

        putMethod.setUseEtag(true);
        executeWithHeaders(requestExecutor, getHostConfiguration(), putMethod);
        return isSuccessful(putMethod);
    }

    /**
     * Sends HEAD to the base path, bypassing executeWithHeaders. Returns 200 when it is the
     * status. Any other code throws ApiResponseException. Transport errors become ApiException
     * with the original message and a new Throwable around the original cause.
     */
    public int probeStatus(RequestExecutor requestExecutor) throws ApiException {
        HeadMethod method = new HeadMethod();
        method.setPath(getBasePath());
        // The header name is lowercase 'depth'. HTTP header names are case-insensitive, so the
        // server reads it as Depth 1.
        method.addRequestHeader("depth", "1");
        try {
            requestExecutor.executeMethod(hostConfig, method);
        } catch (Exception e) {
            throw new ApiException(e.getMessage(), new Throwable(e.getCause()));
        }

        switch (method.getStatusCode()) {
            case HttpStatus.SC_OK:
                return method.getStatusCode();
            default:
                throw new ApiResponseException(method.getStatusCode(), method.getName(), getBasePath());
        }
    }

    /**
     * Tries the resource named after the uid first, then falls back to a UID query.
     */
    protected CalendarEntry findEventByUid(RequestExecutor requestExecutor, String compType, String uid) throws ApiException {
        CalendarEntry evt = null;
        // The first guess is the resource named after the uid under the base path: a base of
        // '/cal' and uid 'x1' give '/cal/x1.ics'.
        String attemptUri = toResourcePath(uid + ".ics");
        try {
            // Any failure of the direct fetch, such as ApiResponseException for a 404, is
            // swallowed. A fetched resource whose component uid differs just falls through. Both
            // cases move on to the query.
            evt = fetchEntry(requestExecutor, attemptUri);
            if (uid.equals(CalendarUidUtils.getUid(CalendarUidUtils.getComponent(evt,
                    compType)))) {
                return evt;
            }
        } catch (Exception re) {
        }

        // The fallback filter is '<compType> : UID==<uid>' with no host part. It runs through
        // fetchEntries at the base path with depth 1.
        CalendarQueryBuilder query = new CalendarQueryBuilder(null, compType + " : UID==" + uid);
        List<CalendarEntry> entries = fetchEntries(requestExecutor, query.build(), getBasePath());
        try {
            // An empty result makes get(0) throw, and a first entry with a different uid throws on
            // purpose. Both end as ResourceNotFoundException of type UID. Only the first entry is
            // examined.
            evt = entries.get(0);
            if (!uid.equals(CalendarUidUtils.getUid(CalendarUidUtils.getComponent(evt,
                    compType)))) {
                throw new Exception();
            }
        } catch (Exception ex) {
            throw new ResourceNotFoundException(ResourceNotFoundException.Type.UID, uid);
        }
        return evt;
    }

    /**
     * Works like getOpenedShortUrl but reads shared and shared-shorturl. It returns the
     * shared-shorturl text of the first response whose shared text is exactly 'true', and the
     * empty string otherwise.
     */
    public String getSharedShortUrl(RequestExecutor requestExecutor, String calendarPath, int depth) throws ApiException {
        XmlElement prop = ElementFactory.create("propfind");

        XmlElement propContainer = new XmlElement("DAV:", "d", "prop");
        XmlElement shared = new XmlElement("http://calendar.example/", "n", "shared");
        XmlElement sharedShortUrl = new XmlElement("http://calendar.example/", "n", "shared-shorturl");

        propContainer.addChild(shared);
        propContainer.addChild(sharedShortUrl);
        prop.addChild(propContainer);

        final PropFindRequest propFindMethod = requestFactory.createPropFind();
        propFindMethod.setPath(calendarPath);
        propFindMethod.setRequestElement(prop);
        propFindMethod.setDepth(depth);

        executeWithHeaders(requestExecutor, getHostConfiguration(), propFindMethod);

        if (isSuccessful(propFindMethod)) {
            Enumeration<CalDavResponse> e = propFindMethod.getResponses();
            while (e.hasMoreElements()) {
                try {
                    CalDavResponse response = e.nextElement();
                    if (response == null) {
                        continue;
                    }
                    QName qnameshared = new QName("http://calendar.example/", "shared");
                    QName qnameShortUrl = new QName("http://calendar.example/", "shared-shorturl");
                    Property sharedProp = response.getProperty(qnameshared);
                    Property shortUrl = response.getProperty(qnameShortUrl);
                    if (sharedProp.getElement().getTextContent().equals("true")) {
                        return shortUrl.getElement().getTextContent();
                    }
                } catch (Exception e1) {
                    CalendarLog.errorWithException(TAG, "Exception while retrieving objects:", e1);
                }
            }
            return "";
        } else {
            return "";
        }
    }

    /**
     * Sends PROPFIND at the base path for each category's name and color. On success it returns a
     * new mutable list; on failure, an immutable empty list.
     */
    public List<ColorGroupEntity> getCategories(RequestExecutor requestExecutor, int depth) throws ApiException {
        XmlElement prop = ElementFactory.create("propfind");

        XmlElement propContainer = new XmlElement("DAV:", "d", "prop");
        XmlElement categoryName = new XmlElement("http://calendar.example/", "n", "category-name");
        XmlElement categoryColor = new XmlElement("http://calendar.example/", "n", "category-color");

        propContainer.addChild(categoryName);
        propContainer.addChild(categoryColor);
        prop.addChild(propContainer);

        final PropFindRequest propFindMethod = requestFactory.createPropFind();
        propFindMethod.setPath(getBasePath());
        propFindMethod.setRequestElement(prop);
        propFindMethod.setDepth(depth);

        executeWithHeaders(requestExecutor, getHostConfiguration(), propFindMethod);

        List<ColorGroupEntity> list = null;
        if (isSuccessful(propFindMethod)) {
            list = new ArrayList<>();
            Enumeration<CalDavResponse> e = propFindMethod.getResponses();

            while (e.hasMoreElements()) {
                try {
                    CalDavResponse response = e.nextElement();
                    if (response == null) {
                        continue;
                    }
                    // Each response is turned into a category relative to the base path. Responses
                    // that give null or throw are left out.
                    ColorGroupEntity colorGroup = response.getCategory(getBasePath());
                    if (colorGroup != null) {
                        list.add(colorGroup);
                    }
                } catch (Exception e1) {
                    CalendarLog.errorWithException(TAG, "Exception while retrieving objects:", e1);
                }
            }
            return list;
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Sends REPORT at the base path straight through the executor, without account headers or a
     * status check. It parses each response's calendar data and keeps only those that end up with
     * data.
     */
    public List<Calendar> fetchCalendarComponents(RequestExecutor requestExecutor, CalendarQueryElement q) throws ApiException {
        List<Calendar> list = new ArrayList<>();
        final ReportRequest report = requestFactory.createReport();
        report.setPath(getBasePath());
        report.setQuery(q);
        try {
            requestExecutor.executeMethod(getHostConfiguration(), report);
        } catch (Exception e) {
            throw new ApiException("Problem executing method", e);
        }
        Enumeration<CalDavResponse> e = report.getResponses();
        while (e.hasMoreElements()) {
            CalDavResponse response = e.nextElement();
            // Parsing must run before getCalendarData is read. Otherwise the null check below
            // would look at data that has not been parsed yet.
            response.parseCalendarData();
            if (response.getCalendarData() != null) {
                list.add(response.getICalendar());
            }
        }

        return list;
    }

    /**
     * Builds a VTODO query whose range starts, in UTC, at the end of the fixed day given to the
     * CalendarDate constructor, with no end bound. It runs at calendarPath with depth 1 and
     * returns every raw response.
     */
    public List<CalDavResponse> fetchTodosSince(RequestExecutor requestExecutor, String calendarPath, int depth, double since) throws ApiException {
        // The start day is a constant, so the range is the same on every call and does not move
        // with today's date.
        CalendarDate todayDate = new CalendarDate("2011-01-01");
        DateTime gmtDate;
        gmtDate = new DateTime(todayDate.setEndOfDay().toDate());

        gmtDate.setUtc(true);
        CalendarQueryBuilder builder = new CalendarQueryBuilder();
        builder.setTimeRange(gmtDate, null);
        builder.setComponentName(Component.VTODO);
        CalendarQueryElement query = builder.build();

        ReportRequest report = requestFactory.createReport();
        report.setPath(calendarPath);
        report.setQuery(query);
        report.setDepth(1);

        executeWithHeaders(requestExecutor, getHostConfiguration(), report);

        if (isSuccessful(report)) {
            return toList(report.getResponses());
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Sends PROPFIND at calendarPath that selects memos by id, with one memo-id element per id
     * inside a single select. No depth is set here. An empty id list sends an empty select.
     */
    public List<CalDavResponse> fetchTaskMemos(RequestExecutor requestExecutor, String calendarPath, List<Long> memoIds) throws ApiException {
        XmlElement prop = ElementFactory.create("propfind");

        XmlElement propContainer = new XmlElement("DAV:", "d", "prop");
        XmlElement taskMemoList = new XmlElement("http://calendar.example/", "n", "task-memo-list");
        XmlElement select = new XmlElement("http://calendar.example/", "n", "select");

        for (Long memoId : memoIds) {
            XmlElement taskMemoId = new XmlElement("http://calendar.example/", "n", "memo-id");
            taskMemoId.setText(String.valueOf(memoId));
            select.addChild(taskMemoId);
        }

        taskMemoList.addChild(select);
        propContainer.addChild(taskMemoList);
        prop.addChild(propContainer);

        final PropFindRequest propFindMethod = requestFactory.createPropFind();
        propFindMethod.setPath(calendarPath);
        propFindMethod.setRequestElement(prop);

        executeWithHeaders(requestExecutor, getHostConfiguration(), propFindMethod);

        if (isSuccessful(propFindMethod)) {
            return toList(propFindMethod.getResponses());
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * The hrefs go in a bulk XML body on a DeleteRequest to the base path. Because of the
     * DeleteRequest rule in isSuccessful, responses are also read after a 404 or 403. Entries are
     * keyed by migration key, and null entries are skipped.
     */
    public Map<String, MigrationStatus> fetchBulkResources(RequestExecutor requestExecutor, List<String> uris) throws ApiException {

        Map<String, MigrationStatus> map = new HashMap<>();
        DeleteRequest method = new DeleteRequest();

        // Make the body of the request
        XmlElement libSet = new XmlElement("http://calendar.example/", "n", "bulk");
        // Each uri becomes one href child of the bulk element, in list order.
        for (String uri : uris) {
            XmlElement propHref = new XmlElement("DAV:", "d", "href");
            propHref.setText(uri);
            libSet.addChild(propHref);
        }

        Document document = libSet.toDocument(XmlUtils.getDOMImplementation());

        // The bulk body goes in a DELETE to the base path, and the reply is read through
        // getResponses as per-resource results.
        method.setPath(getBasePath());
        method.setRequestHeader("Content-Type", "text/xml;charset=utf-8");
        method.setRequestBody(XmlUtils.toPrettyXML(document));

        executeWithHeaders(requestExecutor, getHostConfiguration(), method);

        if (isSuccessful(method)) {
            Enumeration e = method.getResponses();
            while (e.hasMoreElements()) {
                CalDavResponse response = (CalDavResponse) e.nextElement();
                if (response == null) {
                    continue;
                }
                MigrationStatus entry = response.getUpdateResult();
                if (entry != null) {
                    // A later entry with the same message replaces an earlier one in the map.
                    map.put(entry.getMessage(), entry);
                }
            }
        } else {
            return Collections.emptyMap();
        }
        return map;
    }

    /**
     * Resolves uri under the base path and fetches it. A failed status throws ApiResponseException
     * rather than giving null.
     */
    public Calendar getCalendarAt(RequestExecutor requestExecutor, String uri) throws ApiException {
        return fetchEntry(requestExecutor, toResourcePath(uri)).getCalendar();
    }

    /**
     * Finds the resource holding uid, then either rewrites it without the matching components of
     * compType or deletes it whole. The rewrite is chosen when a component of that type with
     * another uid is present; otherwise the resource is deleted.
     */
    public void deleteComponent(RequestExecutor requestExecutor, String compType, String uid, String uri) throws ApiException {
        CalendarEntry event = findEventByUid(requestExecutor, compType, uid);

        Calendar calendar = event.getCalendar();
        // Only components of compType are examined, so a VTIMEZONE in the same resource plays no
        // part in the decision.
        ComponentList cmcomps = calendar.getComponents().getComponents(compType);
        List<Component> exturb = new ArrayList<Component>();
        Iterator itcmcomps = cmcomps.iterator();
        boolean isHasrecur = false;
        while (itcmcomps.hasNext()) {
            Component temp = (Component) itcmcomps.next();
            if (!uid.equals(CalendarUidUtils.getUid(temp))) {
                isHasrecur = true;
            } else {
                exturb.add(temp);
            }
        }

        // The base path changes to uri after the lookup. The href used below still comes from the
        // lookup, which ran against the old base path.
        setBasePath(uri);

        // Worked case: components with uids A and B, deleting A, set isHasrecur and give exturb
        // [A], so A is removed and the rest is PUT with the fetched etag. Components with uids A
        // and A give a DELETE of the whole resource.
        if (isHasrecur) {
            if (exturb.size() == 0) {
                // Other uids are present but none matches, so the uid is reported as not found and
                // nothing is written.
                throw new ResourceNotFoundException(ResourceNotFoundException.Type.UID, uid);
            } else {
                Iterator itex = exturb.iterator();
                while (itex.hasNext()) {
                    Component temp = (Component) itex.next();
                    calendar.getComponents().remove(temp);
                }
                putCalendarResource(requestExecutor, calendar, HrefEncoder.encode(event.getRef().getHref()), event
                        .getRef().getEtag());
            }
        } else {
            // The delete counts as success on 404 or 403 as well, but its boolean result is not
            // passed back to the caller.
            deleteResource(requestExecutor, HrefEncoder.encode(event.getRef().getHref()));
        }
    }

    /**
     * Sends PROPPATCH at path with a remove block that selects one memo-id inside task-memo-list.
     * Only the fixed success set counts, so a 404 returns false here.
     */
    public boolean deleteTaskMemo(final RequestExecutor requestExecutor, long memoId, String path) throws ApiException {
        PropPatchRequest method = new PropPatchRequest();

        XmlElement update = new XmlElement("DAV:", "d", "propertyupdate");
        XmlElement remove = new XmlElement("DAV:", "d", "remove");
        XmlElement prop = new XmlElement("DAV:", "d", "prop");
        XmlElement taskMemoList = new XmlElement("http://calendar.example/", "n", "task-memo-list");
        XmlElement select = new XmlElement("http://calendar.example/", "n", "select");
        XmlElement taskMemoGroupId = new XmlElement("http://calendar.example/", "n", "memo-id");
        taskMemoGroupId.setText(String.valueOf(memoId));

        select.addChild(taskMemoGroupId);
        taskMemoList.addChild(select);
        prop.addChild(taskMemoList);
        remove.addChild(prop);
        update.addChild(remove);

        XmlElement root = update;
        final DOMImplementation dom = XmlUtils.getDOMImplementation();
        final Document xmlDoc = root.toDocument(dom);

        final String xml = XmlUtils.toPrettyXML(xmlDoc);

        method.setPath(path);
        method.setRequestHeader("Content-Type", "text/xml;charset=utf-8");
        method.setRequestBody(xml);

        executeWithHeaders(requestExecutor, getHostConfiguration(), method);
        method.setRequestXml(xml);

        return isSuccessful(method);
    }

    /**
     * Sends PROPPATCH at path that sets a task-group carrying the group's server id and new name.
     */
    public boolean updateTaskGroup(final RequestExecutor requestExecutor, TodoGroup todoGroup, String path) throws ApiException {
        PropPatchRequest method = new PropPatchRequest();

        XmlElement update = new XmlElement("DAV:", "d", "propertyupdate");
        XmlElement set = new XmlElement("DAV:", "d", "set");
        XmlElement prop = new XmlElement("DAV:", "d", "prop");
        XmlElement taskGroupList = new XmlElement("http://calendar.example/", "n", "task-group-list");
        XmlElement taskGroup = new XmlElement("http://calendar.example/", "n", "task-group");
        XmlElement taskGroupId = new XmlElement("http://calendar.example/", "n", "task-group-id");
        taskGroupId.setText(String.valueOf(todoGroup.groupServerId));
        XmlElement taskGroupName = new XmlElement("http://calendar.example/", "n", "task-group-name");
        taskGroupName.setText(todoGroup.name);

        taskGroup.addChild(taskGroupId);
        taskGroup.addChild(taskGroupName);
        taskGroupList.addChild(taskGroup);
        prop.addChild(taskGroupList);
        set.addChild(prop);
        update.addChild(set);

        XmlElement root = update;
        final DOMImplementation dom = XmlUtils.getDOMImplementation();
        final Document xmlDoc = root.toDocument(dom);

        final String xml = XmlUtils.toPrettyXML(xmlDoc);

        method.setPath(path);
        method.setRequestHeader("Content-Type", "text/xml;charset=utf-8");
        method.setRequestBody(xml);

        executeWithHeaders(requestExecutor, getHostConfiguration(), method);
        method.setRequestXml(xml);

        // A 404 counts as success for this update, unlike createTaskGroup and deleteTaskGroup.
        return isSuccessful(method, notFoundStatusCodes);
    }

    /**
     * Sends PROPPATCH at path that sets a task-memo carrying the memo's server id and new content.
     * A 404 counts as success.
     */
    public boolean updateTaskMemo(final RequestExecutor requestExecutor, TodoMemo todoMemo, String path) throws ApiException {
        PropPatchRequest method = new PropPatchRequest();

        XmlElement update = new XmlElement("DAV:", "d", "propertyupdate");
        XmlElement set = new XmlElement("DAV:", "d", "set");
        XmlElement prop = new XmlElement("DAV:", "d", "prop");
        XmlElement taskMemoList = new XmlElement("http://calendar.example/", "n", "task-memo-list");
        XmlElement taskMemo = new XmlElement("http://calendar.example/", "n", "task-memo");
        XmlElement taskMemoId = new XmlElement("http://calendar.example/", "n", "memo-id");
        taskMemoId.setText(String.valueOf(todoMemo.memoServerId));
        XmlElement memoContent = new XmlElement("http://calendar.example/", "n", "memo-content");
        memoContent.setText(todoMemo.content);

        taskMemo.addChild(taskMemoId);
        taskMemo.addChild(memoContent);
        taskMemoList.addChild(taskMemo);
        prop.addChild(taskMemoList);
        set.addChild(prop);
        update.addChild(set);

        XmlElement root = update;
        final DOMImplementation dom = XmlUtils.getDOMImplementation();
        final Document xmlDoc = root.toDocument(dom);

        final String xml = XmlUtils.toPrettyXML(xmlDoc);

        method.setPath(path);
        method.setRequestHeader("Content-Type", "text/xml;charset=utf-8");
        method.setRequestBody(xml);

        executeWithHeaders(requestExecutor, getHostConfiguration(), method);
        method.setRequestXml(xml);

        return isSuccessful(method, notFoundStatusCodes);
    }

    /**
     * Sends PROPPATCH that sets the category's name and color at the base path plus
     * serverColorGroupId. A 404 counts as success.
     */
    public boolean updateCategory(RequestExecutor requestExecutor, ColorGroupEntity ce) throws ApiException {
        PropPatchRequest method = new PropPatchRequest();

        XmlElement update = new XmlElement("DAV:", "d", "propertyupdate");
        XmlElement set = new XmlElement("DAV:", "d", "set");
        XmlElement prop = new XmlElement("DAV:", "d", "prop");
        XmlElement categoryName = new XmlElement("http://calendar.example/", "n", "category-name");
        categoryName.setText(ce.colorGroupName);
        XmlElement categoryColor = new XmlElement("http://calendar.example/", "n", "category-color");
        categoryColor.setText(String.valueOf(ce.colorGroupColor));
        // Color goes into the body before name here, the reverse of the order in createCategory.
        prop.addChild(categoryColor);
        prop.addChild(categoryName);
        set.addChild(prop);
        update.addChild(set);

        XmlElement root = update;
        final DOMImplementation dom = XmlUtils.getDOMImplementation();
        final Document xmlDoc = root.toDocument(dom);
        final String xml = XmlUtils.toPrettyXML(xmlDoc);
        // The id was cut from the Location header by createCategory by removing the base path, so
        // joining it back onto the same base path gives the category's href.
        method.setPath(getBasePath() + ce.serverColorGroupId);
        method.setRequestHeader("Content-Type", "text/xml;charset=utf-8");
        method.setRequestBody(xml);

        executeWithHeaders(requestExecutor, getHostConfiguration(), method);
        method.setRequestXml(xml);

        return isSuccessful(method, notFoundStatusCodes);
    }

    /**
     * Sets the shared property to the text 'true' or 'false' at path. A 404 counts as success.
     */
    public boolean setShared(RequestExecutor requestExecutor, String path, boolean shared) throws ApiException {
        PropPatchRequest method = new PropPatchRequest();

        String isShared = "";
        if (shared) {
            isShared = "true";
        } else {
            isShared = "false";
        }
        method.setPath(path);
        method.addPropertyToSet("shared", isShared, "n", "http://calendar.example/");

        executeWithHeaders(requestExecutor, getHostConfiguration(), method);

        return isSuccessful(method, notFoundStatusCodes);
    }

    /**
     * Builds the same calendar as putEvents and PUTs it under calendarPath, leaving the base path
     * there. Only the naming differs: a uid that already contains '.ics' is used unchanged.
     */
    public boolean updateEvents(RequestExecutor requestExecutor, ArrayList<VEvent> events, VTimeZone tz, String calendarPath) throws ApiException {
        Calendar cal = new Calendar();
        cal.getProperties().add(new ProdId(productId));
        cal.getProperties().add(Version.VERSION_2_0);
        cal.getProperties().add(CalScale.GREGORIAN);
        String uid = "";
        if (tz != null) {
            cal.getComponents().add(tz);
        }
        for (VEvent event : events) {
            cal.getComponents().add(event);
            uid = (uid.length() == 0) ? CalendarUidUtils.getUid(event) : uid;
        }

        // Uid 'a.ics' stays 'a.ics', while 'a' becomes 'a.ics'.
        String fullPath = (uid.contains(".ics")) ? uid : uid + ".ics";

        setBasePath(calendarPath);
        final PutRequest method = createPutRequest(fullPath, cal);

        executeWithHeaders(requestExecutor, getHostConfiguration(), method);
        return isSuccessful(method);
    }

    public boolean updateTodo(RequestExecutor requestExecutor, VToDo todo, VTimeZone tz, String calendarPath) throws ApiException {
        Calendar cal = new Calendar();
        cal.getProperties().add(new ProdId(productId));
        cal.getProperties().add(Version.VERSION_2_0);
        cal.getProperties().add(CalScale.GREGORIAN);
        if (tz != null) {
            cal.getComponents().add(tz);
        }
        cal.getComponents().add(todo);
        setBasePath(calendarPath);

        // The base path has already been switched to calendarPath, so the PUT target is built
        // relative to it.
        final PutRequest method = createPutRequest(CalendarUidUtils.getUid(todo) + ".ics", cal);

        executeWithHeaders(requestExecutor, getHostConfiguration(), method);
        return isSuccessful(method);
    }

    /**
     * Sends GET at uri through getCalendarResource. The returned entry carries the etag taken from
     * that response's header.
     */
    protected CalendarEntry getEtagEntry(RequestExecutor requestExecutor, String uri, final String etag) throws ApiException {
        return getCalendarResource(requestExecutor, uri);
    }

    /**
     * Sends PROPFIND at calendarPath whose shorturl element carries the text 'make-if-empty'.
     * Returns the shorturl text of the first non-null response that has the property, and the
     * empty string otherwise.
     */
    public String getShortUrl(RequestExecutor requestExecutor, String calendarPath, int depth) throws ApiException {
        XmlElement prop = ElementFactory.create("propfind");

        XmlElement propContainer = new XmlElement("DAV:", "d", "prop");
        XmlElement ShortUrl = new XmlElement("http://calendar.example/", "n", "shorturl");
        // The same 'make-if-empty' text is used in the schedule-shorturl request of
        // createScheduleShortUrl.
        ShortUrl.setText("make-if-empty");
        propContainer.addChild(ShortUrl);

        prop.addChild(propContainer);

        final PropFindRequest propFindMethod = requestFactory.createPropFind();
        propFindMethod.setPath(calendarPath);
        propFindMethod.setRequestElement(prop);
        propFindMethod.setDepth(depth);

        executeWithHeaders(requestExecutor, getHostConfiguration(), propFindMethod);

        if (isSuccessful(propFindMethod)) {
            Enumeration<CalDavResponse> e = propFindMethod.getResponses();
            while (e.hasMoreElements()) {
                try {
                    CalDavResponse response = e.nextElement();
                    if (response == null) {
                        continue;
                    }
                    QName qnameOpenUrl = new QName("http://calendar.example/", "shorturl");
                    Property shorturl = response.getProperty(qnameOpenUrl);
                    if (shorturl != null) {
                        return shorturl.getElement().getTextContent();
                    }
                } catch (Exception e1) {
                    CalendarLog.errorWithException(TAG, "Exception while retrieving objects:", e1);
                }
            }
            return "";
        } else {
            return "";
        }
    }

    /**
     * Sends REPORT at the base path without account headers and returns the raw enumeration.
     * Unlike reportCalendars and fetchCalendarComponents, it rejects an overall status of 400 or
     * above.
     */
    public Enumeration<CalDavResponse> reportResponses(RequestExecutor requestExecutor, CalendarQueryElement q) throws ApiException {
        final ReportRequest report = requestFactory.createReport();
        report.setPath(getBasePath());
        report.setQuery(q);
        try {
            requestExecutor.executeMethod(getHostConfiguration(), report);
            // The status text becomes the message of the inner exception, which the catch then
            // wraps as 'Problem executing method'.
            if (report.getStatusCode() >= 400) {
                throw new Exception(report.getStatusText());
            }
        } catch (Exception e) {
            throw new ApiException("Problem executing method", e);
        }
        return report.getResponses();
    }

    /**
     * Sends PROPFIND by name at depth 0 for the ticketdiscovery and owner properties of the
     * resource under the base path. Only 207 is accepted. Ticket ids are collected from every
     * ticketdiscovery property returned for that resource's href.
     */
    @SuppressWarnings("unchecked")
    public List<String> getTicketDiscovery(RequestExecutor requestExecutor, String path) throws ApiException, IOException {
        List<String> ret = new ArrayList<>();
        PropertyName ticketPropName = new PropertyName("http://www.xythos.com/namespaces/StorageServer", "ticketdiscovery");
        PropertyName ownerPropName = new PropertyName("DAV:", "owner");
        Vector<PropertyName> propNames = new Vector<PropertyName>();
        propNames.add(ticketPropName);
        propNames.add(ownerPropName);

        PropFindRequest propFindRequest = requestFactory.createPropFind();
        propFindRequest.setDepth(0);
        propFindRequest.setType(PropFindRequest.BY_NAME);
        propFindRequest.setPath(toResourcePath(path));
        propFindRequest.setPropertyNames(propNames.elements());

        // This call bypasses executeWithHeaders, and its IOException passes straight to the caller
        // as declared.
        requestExecutor.executeMethod(hostConfig, propFindRequest);

        final int statusCode = propFindRequest.getStatusCode();
        if (statusCode != HttpStatus.SC_MULTI_STATUS) {
            throw new ApiException("PropFind Failed with Status: " + statusCode + " and body: \n" + propFindRequest.getResponseBodyAsString());
        }
        // Properties are read for the href form of the same resource path that the request was
        // sent to.
        Enumeration<Property> tickets = propFindRequest.getResponseProperties(toHref(toResourcePath(path)));
        while (tickets.hasMoreElements()) {
            Property ticket = tickets.nextElement();
            if (ticket.getLocalName().equals("ticketdiscovery")) {
                TicketProperty ticketProperty = (TicketProperty) ticket;
                ret.addAll(ticketProperty.getTickets());
            }
        }
        return ret;
    }

    /**
     * Returns the ACL of the base path itself, through getAclForPath with no sub-path.
     */
    public Ace[] getAcl(RequestExecutor requestExecutor) throws ApiException {
        return getAclForPath(requestExecutor, null);
    }

    /**
     * Plain GET through getCalendarResource. A failed status throws instead of returning null.
     */
    protected CalendarEntry fetchEntry(RequestExecutor requestExecutor, String uri) throws ApiException {
        return getCalendarResource(requestExecutor, uri);
    }

    /**
     * Joins the base path and the name with a slash and collapses runs of slashes: '/cal/' and
     * '/x.ics' give '/cal/x.ics' rather than '/cal///x.ics'.
     */
    protected String toResourcePath(String resourceName) {
        return (getBasePath() + "/" + resourceName).replaceAll("/+", "/");
    }

    /**
     * Sends a sync-collection REPORT at path with the given token, sync-level 1 and calendar data,
     * at depth 1. It returns every raw response with its own status, and an empty list when the
     * overall status fails.
     */
    public List<CalDavResponse> syncCollection(RequestExecutor requestExecutor, String path, String syncToken) throws ApiException {
        final ReportRequest report = requestFactory.createReport();
        SyncCollectionElement sync = new SyncCollectionElement("D");
        XmlElement token = new XmlElement("DAV:", "d", "sync-token");
        token.setText(syncToken);
        sync.addChild(token);
        XmlElement level = new XmlElement("DAV:", "d", "sync-level");
        // The sync level is fixed at 1, so only the direct members of the collection are reported.
        level.setText("1");
        sync.addChild(level);
        sync.addChild(CalDavConstants.PROP_CALENDAR_DATA);
        report.setPath(path);
        report.setSyncCollection(sync);
        report.setDepth(1);

        executeWithHeaders(requestExecutor, getHostConfiguration(), report);

        if (isSuccessful(report)) {
            return toList(report.getResponses());
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Sends DELETE to the base path. Through the DeleteRequest rule, a 404 or 403 still returns
     * true.
     */
    public boolean deleteCalendar(RequestExecutor requestExecutor) throws ApiException {
        DeleteRequest method = new DeleteRequest(getBasePath());

        executeWithHeaders(requestExecutor, getHostConfiguration(), method);
        return isSuccessful(method);
    }

    /**
     * Sends GET at uri. A failed status throws ApiResponseException built from the request. A
     * ParserException with relaxed parsing on changes ical4j's compatibility hints and parses once
     * more. Any other parse failure logs the body and throws ApiException naming the request path.
     */
    protected CalendarEntry getCalendarResource(RequestExecutor requestExecutor, String uri) throws ApiException {
        GetCalendarRequest request = getRequestFactory().createGetCalendar();
        request.setPath(uri);
        executeWithHeaders(requestExecutor, getHostConfiguration(), request);

        if (!isSuccessful(request)) {
            throw new ApiResponseException(request);
        }

        CalendarEntry entry = null;
        // The href and etag recorded here are what updateEvent and deleteComponent later use as
        // the target of their conditional PUT.
        String href = toHref(uri);
        String etag = request.getResponseHeader("ETag").getValue();

        Calendar icalendar;
        try {
            try {
                icalendar = request.getCalendar();
            } catch (ParserException e) {
                // CompatibilityHints is static in ical4j, so these settings hold for every later
                // parse in the process, not just this retry. Relaxed unfolding, parsing and
                // validation are turned off, and Outlook compatibility is turned on.
                if (isRelaxedParsing()) {
                    CompatibilityHints.setHintEnabled("ical4j.unfolding.relaxed", false);
                    CompatibilityHints.setHintEnabled("ical4j.parsing.relaxed", false);
                    CompatibilityHints.setHintEnabled("ical4j.compatibility.outlook", true);
                    CompatibilityHints.setHintEnabled("ical4j.validation.relaxed", false);
                    icalendar = request.getCalendar();
                } else {
                    throw e;
                }
            }
        } catch (Exception e) {
            try {
                String response = request.getResponseBodyAsString();
                CalendarLog.error(TAG, response);
                CalendarLog.errorWithException(TAG, "", e);
            } catch (Exception ex) {
                CalendarLog.errorWithException(TAG, "", ex);
            }
            throw new ApiException("Malformed calendar resource returned at path: " + request.getPath(), e);
        }

        // Reached only after a parse succeeded. The entry gets the parsed calendar, the header
        // etag and the href form of uri.
        if (!isValidCalendar(icalendar)) {
            entry = new CalendarEntry();
            entry.setCalendar(icalendar);
            entry.getRef().setEtag(etag);
            entry.getRef().setHref(href);
        }

        return entry;
    }

    /**
     * Sends PROPFIND at depth 0 on the base path for need-full-sync. The first non-null response
     * decides. A failed status or no usable response gives false.
     */
    public boolean needsFullSync(RequestExecutor requestExecutor) throws ApiException {
        XmlElement prop = ElementFactory.create("propfind");

        XmlElement propContainer = new XmlElement("DAV:", "d", "prop");
        XmlElement needFullSync = new XmlElement("http://calendar.example/", "n", "need-full-sync");

        propContainer.addChild(needFullSync);
        prop.addChild(propContainer);

        final PropFindRequest propFindMethod = requestFactory.createPropFind();
        propFindMethod.setPath(getBasePath());
        propFindMethod.setRequestElement(prop);
        propFindMethod.setDepth(0);

        executeWithHeaders(requestExecutor, getHostConfiguration(), propFindMethod);

        if (isSuccessful(propFindMethod)) {
            Enumeration<CalDavResponse> e = propFindMethod.getResponses();
            while (e.hasMoreElements()) {
                try {
                    CalDavResponse response = e.nextElement();
                    if (response == null) {
                        continue;
                    }
                    // Returns on the first non-null response. A response whose read throws is
                    // logged and the next one is tried.
                    return response.needsFullSync();
                } catch (Exception e1) {
                    CalendarLog.errorWithException(TAG, "Exception while retrieving objects:", e1);
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Sends MOVE from one path to the other with account headers. It is judged by the fixed
     * success set, so 201 and 204 both succeed.
     */
    public boolean moveResource(RequestExecutor requestExecutor, String from, String to) throws ApiException {
        MoveMethod method = new MoveMethod(from, to);
        executeWithHeaders(requestExecutor, getHostConfiguration(), method);
        return isSuccessful(method);
    }

    /**
     * Sends a REPORT for the single href uid at resourceName. Calendar data is filtered to a
     * one-day UTC window and limited to one result. All raw responses are returned.
     */
    public List<CalDavResponse> queryTimeRange(RequestExecutor requestExecutor, String resourceName, String uid) throws ApiException {

        // The window starts at the end of today in GMT and ends one day later, so it covers the
        // next GMT day.
        CalendarDate minDate = new CalendarDate().withTimeZone(TimeZoneManager.GMT_ZONE);
        minDate.setEndOfDay();

        DateTime minTime = new DateTime(minDate.toDate());
        DateTime maxTime = new DateTime(minDate.addDays(1).toDate());
        minTime.setUtc(true);
        maxTime.setUtc(true);
        List<String> uids = new ArrayList<>();
        uids.add(uid);
        ReportElement report = new ReportElement("C", "D");
        CalendarFilterElement calendarFilter = new CalendarFilterElement("C");
        report.addChild(CalDavConstants.PROP_CALENDAR_DATA);
        calendarFilter.setStart(minTime);
        calendarFilter.setEnd(maxTime);
        // The limit of 1 asks the filter for one result, so at most one instance of the event is
        // expected back.
        calendarFilter.setLimit(Integer.valueOf(1));
        report.addChild(calendarFilter);
        report.setHrefs(uids);

        final ReportRequest reportRequest = requestFactory.createReport();
        reportRequest.setPath(resourceName);
        reportRequest.setReport(report);
        reportRequest.setDepth(1);

        report.toDocument(XmlUtils.getDOMImplementation());

        executeWithHeaders(requestExecutor, getHostConfiguration(), reportRequest);
        if (isSuccessful(reportRequest)) {
            return toList(reportRequest.getResponses());
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Sends PROPPATCH at the base path that sets need-full-sync to the text 'true'. Only the fixed
     * success set counts, so 404 returns false.
     */
    public boolean markNeedFullSync(RequestExecutor requestExecutor) throws ApiException {
        PropPatchRequest method = new PropPatchRequest();

        XmlElement update = new XmlElement("DAV:", "d", "propertyupdate");
        XmlElement set = new XmlElement("DAV:", "d", "set");
        XmlElement prop = new XmlElement("DAV:", "d", "prop");
        XmlElement needFullSync = new XmlElement("http://calendar.example/", "n", "need-full-sync");
        needFullSync.setText(String.valueOf("true"));
        prop.addChild(needFullSync);
        set.addChild(prop);
        update.addChild(set);

        XmlElement root = update;
        final DOMImplementation dom = XmlUtils.getDOMImplementation();
        final Document xmlDoc = root.toDocument(dom);
        final String xml = XmlUtils.toPrettyXML(xmlDoc);

        method.setPath(getBasePath());
        method.setRequestHeader("Content-Type", "text/xml;charset=utf-8");
        method.setRequestBody(xml);

        executeWithHeaders(requestExecutor, getHostConfiguration(), method);
        method.setRequestXml(xml);

        return isSuccessful(method);
    }

    /**
     * Sends DELETE to uri with account headers. removeCalendar and the whole-resource branch of
     * deleteComponent both end here.
     */
    public boolean deleteResource(RequestExecutor requestExecutor, String uri) throws ApiException {
        DeleteRequest method = new DeleteRequest(uri);
        executeWithHeaders(requestExecutor, getHostConfiguration(), method);

        return isSuccessful(method);
    }

    /**
     * Sends HEAD to uri through hostConfig without account headers. A 404 throws
     * ResourceNotFoundException and any status other than 200 throws ApiException. An IOException
     * is wrapped with the full URL.
     */
    protected String getEtag(RequestExecutor requestExecutor, String uri) throws ApiException {
        HeadMethod method = new HeadMethod(uri);
        try {
            requestExecutor.executeMethod(hostConfig, method);
            int statusCode = method.getStatusCode();
            if (statusCode == HttpStatus.SC_NOT_FOUND) {
                throw new ResourceNotFoundException(ResourceNotFoundException.Type.PATH, uri);
            } else if (statusCode != HttpStatus.SC_OK) {
                throw new ApiException("Unexpected Status returned from Server: " + method.getStatusCode());
            }
        } catch (IOException e) {
            String url = hostConfig.getHostURL() + method.getPath();
            throw new ApiException("Problem executing HEAD method on: " + url, e);
        }
        // A response without an ETag header gives null rather than an exception.
        Header tag = method.getResponseHeader("ETag");
        return ((tag != null) ? tag.getValue() : null);
    }

    /**
     * Sends PROPFIND at depth 0 on the base path for need-local-cleansing. The first non-null
     * response decides. A failed status or no usable response gives false.
     */
    public boolean needsLocalCleansing(RequestExecutor requestExecutor) throws ApiException {
        XmlElement prop = ElementFactory.create("propfind");

        XmlElement propContainer = new XmlElement("DAV:", "d", "prop");
        XmlElement localCleansing = new XmlElement("http://calendar.example/", "n", "need-local-cleansing");

        propContainer.addChild(localCleansing);
        prop.addChild(propContainer);

        final PropFindRequest propFindMethod = requestFactory.createPropFind();
        propFindMethod.setPath(getBasePath());
        propFindMethod.setRequestElement(prop);
        propFindMethod.setDepth(0);
        executeWithHeaders(requestExecutor, getHostConfiguration(), propFindMethod);

        if (isSuccessful(propFindMethod)) {
            Enumeration<CalDavResponse> e = propFindMethod.getResponses();
            while (e.hasMoreElements()) {
                try {
                    CalDavResponse response = e.nextElement();
                    if (response == null) {
                        continue;
                    }
                    return response.needsLocalCleansing();
                } catch (Exception e1) {
                    CalendarLog.errorWithException(TAG, "Exception while retrieving objects:", e1);
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Sends PROPPATCH at the base path that sets need-local-cleansing to 'done', not to 'false'.
     * Only the fixed success set counts.
     */
    public boolean markLocalCleansingDone(RequestExecutor requestExecutor) throws ApiException {
        PropPatchRequest method = new PropPatchRequest();

        XmlElement update = new XmlElement("DAV:", "d", "propertyupdate");
        XmlElement set = new XmlElement("DAV:", "d", "set");
        XmlElement prop = new XmlElement("DAV:", "d", "prop");
        XmlElement localCleansing = new XmlElement("http://calendar.example/", "n", "need-local-cleansing");
        // The value is the text 'done'. String.valueOf leaves a string unchanged.
        localCleansing.setText(String.valueOf("done"));
        prop.addChild(localCleansing);
        set.addChild(prop);
        update.addChild(set);

        XmlElement root = update;
        final DOMImplementation dom = XmlUtils.getDOMImplementation();
        final Document xmlDoc = root.toDocument(dom);
        final String xml = XmlUtils.toPrettyXML(xmlDoc);

        method.setPath(getBasePath());
        method.setRequestHeader("Content-Type", "text/xml;charset=utf-8");
        method.setRequestBody(xml);

        executeWithHeaders(requestExecutor, getHostConfiguration(), method);
        method.setRequestXml(xml);

        return isSuccessful(method);
    }

    /**
     * Sends PROPFIND for acl at depth 0 on the base path plus the optional sub-path. The status is
     * checked here directly instead of through isSuccessful.
     */
    public Ace[] getAclForPath(RequestExecutor requestExecutor, String pathOnServer) throws ApiException {
        final PropFindRequest req = requestFactory.createPropFind();
        req.setPath(getBasePath() + StringUtils.defaultString(pathOnServer, ""));
        req.setDepth(0);
        XmlElement propFind = ElementFactory.create("propfind");
        XmlElement prop = ElementFactory.create("prop");
        prop.addChild(ElementFactory.create("acl"));
        propFind.addChild(prop);
        req.setRequestElement(propFind);
        executeWithHeaders(requestExecutor, getHostConfiguration(), req);
        Ace[] aces = null;
        // Only a 207 yields aces, read for the request's own path. Any other status is logged for
        // every account type and gives null.
        switch (req.getStatusCode()) {
            case HttpStatus.SC_MULTI_STATUS:
                aces = req.getAces(req.getPath());
                break;
            default:
                ResponseLogger.log(req);
                break;
        }
        return aces;
    }

    /**
     * Sends PROPFIND at depth 0 on the base path for the principal's address set and home set.
     * Returns the address set of the first non-null response, and null on failure or when none can
     * be read.
     */
    public SyncSettings getPrincipalHomeSet(RequestExecutor requestExecutor) throws ApiException {
        XmlElement prop;

        // Extended environments send a principal-match body with a self element and a custom
        // common-name. Other environments send an ordinary propfind that also asks for the inbox
        // and outbox URLs and uses a CalDAV-namespace common-name.
        if (syncEnvironment.usesExtendedProperties()) {
            prop = new XmlElement("DAV:", "d", "principal-match");

            XmlElement self = new XmlElement("DAV:", "d", "self");
            XmlElement propContainer = new XmlElement("DAV:", "d", "prop");
            XmlElement calendar_user_address_set = new XmlElement("urn:ietf:params:xml:ns:caldav", "c", "calendar-user-address-set");
            XmlElement calendar_home_set = new XmlElement("urn:ietf:params:xml:ns:caldav", "c", "calendar-home-set");
            XmlElement common_name = new XmlElement("http://calendar.example/", "n", "common-name");

            propContainer.addChild(calendar_user_address_set);
            propContainer.addChild(calendar_home_set);
            propContainer.addChild(common_name);

            prop.addChild(self);
            prop.addChild(propContainer);
        } else {
            prop = ElementFactory.create("propfind");

            XmlElement propContainer = new XmlElement("DAV:", "d", "prop");
            XmlElement calendar_user_address_set = new XmlElement("urn:ietf:params:xml:ns:caldav", "c", "calendar-user-address-set");
            XmlElement calendar_home_set = new XmlElement("urn:ietf:params:xml:ns:caldav", "c", "calendar-home-set");
            XmlElement schedule_inbox_url = new XmlElement("urn:ietf:params:xml:ns:caldav", "c", "schedule-inbox-URL");
            XmlElement schedule_outbox_url = new XmlElement("urn:ietf:params:xml:ns:caldav", "c", "schedule-outbox-URL");
            XmlElement common_name = new XmlElement("urn:ietf:params:xml:ns:caldav", "c", "common-name");

            propContainer.addChild(calendar_user_address_set);
            propContainer.addChild(calendar_home_set);
            propContainer.addChild(schedule_inbox_url);
            propContainer.addChild(schedule_outbox_url);
            propContainer.addChild(common_name);
            prop.addChild(propContainer);
        }

        final PropFindRequest propFindMethod = requestFactory.createPropFind();
        propFindMethod.setPath(getBasePath());
        propFindMethod.setRequestElement(prop);
        propFindMethod.setDepth(0);
        executeWithHeaders(requestExecutor, getHostConfiguration(), propFindMethod);

        if (isSuccessful(propFindMethod)) {
            Enumeration<CalDavResponse> e = propFindMethod.getResponses();
            while (e.hasMoreElements()) {
                try {
                    CalDavResponse response = e.nextElement();
                    if (response == null) {
                        continue;
                    }

                    return response.getAddressSet();
                } catch (Exception e1) {
                    CalendarLog.errorWithException(TAG, "Exception while retrieving objects:", e1);
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Sends a DeleteRequest to the base path plus path and reports isSuccessful. A null path
     * returns false without any request. A 404 or 403 also returns true, through the DeleteRequest
     * rule.
     */
    public boolean isResourceAvailable(RequestExecutor requestExecutor, String path) throws ApiException {
        if (path == null) {
            return false;
        }
        final DeleteRequest method = new DeleteRequest();
        // No slash is inserted between the base path and path, unlike toResourcePath, so path must
        // carry its own leading separator if one is needed.
        method.setPath(getBasePath() + path);
        executeWithHeaders(requestExecutor, getHostConfiguration(), method);
        return isSuccessful(method);
    }

    /**
     * Sends PROPFIND at depth 0 on the base path for current-user-principal, principal-URL and
     * resourcetype. Returns the principal of the first non-null response, and null on failure or
     * when none can be read.
     */
    public com.nhn.android.calendar.sync2.SyncAccount getCurrentUserPrincipal(RequestExecutor requestExecutor) throws ApiException {
        XmlElement prop = ElementFactory.create("propfind");

        XmlElement propContainer = new XmlElement("DAV:", "d", "prop");
        XmlElement currentUserPrincipal = new XmlElement("DAV:", "c", "current-user-principal");
        XmlElement principalUrl = new XmlElement("DAV:", "c", "principal-URL");
        XmlElement resourceType = new XmlElement("DAV:", "n", "resourcetype");

        propContainer.addChild(currentUserPrincipal);
        propContainer.addChild(principalUrl);
        propContainer.addChild(resourceType);
        prop.addChild(propContainer);

        final PropFindRequest propFindMethod = requestFactory.createPropFind();
        propFindMethod.setPath(getBasePath());
        propFindMethod.setRequestElement(prop);
        propFindMethod.setDepth(0);
        executeWithHeaders(requestExecutor, getHostConfiguration(), propFindMethod);

        if (isSuccessful(propFindMethod)) {
            Enumeration<CalDavResponse> e = propFindMethod.getResponses();
            while (e.hasMoreElements()) {
                try {
                    CalDavResponse response = e.nextElement();

                    if (response == null) {
                        continue;
                    }
                    return response.getPrincipal();
                } catch (Exception e1) {
                    CalendarLog.errorWithException(TAG, "Exception while retrieving objects:", e1);
                }
            }

            return null;
        } else {
            return null;
        }
    }

    /**
     * Deletes the calendar collection at calendarPath through deleteResource, so a 404 or 403 also
     * returns true.
     */
    public boolean removeCalendar(RequestExecutor requestExecutor, String calendarPath) throws ApiException {
        return deleteResource(requestExecutor, calendarPath);
    }

    /**
     * Sends GET with account headers and pull-parses the body for the text of the first calendarId
     * element. A failed status, an empty body or no such element gives the empty string. Parser
     * and IO errors pass to the caller as declared.
     */
    public String getFacebookCalendarId(RequestExecutor requestExecutor) throws ApiException, IOException, XmlPullParserException {
        final GetCalendarRequest request = getRequestFactory().createGetCalendar();
        // The path is absolute and fixed, so it does not depend on the base path.
        request.setPath("/facebookcalendar");
        executeWithHeaders(requestExecutor, getHostConfiguration(), request);

        if (!isSuccessful(request)) {
            return "";
        }

        String responseBody = request.getResponseBodyAsString();
        if (TextUtils.isEmpty(responseBody)) {
            return "";
        }

        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);

        XmlPullParser parser = factory.newPullParser();
        parser.setInput(new StringReader(responseBody));

        int eventType = parser.getEventType();
        String currentTag = null;

        // currentTag is cleared at each end tag, so only text events met while calendarId is the
        // innermost open tag match. With a namespace-aware parser, getName returns the local name,
        // so a prefixed calendarId matches too.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                currentTag = parser.getName();
            } else if (eventType == XmlPullParser.END_TAG) {
                currentTag = null;
            } else if (eventType == XmlPullParser.TEXT) {
                if ("calendarId".equals(currentTag)) {
                    return parser.getText();
                }
            }
            eventType = parser.next();
        }

        return "";
    }

    /**
     * Sends PROPFIND for the whole task-memo-list at calendarPath, with no depth set here. It
     * returns every raw response, and an empty list on a failed status.
     */
    public List<CalDavResponse> getTaskMemos(RequestExecutor requestExecutor, String calendarPath) throws ApiException {
        XmlElement prop = ElementFactory.create("propfind");

        XmlElement propContainer = new XmlElement("DAV:", "d", "prop");
        XmlElement taskMemoList = new XmlElement("http://calendar.example/", "n", "task-memo-list");

        propContainer.addChild(taskMemoList);
        prop.addChild(propContainer);

        final PropFindRequest propFindMethod = requestFactory.createPropFind();
        propFindMethod.setPath(calendarPath);
        propFindMethod.setRequestElement(prop);

        executeWithHeaders(requestExecutor, getHostConfiguration(), propFindMethod);

        if (isSuccessful(propFindMethod)) {
            return toList(propFindMethod.getResponses());
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Sends PROPFIND at depth 0 on the base path for default-task-calendar-id. Returns the value
     * from the first non-null response, and the empty string on failure or when all responses are
     * null.
     */
    public String getDefaultTaskCalendarId(RequestExecutor requestExecutor) throws ApiException {
        XmlElement prop = ElementFactory.create("propfind");

        XmlElement propContainer = new XmlElement("DAV:", "d", "prop");
        XmlElement defaultTaskCalendarId = new XmlElement("http://calendar.example/", "n", "default-task-calendar-id");

        propContainer.addChild(defaultTaskCalendarId);
        prop.addChild(propContainer);

        final PropFindRequest propFindMethod = requestFactory.createPropFind();
        propFindMethod.setPath(getBasePath());
        propFindMethod.setRequestElement(prop);
        propFindMethod.setDepth(0);

        executeWithHeaders(requestExecutor, getHostConfiguration(), propFindMethod);

        if (isSuccessful(propFindMethod)) {
            Enumeration<CalDavResponse> e = propFindMethod.getResponses();

            while (e.hasMoreElements()) {
                // There is no per-response catch here, so an exception while reading a response
                // reaches the caller instead of being logged and skipped.
                CalDavResponse response = e.nextElement();
                if (response == null) {
                    continue;
                }
                return response.getDefaultTaskCalendarId();
            }
            return "";
        } else {
            return "";
        }
    }

    /**
     * Sends OPTIONS at uri with account headers and reports the fixed success set, so a 200 or 204
     * reply returns true.
     */
    public boolean sendOptions(final RequestExecutor requestExecutor, String uri) throws ApiException {
        OptionsRequest options = new OptionsRequest();
        options.setPath(uri);

        executeWithHeaders(requestExecutor, getHostConfiguration(), options);

        return isSuccessful(options);
    }
}

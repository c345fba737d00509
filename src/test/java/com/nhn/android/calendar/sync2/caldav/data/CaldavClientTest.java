/*
 * Runs CaldavClient against a local CalDAV server started fresh for each test with one calendar,
 * team, in kim's home. setUp points the client's host configuration at the server's port and sets
 * an external-account sync environment. The tests then put events, read them back with
 * sync-collection, list calendars, parse a single response and check what a failing server gives.
 * The server is stopped after each test, so every test starts with only the empty team calendar.
 */
package com.nhn.android.calendar.sync2.caldav.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nhn.android.calendar.caldav.response.CalDavResponse;
import com.nhn.android.calendar.model.ExternalAccount;
import com.nhn.android.calendar.sync2.SyncJob;
import com.nhn.android.calendar.sync2.caldav.CalendarSettings;
import com.nhn.android.calendar.sync2.caldav.data.request.RequestExecutor;
import com.nhn.android.calendar.sync2.caldav.data.request.RequestFactory;
import com.nhn.android.calendar.ui.setting.externalaccount.AuthType;

import net.fortuna.ical4j.model.DateTime;
import net.fortuna.ical4j.model.component.VEvent;
import net.fortuna.ical4j.model.property.Uid;

import org.apache.commons.httpclient.HostConfiguration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import stubserver.CalDavServer;

/**
 * The CalDAV client against the calendar server stand-in: the requests the sync steps rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class CaldavClientTest {

    /**
     * Collection path of the team calendar added in setUp; the first test finds its event under it
     * as review-1.ics.
     */
    private static final String TEAM = "/caldav/kim/calendar/team/";

    private CalDavServer server;
    private CaldavClient client;
    /**
     * One executor shared by every request in a test; each client call takes it as its first
     * argument.
     */
    private final RequestExecutor executor = new RequestExecutor();

    @Before
    public void setUp() throws Exception {
        // Started before the host is configured, since the port is only known once the server
        // runs.
        server = new CalDavServer().start();
        server.addCalendar("kim", "team", "Team", "normal");
        HostConfiguration host = new HostConfiguration();
        host.setHost("127.0.0.1", server.getPort(), "http");
        client = new CaldavClient("/caldav/kim/calendar/", host, new RequestFactory(), "-//test//EN");
        // an external account: no session headers, no app properties
        client.setSyncEnvironment(new SyncEnvironment(false, false, null, AuthType.BASIC));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void eventPutOnServerComesBackThroughSyncCollectionAndDeletionIsReported() throws Exception {
        VEvent event = new VEvent(new DateTime("20261216T100000Z"), new DateTime("20261216T110000Z"), "Review");
        event.getProperties().add(new Uid("review-1"));
        ArrayList<VEvent> events = new ArrayList<>();
        events.add(event);
        // The event's UID names the resource, which is why the server holds it at review-1.ics.
        assertTrue(client.putEvents(executor, events, null, TEAM));
        assertTrue(server.get(TEAM + "review-1.ics").ics.contains("SUMMARY:Review"));

        // An empty token asks for the whole collection, so the one event comes back with its
        // calendar data.
        List<CalDavResponse> all = client.syncCollection(executor, TEAM, "");
        assertEquals(1, all.size());
        assertEquals("Review", all.get(0).getICalendar().getComponent("VEVENT").getProperty("SUMMARY").getValue());
        // Token read from the server after the full sync; passed back below, it limits the report
        // to changes made after it.
        String token = server.syncToken(TEAM);

        server.deleteResource(TEAM + "review-1.ics");
        List<CalDavResponse> changes = client.syncCollection(executor, TEAM, token);
        assertEquals(1, changes.size());
        // The deleted member comes back as one response with status 404 rather than being left
        // out.
        assertEquals(404, changes.get(0).getStatusCode());
    }

    @Test
    public void calendarsOfTheHomeAreListedWithoutTheHomeItself() throws Exception {
        client.setBasePath("/caldav/kim/calendar/");
        // Depth 1 covers the home and its children; the home's own entry must not be in the
        // result.
        List<CalDavResponse> calendars = client.listCalendars(executor, 1, null);
        List<String> hrefs = new ArrayList<>();
        for (CalDavResponse response : calendars) {
            hrefs.add(response.getHref());
        }
        assertTrue(hrefs.contains(TEAM));
        assertFalse(hrefs.contains("/caldav/kim/calendar/"));
    }

    @Test
    public void externalCalendarListedWithoutPrivilegesIsStillSummarised() throws Exception {
        ExternalAccount account = new ExternalAccount();
        account.accountName = "kim@mail.example";
        account.accountHost = "127.0.0.1";
        // Registers, in the shared settings, a sync job for an account on the server's host, so
        // the response is read as one of an external account.
        CalendarSettings.getInstance().add(new SyncJob(account));
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Without namespace awareness the D: prefix would not be bound to DAV: in the parsed
        // elements.
        factory.setNamespaceAware(true);
        // Only a display name and a 200 status: no privilege set, yet the summary must still carry
        // the name.
        String xml = "<D:response xmlns:D=\"DAV:\"><D:href>" + TEAM + "</D:href><D:propstat><D:prop>"
                + "<D:displayname>Team</D:displayname></D:prop><D:status>HTTP/1.1 200 OK</D:status></D:propstat></D:response>";
        try {
            CalDavResponse response = new CalDavResponse(factory.newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))).getDocumentElement());
            assertEquals("Team", response.getCalendarSummary().name);
        } finally {
            // In finally so the settings are reinitialised even when parsing or the assertion
            // throws, leaving the added job out of later tests.
            CalendarSettings.getInstance().initialize();
        }
    }

    @Test
    public void refusedRequestGivesNoCalendars() throws Exception {
        // The server answers with status 500 from here on; listing yields an empty list instead of
        // throwing, and putEvents reports false.
        server.setFailStatus(500);
        assertTrue(client.listCalendars(executor, 1, null).isEmpty());
        assertFalse(client.putEvents(executor, new ArrayList<VEvent>(), null, TEAM));
    }
}

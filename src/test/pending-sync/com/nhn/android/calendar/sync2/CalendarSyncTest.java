// Not yet in src/test/java: the event-level sync checks (first sync stores the event, a server deletion disappears, a phone event reaches the server) wait on data-layer SQL and CalDavSyncManager gaps; see the sync helper report.
package com.nhn.android.calendar.sync2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nhn.android.calendar.AppTestSupport;
import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.config.AppConfig;
import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.dao.CalendarDao;
import com.nhn.android.calendar.dao.EventDao;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.data.ScheduleService;
import com.nhn.android.calendar.data.SyncClient;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.model.EventMaster;
import com.nhn.android.calendar.model.EventRef;
import com.nhn.android.calendar.model.RepeatRule;
import com.nhn.android.calendar.model.ScheduleEntity;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.CalDavServer;

/**
 * Sync with the calendar server (the CalDAV stand-in of stubs/), as the app runs it after sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarSyncTest {

    private static final String HOST = "caldav.calendar.example";

    private CalDavServer server;
    private String user;

    @Before
    public void setUp() throws Exception {
        server = new CalDavServer().startOn(HOST);
        AppConfig.caldavHost = HOST;
        AppTestSupport.startSignedIn();
        user = AuthManager.getAuth().getUserId();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    static String ics(String uid, String summary, String start, String end) {
        return "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//test//EN\r\nX-WR-TIMEZONE:Asia/Seoul\r\nBEGIN:VEVENT\r\nUID:" + uid
                + "\r\nDTSTAMP:20260101T000000Z\r\nDTSTART:" + start + "\r\nDTEND:" + end + "\r\nSUMMARY:" + summary
                + "\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n";
    }

    @Test
    public void firstSyncListsServerCalendarAndItsEvent() {
        String team = server.addCalendar(user, "team", "Team", "normal");
        server.putResource(team, "kickoff.ics", ics("kickoff", "Kickoff", "20261215T010000Z", "20261215T020000Z"));

        new SyncClient().sync(SyncTrigger.MANUAL);

        CalendarEntity calendar = new CalendarDao().getCalendarByPath(team);
        assertNotNull(calendar);
        assertEquals("Team", calendar.name);
        assertEquals("Kickoff", new EventDao().findByPath(team + "kickoff.ics").content);
    }

    @Test
    public void deletionOnServerDisappearsAfterNextSync() {
        String team = server.addCalendar(user, "team", "Team", "normal");
        server.putResource(team, "gone.ics", ics("gone", "Gone", "20261216T010000Z", "20261216T020000Z"));
        sync();
        assertNotNull(new EventDao().findByPath(team + "gone.ics"));

        server.deleteResource(team + "gone.ics");
        sync();

        assertNull(new EventDao().findByPath(team + "gone.ics"));
    }

    /**
     * A sync as SyncTask runs it: the client, then the time of the sync kept as the next token.
     */
    private void sync() {
        new SyncClient().sync(SyncTrigger.MANUAL);
        new CalendarPrefs().setSetting(CalendarPrefs.LAST_SYNC_TIME, new CalendarDate().setTimeZone(TimeZoneManager.GMT_ZONE).toString());
    }

    @Test
    public void eventWrittenOnPhoneReachesServer() {
        sync();
        String path = "/caldav/" + user + "/calendar/default/";
        CalendarEntity calendar = new CalendarDao().getCalendarByPath(path);

        ScheduleEntity schedule = new ScheduleEntity();
        schedule.calendarId = calendar.rowId;
        schedule.content = "Lunch";
        schedule.scheduleType = EventType.GENERAL;
        schedule.startTimezone = "Asia/Seoul";
        schedule.startDate = new CalendarDate("2026-12-17 12:00:00");
        schedule.endDate = new CalendarDate("2026-12-17 13:00:00");
        EventBundle bundle = new EventBundle();
        bundle.setSchedule(schedule);
        bundle.setMaster(new EventMaster());
        bundle.setRepeat(new RepeatRule());
        bundle.setEventRef(new EventRef());
        bundle.setAlarms(new ArrayList<>());
        new ScheduleService().saveSchedule(bundle, SyncScope.PENDING);

        sync();

        boolean onServer = false;
        for (CalDavServer.Node2 resource : server.resources(path)) {
            onServer |= resource.ics.contains("SUMMARY:Lunch");
        }
        assertTrue(onServer);
    }

    @Test
    public void refusedSessionEndsSyncWithoutAuth() {
        server.requireAuth("Cookie", "not-the-session");
        assertEquals(SyncResult.FAIL_AUTH, new SyncClient().sync(SyncTrigger.MANUAL));
    }

    @Test
    public void serverErrorFailsSync() {
        server.setFailStatus(500);
        assertEquals(SyncResult.FAIL, new SyncClient().sync(SyncTrigger.MANUAL));
        assertTrue(server.log.size() > 0);
    }
}

/*
 * Runs the app's CalDAV sync end to end against a calendar server started by the rule. Every test
 * begins from a MainActivity that has finished its first sync. Tests put calendars and iCalendar
 * resources on the server, then sync directly through SyncClient or as the app would: after a save
 * or delete, from the settings sync row, or from a push message. Results are read back from the
 * DAOs, from the server's stored resources or from the drawn month. waitForSync is what orders a
 * background sync before the checks. The last two tests check the result codes for a refused
 * session and a server error.
 */
package com.nhn.android.calendar.sync2;

import static com.nhn.android.calendar.AppTestSupport.drawnMonth;
import static com.nhn.android.calendar.AppTestSupport.startWithFirstSync;
import static com.nhn.android.calendar.AppTestSupport.waitForSync;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.nhn.android.calendar.AppTestSupport;
import com.nhn.android.calendar.MainActivity;
import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.dao.CalendarDao;
import com.nhn.android.calendar.dao.EventDao;
import com.nhn.android.calendar.data.ScheduleService;
import com.nhn.android.calendar.data.SyncClient;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.calendar.model.ScheduleEntity;
import com.nhn.android.calendar.ui.setting.SettingViewActivity;
import com.nhn.android.welogin.WELoginTestSupport;
import com.nhn.android.works.calendar.NPushIntentService;
import com.nhn.android.works.calendar.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.CalDavServer;

/**
 * Sync with the calendar server (the CalDAV stand-in of stubs/), as the app runs it after sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarSyncTest {

    /**
     * A fresh server for each test, so calendars and resources from one test never reach another.
     */
    @Rule
    public final AppTestSupport.CalDavStandIn server = new AppTestSupport.CalDavStandIn();
    private String user;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        main = startWithFirstSync();
        // The signed-in user's id; calendars are created under this user's home on the server.
        user = AuthManager.getAuth().getUserId();
    }

    @Test
    public void firstSyncListsTheCalendarMadeOnTheServer() {
        String team = server.addCalendar(user, "team", "Team", "normal");

        new SyncClient().sync(SyncTrigger.MANUAL);

        CalendarEntity calendar = new CalendarDao().getCalendarByPath(team);
        assertNotNull(calendar);
        assertEquals("Team", calendar.name);
    }

    @Test
    public void timetableCalendarStaysOneCalendarOverSyncs() {
        // addCalendar returns the calendar's path, which the DAO lookups use as its key.
        String term = server.addCalendar(user, "term", "Autumn term", "timetable");
        // the timetable's settings, as the app sends them when it makes one
        String[] settings = {"timetable-type", "1", "semester-start-date", "2026-09-01", "semester-end-date", "2026-12-20",
                "endday-type", "5", "display-start-time", "9", "display-end-time", "18", "lesson-minute", "50",
                "rest-minute", "10", "include-zero-lesson", "N", "lunch-after-lesson", "4", "lunch-minute", "60",
                "clean-after-lesson", "0", "clean-minute", "0"};
        for (int i = 0; i < settings.length; i += 2) {
            // Each setting becomes a dead property named in the server's namespace as
            // "{namespace}name".
            server.get(term).props.put("{" + CalDavServer.NS + "}" + settings[i], settings[i + 1]);
        }

        new SyncClient().sync(SyncTrigger.MANUAL);
        // The second sync must update the timetable it already has rather than add another.
        new SyncClient().sync(SyncTrigger.MANUAL);

        int count = 0;
        for (CalendarEntity calendar : new CalendarDao().getTimetableCalendars()) {
            // Counts by name only, so other timetable calendars in the database do not affect the
            // result.
            count += "Autumn term".equals(calendar.name) ? 1 : 0;
        }
        assertEquals(1, count);
    }

    @Test
    public void firstSyncBringsTheEventMadeOnTheServer() {
        String team = server.addCalendar(user, "team", "Team", "normal");
        server.putResource(team, "ev-1.ics", ics("ev-1", "Kick-off", "20261214T090000", "20261214T100000"));

        assertEquals(SyncResult.DONE, new SyncClient().sync(SyncTrigger.MANUAL));

        // The event is found by its calendar path plus resource name, and is linked to the local
        // row of that calendar.
        ScheduleEntity event = new EventDao().findByPath(team + "ev-1.ics");
        assertNotNull(event);
        assertEquals("Kick-off", event.content);
        assertEquals(new CalendarDao().getCalendarByPath(team).rowId, event.calendarId);
    }

    /** An event as the calendar server keeps it: times of Asia/Seoul. */
    public static String ics(String uid, String summary, String start, String end) {
        // Lines end in CRLF as iCalendar requires. Start and end are local Asia/Seoul times tagged
        // with TZID, and the DTSTAMP is fixed so the text depends only on the arguments.
        return "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nPRODID:-//stand-in//EN\r\nX-WR-TIMEZONE:Asia/Seoul\r\nBEGIN:VEVENT\r\nUID:" + uid
                + "\r\nDTSTAMP:20261201T000000Z\r\nDTSTART;TZID=Asia/Seoul:" + start + "\r\nDTEND;TZID=Asia/Seoul:" + end + "\r\nSUMMARY:" + summary
                + "\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n";
    }

    @Test
    public void eventSavedOnThePhoneReachesTheServer() throws Exception {
        CalendarDate start = CalendarDate.now().truncateToDay().setHour(12);
        // saved as the write screen saves it: the save records the change and starts a sync
        long id = new ScheduleService().createSchedule("Team lunch", start, start.copy().setHour(13));
        // The save starts the sync in the background; this waits for it before the server is
        // checked.
        waitForSync();

        ScheduleEntity saved = new EventDao().findById(id);
        CalDavServer.DavNode onServer = server.get(saved.schedulePath);
        // The path is the failure message, so a missing resource shows where it was expected.
        assertNotNull(saved.schedulePath, onServer);
        assertTrue(onServer.ics, onServer.ics.contains("SUMMARY:Team lunch"));
        // The resource name is the event's scheduleId plus ".ics", under the default calendar's
        // path.
        assertEquals(saved.schedulePath, new CalendarDao().getDefaultCalendar().path + saved.scheduleId + ".ics");
    }

    @Test
    public void eventDeletedOnThePhoneIsDeletedOnTheServer() throws Exception {
        CalendarDate start = CalendarDate.now().truncateToDay().setHour(18);
        long id = new ScheduleService().createSchedule("Farewell dinner", start, start.copy().setHour(19));
        waitForSync();
        // Checks first that the event reached the server, so the null check at the end proves a
        // deletion, not a failed upload.
        String path = new EventDao().findById(id).schedulePath;
        assertNotNull(path, server.get(path));

        // Deleting through the service records the removal, and the following sync sends it to the
        // server.
        new ScheduleService().removeScheduleById(id, SyncScope.PARTIAL);
        waitForSync();

        assertNull(server.get(path));
    }

    @Test
    public void eventDeletedOnTheServerLeavesTheMonthAfterTheNextSync() throws Exception {
        String calendar = new CalendarDao().getDefaultCalendar().path;
        // a day the other tests leave free, so the event is not hidden behind a "+N"
        String day = CalendarDate.now().setDayOfMonth(3).format("yyyyMMdd");
        server.putResource(calendar, "retro.ics", ics("retro", "Retro", day + "T120000", day + "T130000"));
        SyncManager.getInstance().startManualSync();
        waitForSync();
        assertNotNull(new EventDao().findByPath(calendar + "retro.ics"));
        // The month view redraws after the sync, so the test waits for the text before asserting;
        // the message prints all drawn texts.
        WELoginTestSupport.waitFor(() -> drawnMonth(main).texts.contains("Retro"));
        assertTrue(drawnMonth(main).texts.toString(), drawnMonth(main).texts.contains("Retro"));

        // Only the server copy is removed; the local event goes away with the next sync.
        server.deleteResource(calendar + "retro.ics");
        SyncManager.getInstance().startManualSync();
        waitForSync();

        assertNull(new EventDao().findByPath(calendar + "retro.ics"));
        WELoginTestSupport.waitFor(() -> !drawnMonth(main).texts.contains("Retro"));
        assertFalse(drawnMonth(main).texts.toString(), drawnMonth(main).texts.contains("Retro"));
    }

    @Test
    public void syncRowOfTheSettingsBringsTheServersChanges() throws Exception {
        String calendar = new CalendarDao().getDefaultCalendar().path;
        server.putResource(calendar, "review.ics", ics("review", "Code review", "20261215T100000", "20261215T110000"));
        SettingViewActivity settings = Robolectric.buildActivity(SettingViewActivity.class).setup().get();

        // The click starts the same sync the app runs, and waitForSync lets it finish before the
        // DAO is read.
        settings.findViewById(R.id.setting_sync_button).performClick();
        waitForSync();

        assertEquals("Code review", new EventDao().findByPath(calendar + "review.ics").content);
        // Closes the settings activity built for this test.
        settings.finish();
    }

    @Test
    public void pushMessageOfAnInvitationStartsASync() throws Exception {
        String calendar = new CalendarDao().getDefaultCalendar().path;
        server.putResource(calendar, "invite.ics", ics("invite", "Planning invite", "20261216T100000", "20261216T110000"));
        Bundle message = new Bundle();
        message.putString("uid", "invite");
        message.putString("summary", "Planning invite");
        message.putString("nType", "ai");
        // The push payload travels as the "gcm_bundle" extra of this RECEIVE intent, addressed to
        // the push service by class name.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        push.putExtra("gcm_bundle", message);
        push.setClassName(main, NPushIntentService.class.getName());

        // the system hands the message to the push service, which works it off its own thread
        Robolectric.buildService(NPushIntentService.class, push).create().startCommand(0, 1);
        // Polls for at most 200 × 50 ms, ten seconds, for the sync the push started to store the
        // event; then waits for that sync to finish.
        for (int i = 0; i < 200 && new EventDao().findByPath(calendar + "invite.ics") == null; i++) {
            Thread.sleep(50);
        }
        waitForSync();

        assertEquals("Planning invite", new EventDao().findByPath(calendar + "invite.ics").content);
    }

    @Test
    public void refusedSessionEndsSyncWithoutAuth() {
        // The server demands a Cookie value the app does not send, so every request is refused and
        // sync ends with FAIL_AUTH.
        server.requireAuth("Cookie", "not-the-session");
        assertEquals(SyncResult.FAIL_AUTH, new SyncClient().sync(SyncTrigger.MANUAL));
    }

    @Test
    public void serverErrorFailsSync() {
        server.setFailStatus(500);
        assertEquals(SyncResult.FAIL, new SyncClient().sync(SyncTrigger.MANUAL));
        // Requests in the log show the sync reached the server and failed on the 500 reply.
        assertTrue(server.log.size() > 0);
    }
}

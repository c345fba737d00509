package com.nhn.android.calendar.sync2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.nhn.android.calendar.AppTestSupport;
import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.config.AppConfig;
import com.nhn.android.calendar.dao.CalendarDao;
import com.nhn.android.calendar.data.SyncClient;
import com.nhn.android.calendar.model.CalendarEntity;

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

    @Test
    public void firstSyncListsTheCalendarMadeOnTheServer() {
        String team = server.addCalendar(user, "team", "Team", "normal");

        new SyncClient().sync(SyncTrigger.MANUAL);

        CalendarEntity calendar = new CalendarDao().getCalendarByPath(team);
        assertNotNull(calendar);
        assertEquals("Team", calendar.name);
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

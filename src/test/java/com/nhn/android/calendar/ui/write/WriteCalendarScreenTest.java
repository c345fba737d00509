package com.nhn.android.calendar.ui.write;

import static com.nhn.android.calendar.ui.write.WriteEventScreenTest.click;
import static com.nhn.android.calendar.ui.write.WriteEventScreenTest.nextStarted;
import static com.nhn.android.calendar.ui.write.WriteEventScreenTest.type;
import static com.nhn.android.calendar.ui.write.WriteEventScreenTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.nhn.android.calendar.ActivityLauncher;
import com.nhn.android.calendar.AppTestSupport;
import com.nhn.android.calendar.MainActivity;
import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.config.AppConfig;
import com.nhn.android.calendar.dao.CalendarDao;
import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.works.calendar.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.CalDavServer;

/**
 * The calendar write screen, started through the launcher's CALENDAR write type after sign-in and
 * the first sync, saved and read back from the calendar store.
 */
@RunWith(RobolectricTestRunner.class)
public class WriteCalendarScreenTest {

    private static final String HOST = "caldav.calendar.example";
    private CalDavServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        WriteEventScreenTest.freshStore();
        server = new CalDavServer().startOn(HOST);
        AppConfig.caldavHost = HOST;
        main = AppTestSupport.startSignedIn().get();
        server.ensureUser(AuthManager.getAuth().getUserId());
        WriteEventScreenTest.firstSync();
        AppTestSupport.idle();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void newCalendarIsSavedWithItsName() throws Exception {
        ActivityLauncher.startWriteActivity(main, ActivityLauncher.WriteActivityType.CALENDAR, new Intent());
        final Activity write = Robolectric.buildActivity(WriteCalendarActivity.class,
                nextStarted(main, WriteCalendarActivity.class)).setup().get();
        AppTestSupport.idle();
        // a new calendar: the default alarms shown, not shared
        assertTrue(AppTestSupport.shownTexts(write).toString(),
                AppTestSupport.shownTexts(write).contains(write.getString(R.string.calendar_not_shared)));
        type(write, R.id.write_content, "Book club");
        for (int i = 0; i < 3 && !write.isFinishing(); i++) {
            click(write, R.id.write_add);
            waitFor(write::isFinishing);
        }
        assertTrue(ShadowToast.getTextOfLatestToast() + "", write.isFinishing());
        CalendarEntity saved = null;
        for (CalendarEntity calendar : new CalendarDao().getCalendars()) {
            if ("Book club".equals(calendar.name)) {
                saved = calendar;
            }
        }
        assertNotNull(saved);
        assertTrue(saved.color > 0);
        assertEquals(false, saved.shared);
    }
}

package com.nhn.android.calendar.ui.write;

import static com.nhn.android.calendar.ui.write.WriteEventScreenTest.click;
import static com.nhn.android.calendar.ui.write.WriteEventScreenTest.nextStarted;
import static com.nhn.android.calendar.ui.write.WriteEventScreenTest.type;
import static com.nhn.android.calendar.ui.write.WriteEventScreenTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.nhn.android.calendar.AppTestSupport;
import com.nhn.android.calendar.MainActivity;
import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.event.CalendarCategory;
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
 * The timetable and subject write screens, reached from the timetable view of the main screen
 * after sign-in and the first sync.
 */
@RunWith(RobolectricTestRunner.class)
public class WriteTimetableScreenTest {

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

    private static int timetables(String name) {
        int count = 0;
        for (CalendarEntity calendar : new CalendarDao().getTimetableCalendars()) {
            if (name.equals(calendar.name)) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void timetableWrittenFromTheTimetableViewIsStoredAsItsCalendar() throws Exception {
        // what the timetable view's "university" button runs
        WriteTimetableActivity.startTimetable(main, CalendarCategory.UNIVERSITY);
        AppTestSupport.idle();
        final Activity write = Robolectric.buildActivity(WriteTimetableActivity.class,
                nextStarted(main, WriteTimetableActivity.class)).setup().get();
        AppTestSupport.idle();
        type(write, R.id.write_content, "Spring term");
        for (int i = 0; i < 3 && !write.isFinishing(); i++) {
            click(write, R.id.write_add);
            waitFor(write::isFinishing);
        }
        assertTrue(ShadowToast.getTextOfLatestToast() + "", write.isFinishing());
        assertEquals(1, timetables("Spring term"));

    }
}

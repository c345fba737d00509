/*
 * Runs ShareUrlTask against the CalDavStandIn server after a first sync has brought in one event,
 * passing the event's local id as the task argument. The test then checks both the URL the
 * callback receives and the property the server stored on the resource. The callback writes a
 * one-element array that stays null until onResult or onCancel runs, so waiting for a non-null
 * value covers both outcomes.
 */
package com.nhn.android.calendar.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nhn.android.calendar.MainActivity;
import com.nhn.android.calendar.AppTestSupport;
import com.nhn.android.calendar.dao.CalendarDao;
import com.nhn.android.calendar.dao.EventDao;
import com.nhn.android.calendar.sync2.CalendarSyncTest;
import com.nhn.android.welogin.WELoginTestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.CalDavServer;

/**
 * The share-URL job: the calendar server makes the short URL of an event the first sync brought.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareUrlTaskTest {

    @Rule
    public final AppTestSupport.CalDavStandIn server = new AppTestSupport.CalDavStandIn();

    @Test
    public void scheduleUrlIsTheShortUrlTheServerMade() throws Exception {
        String calendar = server.ensureUser(AppTestSupport.USER) + "calendar/default/";
        server.putResource(calendar, "party.ics", CalendarSyncTest.ics("party", "Year-end party", "20261218T190000", "20261218T210000"));
        MainActivity main = AppTestSupport.startWithFirstSync();
        // The task takes the local id as a string, not the server path.
        long eventId = new EventDao().findByPath(calendar + "party.ics").localId;

        // An array lets the anonymous callback write the result, and null means no callback has
        // run yet.
        final String[] result = new String[1];
        new ShareUrlTask(main, ShareUrlTask.UrlType.GET_SCHEDULE_URL, new ShareUrlTask.Callback() {
            @Override
            public void onCancel() {
                result[0] = "";
            }

            @Override
            public void onResult(String url) {
                result[0] = url;
            }
        }).execute(String.valueOf(eventId));
        // onCancel's empty string also ends this wait, so a cancelled task fails on the prefix
        // assertion instead of timing out here.
        WELoginTestSupport.waitFor(() -> result[0] != null);

        assertTrue(String.valueOf(result[0]), String.valueOf(result[0]).startsWith("https://calendar.example/s/"));
        // the server keeps the URL it made: asked again, it answers the same
        assertEquals(result[0], server.get(calendar + "party.ics").props.get("{" + CalDavServer.NS + "}schedule-shorturl"));
    }
}

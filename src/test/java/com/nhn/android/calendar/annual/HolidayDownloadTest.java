/*
 * Checks holiday download against a stub calendar server on the app's calendar host. With the
 * device zone set to Seoul, the app's start triggers a holiday update service. The test runs that
 * service itself and waits until the server's update stamp is stored for "KOR". It then checks
 * both the stored events and the day-status cache. A time-zone-change broadcast must start the
 * update again and pick up a newly added holiday. tearDown undoes the host, zone and static-cache
 * changes so that later tests start clean.
 */
package com.nhn.android.calendar.annual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.nhn.android.calendar.AppTestSupport;
import com.nhn.android.calendar.CalendarApp;
import com.nhn.android.calendar.common.PreferenceStore;
import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.dao.AnnualEventDao;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.model.AnnualEvent;
import com.nhn.android.calendar.schedule2.HolidayInfo;
import com.nhn.android.calendar.service.AnnualEventUpdaterService;
import com.nhn.android.welogin.WELoginTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.TimeZone;

import stubserver.HolidayServer;
import stubserver.LoopbackHosts;

/**
 * At the app's start, and again when the device's time zone changes, the app downloads the
 * holidays of the zone's country from the calendar server and the month view marks them.
 */
@RunWith(RobolectricTestRunner.class)
public class HolidayDownloadTest {

    /**
     * Set only once the stub server's host is registered, so tearDown unregisters it just then.
     */
    private String host;
    private TimeZone previous;
    /**
     * Captured when the test instance is created, before the test changes the default zone.
     */
    private TimeZone device = TimeZone.getDefault();

    @After
    public void tearDown() {
        if (host != null) {
            LoopbackHosts.unregister(host);
        }
        if (previous != null) {
            TimeZoneManager.getInstance().setTimeZone(previous);
        }
        TimeZone.setDefault(device);
        // the year cache is static: later tests start without these holidays
        DayScheduleCache.clearCache();
    }

    @Test
    public void holidaysDownloadAtStartAndAgainWhenTheTimeZoneChanges() throws Exception {
        previous = TimeZoneManager.getInstance().getTimeZone();
        // Seoul becomes the device zone before start; every later lookup in the test uses the
        // country code "KOR".
        TimeZone.setDefault(TimeZoneManager.SEOUL_ZONE);
        AppTestSupport.startSignedIn();
        host = CalendarApp.getEnvironment().getCalendarHost();
        HolidayServer server = HolidayServer.start(host);
        // Its last argument is the update stamp that runHolidayUpdate waits to see stored.
        server.add("KOR", "2026-12-25", "holiday", "Christmas", "20261201000000");

        // the app's start checks the holidays against the server's last update
        runHolidayUpdate("20261201000000");
        // The month argument is zero-based: 11 here is December, matching the server's
        // "2026-12-25".
        CalendarDate christmas = new CalendarDate(2026, 11, 25);
        List<AnnualEvent> stored = new AnnualEventDao().findAnnualEvents("KOR", christmas, christmas);
        assertEquals(1, stored.size());
        assertEquals("Christmas", stored.get(0).eventName);
        HolidayInfo day = DayScheduleCache.getDayStatusFor(christmas);
        assertTrue(day.isHoliday);
        assertEquals("Christmas", day.annualEvent);
        // The 24th is not yet a holiday, so the later check shows the second download added it.
        assertFalse(DayScheduleCache.getDayStatusFor(new CalendarDate(2026, 11, 24)).isHoliday);

        // a time zone change downloads them again
        server.add("KOR", "2026-12-24", "holiday", "Christmas Eve", "20261210000000");
        // Clears the update started at launch, so the next lookup finds the one the broadcast
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        // Lets the broadcast be delivered and the update service be started.
        AppTestSupport.idle();
        runHolidayUpdate("20261210000000");
        assertEquals("Christmas Eve", DayScheduleCache.getDayStatusFor(new CalendarDate(2026, 11, 24)).annualEvent);
    }

    /** Runs the holiday update the app started, as the host would, until it keeps the stamp. */
    private static void runHolidayUpdate(String stamp) throws Exception {
        // The started intent of the update service; null means the app started none.
        Intent started = AppTestSupport.startedService(AnnualEventUpdaterService.class);
        assertNotNull("no holiday update started", started);
        // Runs the intent service's work directly on the test thread with the intent the app used.
        Robolectric.buildIntentService(AnnualEventUpdaterService.class, started).create().handleIntent();
        // the download ends on the main thread by keeping the server's stamp
        WELoginTestSupport.waitFor(() -> stamp.equals(PreferenceStore.getHolidayDownloadYn("KOR")));
        assertEquals(stamp, PreferenceStore.getHolidayDownloadYn("KOR"));
    }
}

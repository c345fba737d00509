/*
 * Checks the week's weather that the calendar views show. Each test seeds the WeatherServer with
 * forecasts keyed by region code and day, starts WeatherUpdater, and waits until the server has
 * seen a request and the local weather-change broadcast has arrived. The receiver registered in
 * setUp counts those broadcasts, and WeatherUpdater is reset first so that each test starts with
 * no forecast held. Results are read back from both WeatherManager and WeatherUpdater as
 * temperatures and as the drawable picked for day and night. They are also read from the number of
 * bitmaps the month view draws.
 */
package com.nhn.android.calendar.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.nhn.android.calendar.AppTestSupport;
import com.nhn.android.calendar.MainActivity;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.sync3.SyncActions;
import com.nhn.android.calendar.ui.setting.SettingViewActivity;
import com.nhn.android.welogin.WELoginTestSupport;
import com.nhn.android.works.calendar.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import stubserver.WeatherServer;

/**
 * The weather the month and day views show: the week's forecast of the user's region, loaded from
 * the weather server.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherUpdaterTest {

    private WeatherServer server;
    /**
     * Number of change broadcasts since setUp; each test instance has its own counter starting at
     * zero.
     */
    private final AtomicInteger changes = new AtomicInteger();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            changes.incrementAndGet();
        }
    };

    @Before
    public void setUp() {
        server = WeatherServer.start();
        // Drops the forecast the updater holds, so a load from an earlier test can neither satisfy
        // this one nor stop its request.
        WeatherUpdater.getInstance().reset();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .registerReceiver(receiver, new IntentFilter(SyncActions.ACTION_CHANGE_WEATHER));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String key(CalendarDate date) {
        // The day key as the server stores it: a four-digit year, then a two-digit month and day,
        // with the month from getMonth raised by one before padding.
        return String.format("%04d%02d%02d", date.getYear(), date.getMonth() + 1, date.getDayOfMonth());
    }

    private void waitForLoad(int requestsBefore) throws InterruptedException {
        // Polls for up to ten seconds until a request has reached the server and a change
        // broadcast has come. A timeout ends the loop without failing, so the asserts report the
        // problem.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && (server.getRequestCount() == requestsBefore || changes.get() == 0)) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Once the condition holds, a short pause and a last idle let results that are posted late
        // reach the main thread before the test reads them.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void forecastGivesIconsAndTemperaturesOfEachDay() throws Exception {
        CalendarDate today = CalendarDate.now();
        CalendarDate tomorrow = today.plusDays(1);
        // Today is sunny by day and by night, yet the night half is expected to get the
        // clear-night drawable and not the sunny one.
        server.put(WeatherUpdater.getRegionCode(), key(today), -3, 5, "SUNNY", "SUNNY");
        server.put(WeatherUpdater.getRegionCode(), key(tomorrow), 2, 9, "CLOUDY", "RAIN");

        int before = server.getRequestCount();
        WeatherUpdater.getInstance().start();
        waitForLoad(before);

        // Exactly one broadcast, which means the week was loaded once.
        assertEquals(1, changes.get());
        WeatherInfo first = WeatherManager.getInstance().getWeather(today);
        assertNotNull(first);
        assertEquals(-3, first.minTemp);
        assertEquals(5, first.maxTemp);
        assertEquals(R.drawable.weather_sunny, first.dayIconRes);
        assertEquals(R.drawable.weather_night_clear, first.nightIconRes);
        // Tomorrow's day and night states map to separate icons, so each half of the day is
        // checked on its own.
        DayTheme second = WeatherUpdater.getInstance().getWeather(tomorrow);
        assertEquals(R.drawable.weather_cloudy, second.dayIconRes);
        assertEquals(R.drawable.weather_rain, second.nightIconRes);
        // a day the forecast does not cover has no weather
        assertNull(WeatherUpdater.getInstance().getWeather(today.plusDays(20)));

        // a second start within the hour keeps the forecast and asks nothing
        int requests = server.getRequestCount();
        WeatherUpdater.getInstance().start();
        // The idle lets any request that the second start might post go out before the counts are
        // compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(requests, server.getRequestCount());
    }

    @Test
    public void monthShowsTheWeatherOnceLocationIsTurnedOn() throws Exception {
        server.put(WeatherUpdater.getRegionCode(), key(CalendarDate.now()), -3, 5, "SUNNY", "SUNNY");
        MainActivity main = AppTestSupport.startSignedIn().get();
        // Bitmaps drawn in the month before location is turned on; a weather icon adds to this
        // count later.
        int iconsBefore = AppTestSupport.drawnMonth(main).bitmaps;

        // the settings' location row turned on, the location permission granted
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The settings screen is started for a result, so its intent is taken from the main
        // activity and the screen is built by hand.
        main.findViewById(R.id.setting).performClick();
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        SettingViewActivity settings = Robolectric.buildActivity(SettingViewActivity.class, started).setup().get();
        int before = server.getRequestCount();
        // With the permission already granted, turning the location row on should cause exactly
        // one weather load.
        settings.findViewById(R.id.setting_location_gps_container).performClick();
        waitForLoad(before);

        assertEquals(before + 1, server.getRequestCount());
        // today's weather icon is drawn in the month
        WELoginTestSupport.waitFor(() -> AppTestSupport.drawnMonth(main).bitmaps > iconsBefore);
        assertTrue(AppTestSupport.drawnMonth(main).bitmaps > iconsBefore);
    }

    @Test
    public void unreachableServerLeavesNoWeather() throws Exception {
        // With the server stopped, no request can reach it, so the request count must stay where
        // it is.
        server.stop();
        int before = server.getRequestCount();
        WeatherUpdater.getInstance().start();
        // There is no condition to wait on, so the looper is pumped for a fixed three seconds to
        // give any callback time to run.
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(before, server.getRequestCount());
        // A failed load must neither announce a change nor leave weather for today.
        assertEquals(0, changes.get());
        assertNull(WeatherUpdater.getInstance().getWeather(CalendarDate.now()));
    }
}

/*
 * Sends boot, package-replaced and time zone changed broadcasts to the application and checks what
 * the manifest's receivers do with them. After each broadcast the main looper is idled so
 * receivers run. The test then looks at the services they started, the preferences they wrote or
 * the time zone the manager now holds. nextService consumes Robolectric's queue of started
 * services, so each test asks for the services it expects in order.
 */
package com.nhn.android.calendar.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.nhn.android.calendar.AppTestSupport;
import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.service.AnnualEventUpdaterService;
import com.nhn.android.calendar.sync3.SyncActions;
import com.nhn.android.calendar.ui.widget.WidgetUpdateService;
import com.nhn.android.calendar.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

/**
 * Boot, app update and time zone change broadcasts reach the manifest's receivers.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemBroadcastTest {

    /**
     * Pops started services until one whose component class is the given type. Services skipped
     * along the way are consumed and lost. Returns null when the queue runs out, or for intents
     * with no component.
     */
    private static Intent nextService(Application app, Class<?> type) {
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void bootAsksForAWidgetUpdate() {
        Application app = RuntimeEnvironment.getApplication();
        // Any nonzero level works here; the assert at the end checks that boot reset it to 0.
        PreferenceUtils.putInt(app, "pref_widget_update_level", 3);

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        Intent update = nextService(app, WidgetUpdateService.class);
        assertNotNull(update);
        assertEquals(SyncActions.ACTION_REQUEST_WIDGET_UPDATE, update.getAction());
        assertEquals(0, PreferenceUtils.getInt(app, "pref_widget_update_level"));
    }

    @Test
    public void appUpdateAlsoMarksTheAppUpdated() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(nextService(app, WidgetUpdateService.class));
        // Beyond the widget update, a package replace also sets the "AppUpdated" flag.
        assertTrue(PreferenceUtils.getBoolean(app, "AppUpdated"));
    }

    @Test
    public void timeZoneChangeIsFollowedUnlessFixed() throws Exception {
        // The time zone test starts the app signed in before the broadcast is sent.
        AppTestSupport.startSignedIn().get();
        Application app = RuntimeEnvironment.getApplication();
        CalendarPrefs prefs = new CalendarPrefs();
        // The setting is "0" and the stored zone is Europe/Paris. The device default is then moved
        // to America/New_York, so the assert can tell which one the manager followed.
        prefs.setSetting(CalendarPrefs.FIXED_TIMEZONE, "0");
        prefs.setSetting(CalendarPrefs.TIMEZONE, "Europe/Paris");
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));

        app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();

        // The manager takes the new device zone, not the stored Europe/Paris, and the change also
        // starts the annual event updater.
        assertEquals("America/New_York", TimeZoneManager.getInstance().getTimeZone().getID());
        assertNotNull(nextService(app, AnnualEventUpdaterService.class));
    }
}

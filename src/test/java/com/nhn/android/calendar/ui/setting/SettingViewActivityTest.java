/*
 * Opens each settings page from the hub and checks what it stores in CalendarPrefs and what the
 * hub shows once the page closes. The error report screen is checked through the reports the log
 * collector sent, and the legal notice through its license text. open and back also check that the
 * hub's fragment container is shown while a page is open and hidden after back.
 */
package com.nhn.android.calendar.ui.setting;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nhn.android.calendar.AppTestSupport;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.minibrowser.MiniWebBrowser;
import com.nhn.android.works.calendar.R;
import com.nhncorp.nelo2.android.NeloLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen: each row opens its page, what the page sets is stored in the calendar
 * settings and read back by the hub when the page closes.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingViewActivityTest {

    /**
     * Runs the main looper's queued work, so the fragment transactions and dialogs a click posts
     * are in place.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment open(SettingViewActivity hub, int rowId, SettingType page) {
        hub.findViewById(rowId).performClick();
        idle();
        Fragment fragment = hub.getFragmentManager().findFragmentByTag(page.getTag());
        assertNotNull(fragment);
        assertEquals(View.VISIBLE, hub.findViewById(R.id.setting_fragment_container).getVisibility());
        return fragment;
    }

    /**
     * Closes a page with its back button; the hub's fragment container must then be GONE.
     */
    private static void back(SettingViewActivity hub, Fragment page) {
        page.getView().findViewById(R.id.setting_back).performClick();
        idle();
        assertEquals(View.GONE, hub.findViewById(R.id.setting_fragment_container).getVisibility());
    }

    private static String text(SettingViewActivity hub, int id) {
        return ((TextView) hub.findViewById(id)).getText().toString();
    }

    @Test
    public void alarmAndSyncPeriodPagesSetWhatTheHubShows() throws Exception {
        AppTestSupport.startSignedIn();
        // Built with no intent, unlike in SettingPagesTest, because nothing here depends on how
        // the hub was started.
        SettingViewActivity hub = Robolectric.buildActivity(SettingViewActivity.class).setup().get();
        CalendarPrefs prefs = new CalendarPrefs();
        assertEquals(hub.getString(R.string.on), text(hub, R.id.setting_alarm_on_off));

        // alarm: the receive row turns reminders off
        Fragment alarm = open(hub, R.id.setting_alarm_container, SettingType.ALARM);
        alarm.getView().findViewById(R.id.setting_receive_alarm_container).performClick();
        idle();
        // The receive row stores the alarm setting as "0".
        assertEquals("0", prefs.getSetting(CalendarPrefs.NOTI_ALARM));
        back(hub, alarm);
        // The hub label is refreshed from the stored setting once the page closes.
        assertEquals(hub.getString(R.string.off), text(hub, R.id.setting_alarm_on_off));

        // sync period: the second entry is one month
        Fragment sync = open(hub, R.id.setting_sync_period_container, SettingType.RECENT_SYNC);
        ListView cycles = (ListView) sync.getView().findViewById(R.id.setting_sync_duration_list);
        shadowOf(cycles).performItemClick(1);
        idle();
        // What is stored is the list entry's code, not its position: position 1 stores "5" and is
        // labelled 1 month.
        assertEquals("5", prefs.getSetting(CalendarPrefs.SYNC_DURATION));
        assertEquals("1 month", ((TextView) sync.getView().findViewById(R.id.setting_sync_duration_label)).getText().toString());
        back(hub, sync);

        // help: the error report row opens the report screen
        Fragment help = open(hub, R.id.setting_help_container, SettingType.HELP);
        // outside Korean only the error report row is offered
        assertEquals(Arrays.asList("Send error report"), AppTestSupport.shownTexts(help.getView()));
        help.getView().findViewById(R.id.setting_app_send_error_container).performClick();
        Intent report = shadowOf(hub).getNextStartedActivity();
        assertEquals(SettingSendErrorActivity.class.getName(), report.getComponent().getClassName());
    }

    @Test
    public void errorReportIsSentThroughTheLogCollector() throws Exception {
        AppTestSupport.startSignedIn();
        SettingSendErrorActivity screen = Robolectric.buildActivity(SettingSendErrorActivity.class).setup().get();
        // nothing to send until a text is written
        assertFalse(screen.findViewById(R.id.setting_send_error_button).isEnabled());
        ((EditText) screen.findViewById(R.id.setting_send_error_input)).setText("month view shows no events");
        assertTrue(screen.findViewById(R.id.setting_send_error_button).isEnabled());
        screen.findViewById(R.id.setting_send_error_button).performClick();
        idle();
        // Any of the sent reports may hold the text, so every report is checked and the results
        // are ORed together.
        boolean sent = false;
        for (String report : NeloLog.getSentReports()) {
            sent |= report.contains("month view shows no events");
        }
        assertTrue(sent);
    }

    @Test
    public void legalNoticeShowsTheLicenses() {
        SettingLegalNoticeActivity screen = Robolectric.buildActivity(SettingLegalNoticeActivity.class).setup().get();
        String license = ((TextView) screen.findViewById(R.id.preference_sub_license)).getText().toString();
        assertTrue(license.contains("Apache License 2.0"));
    }
}

/*
 * Checks that CalendarDelegatorActivity, reached through a VIEW link, a widget's explicit intent
 * or an outside insert request, finishes at once and starts the screen the request names. route
 * runs the delegator and returns the intent it started, and view first checks that the manifest
 * resolves the link to the delegator. For the editor cases, MainActivity is built from the routed
 * intent and the intent it starts is run in turn, following both hops. Most tests sign in first;
 * the last shows where a link goes when no one is signed in.
 */
package com.nhn.android.calendar.urlscheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.nhn.android.calendar.AppTestSupport;
import com.nhn.android.calendar.MainActivity;
import com.nhn.android.calendar.dao.CalendarDao;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.sync2.CalendarSyncTest;
import com.nhn.android.calendar.ui.setting.SettingViewActivity;
import com.nhn.android.calendar.ui.widget.AppUpdateDialogActivity;
import com.nhn.android.calendar.ui.write.WriteEventActivity;
import com.nhn.android.calendar.ui.write.WriteTodoActivity;
import com.nhn.android.works.calendar.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Deep links, widget clicks and outside insert requests reach the screen they name, through the
 * manifest's VIEW filter.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarDelegatorTest {

    /**
     * Used only by the tests that sign in with a sync or put events on the server.
     */
    @Rule
    public final AppTestSupport.CalDavStandIn server = new AppTestSupport.CalDavStandIn();

    private static Intent route(Intent intent) {
        // setup runs the delegator through create and resume; it has to finish itself rather than
        // show anything.
        CalendarDelegatorActivity delegator = Robolectric.buildActivity(CalendarDelegatorActivity.class, intent).setup().get();
        assertTrue(delegator.isFinishing());
        // The single intent the delegator started, or null when it started none, which would fail
        // at the caller's getComponent.
        return shadowOf(delegator).getNextStartedActivity();
    }

    private static Intent view(String uri) {
        // Builds the VIEW intent that a link click would send.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        Application app = RuntimeEnvironment.getApplication();
        // the system resolves the link through the manifest
        assertEquals(CalendarDelegatorActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // route targets the delegator class directly, so the resolve check above is what ties the
        // link to the manifest.
        return intent;
    }

    @Test
    public void settingsLinkOpensSettings() throws Exception {
        // Signs in without syncing; get creates the main activity the routes need.
        AppTestSupport.startSignedIn().get();
        Intent next = route(view("navercal://settings"));
        assertEquals(SettingViewActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void newerSchemeVersionOpensTheUpdateDialog() throws Exception {
        AppTestSupport.startSignedIn().get();
        // A scheme version above what the app accepts is expected to lead to the update dialog
        // rather than the schedule.
        Intent next = route(view("navercal://schedules?version=2&uid=abc"));
        assertEquals(AppUpdateDialogActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void locationAgreementLinkReturnsToTheMainScreen() throws Exception {
        AppTestSupport.startSignedIn().get();
        Intent next = route(view("navercal://location.agreement.is.need.force.location.update"));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // This link comes back to the main screen without the splash and with the forced location
        // update flag set.
        assertFalse(next.getBooleanExtra(MainActivity.EXTRA_IS_SHOW_SPLASH_KEY, true));
        assertTrue(next.getBooleanExtra(MainActivity.EXTRA_IS_NEED_FORCE_LOCATION_UPDATE_KEY, false));
    }

    @Test
    public void widgetWriteOpensTheEventEditorThroughTheMainScreen() throws Exception {
        AppTestSupport.startSignedIn().get();
        // Records a last sync time of now before routing the widget's request.
        new com.nhn.android.calendar.data.CalendarPrefs().setSetting(
                com.nhn.android.calendar.data.CalendarPrefs.LAST_SYNC_TIME, String.valueOf(System.currentTimeMillis()));
        Intent widget = new Intent();
        // An explicit component with no action, as a widget click sends; nothing is resolved
        // through the filter here.
        widget.setClassName(RuntimeEnvironment.getApplication(), CalendarDelegatorActivity.class.getName());
        widget.putExtra("WIDGET_MODE", "writeSchedule");
        widget.putExtra("widgetType", 0);

        Intent next = route(widget);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The delegator passes the target and write mode to the main screen as extras instead of
        // opening the editor itself.
        assertEquals("PLAN", next.getStringExtra("executeDelegateTarget"));
        assertTrue(next.getBooleanExtra("isWriteMode", false));
    }

    @Test
    public void insertRequestOpensTheEventEditorAtItsBeginTime() throws Exception {
        AppTestSupport.startSignedIn().get();
        new com.nhn.android.calendar.data.CalendarPrefs().setSetting(
                com.nhn.android.calendar.data.CalendarPrefs.LAST_SYNC_TIME, String.valueOf(System.currentTimeMillis()));
        // another app asks for a new event in three days at 09:00
        CalendarDate begin = CalendarDate.now().truncateToDay().addDays(3).setHour(9);
        Intent insert = new Intent(Intent.ACTION_INSERT);
        insert.setType("vnd.android.cursor.item/event");
        insert.putExtra("title", "Dentist");
        insert.putExtra("beginTime", begin.getMillis());
        insert.putExtra("endTime", begin.plusHours(1).getMillis());
        // The insert request resolves to the delegator by its event MIME type, like a link does.
        assertEquals(CalendarDelegatorActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(insert, 0).activityInfo.name);

        Intent next = route(insert);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // create alone is enough for the main screen to start the editor for the routed request.
        MainActivity shell = Robolectric.buildActivity(MainActivity.class, next).create().get();
        Intent write = shadowOf(shell).getNextStartedActivity();
        assertEquals(WriteEventActivity.class.getName(), write.getComponent().getClassName());
        WriteEventActivity screen = Robolectric.buildActivity(WriteEventActivity.class, write).setup().get();
        AppTestSupport.idle();
        // The editor shows the request's begin date; the time is checked with contains, so the
        // check holds whatever else the time text carries.
        assertEquals(begin.getDateText(), ((TextView) screen.findViewById(R.id.write_start_date_text)).getText().toString());
        String time = ((TextView) screen.findViewById(R.id.write_start_date_time_text)).getText().toString();
        assertTrue(time, time.contains("9:00"));
    }

    @Test
    public void titleTypedOverAnInsertRequestStaysWhenTheUserComesBack() throws Exception {
        AppTestSupport.startSynced(server);
        new com.nhn.android.calendar.data.CalendarPrefs().setSetting(
                com.nhn.android.calendar.data.CalendarPrefs.LAST_SYNC_TIME, String.valueOf(System.currentTimeMillis()));
        CalendarDate begin = CalendarDate.now().truncateToDay().addDays(3).setHour(9);
        Intent insert = new Intent(Intent.ACTION_INSERT);
        insert.setType("vnd.android.cursor.item/event");
        insert.putExtra("title", "Dentist");
        insert.putExtra("beginTime", begin.getMillis());
        insert.putExtra("endTime", begin.plusHours(1).getMillis());
        // The delegator's intent goes straight into the main screen, whose next started intent
        // opens the editor.
        MainActivity shell = Robolectric.buildActivity(MainActivity.class, route(insert)).create().get();
        ActivityController<WriteEventActivity> screen = Robolectric.buildActivity(WriteEventActivity.class,
                shadowOf(shell).getNextStartedActivity()).setup();
        AppTestSupport.idle();
        TextView title = (TextView) screen.get().findViewById(R.id.write_content);
        assertEquals("Dentist", title.getText().toString());
        // The user's edit, which the insert's title must not overwrite when the screen resumes.
        title.setText("Dentist, bring the x-rays");
        // the user switches to another app and back
        screen.pause().stop().restart().start().resume();
        AppTestSupport.idle();
        assertEquals("Dentist, bring the x-rays", title.getText().toString());
    }

    @Test
    public void todoTitleTypedOverATaskInsertRequestStaysWhenTheUserComesBack() throws Exception {
        AppTestSupport.startSynced(server);
        Intent insert = new Intent(Intent.ACTION_INSERT);
        insert.setType("vnd.android.cursor.item/event");
        insert.putExtra("type", "task");
        insert.putExtra("title", "Call the bank");
        MainActivity shell = Robolectric.buildActivity(MainActivity.class, route(insert)).create().get();
        ActivityController<WriteTodoActivity> screen = Robolectric.buildActivity(WriteTodoActivity.class,
                shadowOf(shell).getNextStartedActivity()).setup();
        AppTestSupport.idle();
        TextView title = (TextView) screen.get().findViewById(R.id.write_content);
        assertEquals("Call the bank", title.getText().toString());
        title.setText("Call the bank about the loan");
        // the user switches to another app and back
        screen.pause().stop().restart().start().resume();
        AppTestSupport.idle();
        assertEquals("Call the bank about the loan", title.getText().toString());
    }

    @Test
    public void scheduleAndAppointmentLinksOpenTheEventTheSyncBroughtDown() throws Exception {
        AppTestSupport.startSynced(server);
        // Today's date in compact form gives a 10:00 to 11:00 event today; it is put into the
        // default calendar, and the sync brings it down.
        String day = CalendarDate.now().formatPattern("yyyyMMdd");
        server.putResource(new CalendarDao().getDefaultCalendar().path, "link-1.ics",
                CalendarSyncTest.ics("link-1", "Design review", day + "T100000", day + "T110000"));
        AppTestSupport.sync();

        // Both hosts must route the same way, by the event's uid.
        for (String host : new String[] {"schedules", "appointments"}) {
            Intent next = route(view("navercal://" + host + "?uid=link-1"));
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("PLAN", next.getStringExtra("executeDelegateTarget"));
            // the main screen hands the link on to the event's screen, which shows the event
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            Intent write = shadowOf(main).getNextStartedActivity();
            assertEquals(WriteEventActivity.class.getName(), write.getComponent().getClassName());
            WriteEventActivity screen = Robolectric.buildActivity(WriteEventActivity.class, write).setup().get();
            AppTestSupport.idle();
            // The editor stays open only when it found the event by its uid, and then it shows the
            // event's title.
            assertFalse(host, screen.isFinishing());
            assertNotNull(host, AppTestSupport.findText(screen.getWindow().getDecorView(), "Design review"));
        }
    }

    @Test
    public void signedOutLinksOpenTheAppWithTheSplash() {
        // No sign-in here, so the delegator sends any link to the main screen with the splash
        // shown.
        Intent next = route(view("navercal://settings"));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(MainActivity.EXTRA_IS_SHOW_SPLASH_KEY, false));
    }
}

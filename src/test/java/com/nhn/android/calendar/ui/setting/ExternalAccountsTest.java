package com.nhn.android.calendar.ui.setting;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.app.DialogFragment;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.nhn.android.calendar.AppTestSupport;
import com.nhn.android.calendar.MainActivity;
import com.nhn.android.calendar.data.ExternalAccountManager;
import com.nhn.android.calendar.data.ScheduleService;
import com.nhn.android.calendar.data.SyncClient;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.importer.HolidayImporter;
import com.nhn.android.calendar.common.CalendarConstants;
import com.nhn.android.calendar.model.ExternalAccount;
import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.calendar.model.ScheduleEntity;
import com.nhn.android.calendar.notification.NotificationHelper;
import com.nhn.android.calendar.notification.NotificationReceiver;
import com.nhn.android.calendar.notification.type.NotificationType;
import com.nhn.android.calendar.sync2.SyncJob;
import com.nhn.android.calendar.schedule2.ScheduleDetail;
import com.nhn.android.calendar.sync2.SyncTrigger;
import com.nhn.android.calendar.sync2.SyncManager;
import com.nhn.android.calendar.sync2.CalendarSyncTest;
import com.nhn.android.calendar.ui.setting.externalaccount.AccountType;
import com.nhn.android.calendar.ui.setting.externalaccount.AuthType;
import com.nhn.android.calendar.ui.setting.externalaccount.DaumOAuthProvider;
import com.nhn.android.welogin.WELoginTestSupport;
import com.nhn.android.works.calendar.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import stubserver.OAuthServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The calendar accounts page of the settings: an account added through the provider's sign-in
 * page, listed, synced and removed.
 */
@RunWith(RobolectricTestRunner.class)
public class ExternalAccountsTest {

    /**
     * A JUnit rule, so each test gets its own wrapped instance. Tests add calendars and event
     * resources to it and use its request log both in failure messages and in the sync-all count.
     */
    @Rule
    public final AppTestSupport.CalDavStandIn server = new AppTestSupport.CalDavStandIn();
    /**
     * Set only inside openAccounts, so it stays null in any test that never opens the page; that
     * is why tearDown checks it.
     */
    private ActivityController<SettingViewActivity> settings;

    @After
    public void tearDown() {
        // closed as the user leaves it: its pages stop listening for account broadcasts
        if (settings != null) {
            settings.pause().stop().destroy();
        }
    }

    /**
     * setup() runs create, start and resume, so the hub's views exist before the container is
     * clicked. The idle lets the fragment transaction commit; without it findFragmentByTag returns
     * null and the assertion fails.
     */
    private Fragment openAccounts(MainActivity main) throws Exception {
        main.findViewById(R.id.setting).performClick();
        // The main screen starts settings for a result; its recorded intent is replayed into a
        // real controller, because Robolectric does not launch started activities by itself.
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        settings = Robolectric.buildActivity(SettingViewActivity.class, started).setup();
        SettingViewActivity hub = settings.get();
        hub.findViewById(R.id.setting_external_account_container).performClick();
        AppTestSupport.idle();
        Fragment page = hub.getFragmentManager().findFragmentByTag(SettingType.EXTERNAL_ACCOUNT.getTag());
        assertNotNull(page);
        return page;
    }

    /**
     * Each call builds a new ExternalAccountManager and reads the stored accounts again, so the
     * waits that poll this see adds and removals made in the background. The name must match
     * exactly.
     */
    private static boolean hasAccount(String name) {
        for (SyncJob account : new ExternalAccountManager().getAllAccountWrappers()) {
            if (name.equals(account.getRequest().accountName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each row is built anew from the adapter with getView(i, null, list) instead of being read
     * from ListView children, which may not be laid out. Rows without the email view are skipped,
     * and null comes back when nothing matches.
     */
    private static View rowOf(ListView list, String accountName) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View candidate = list.getAdapter().getView(i, null, list);
            TextView email = (TextView) candidate.findViewById(R.id.external_account_email);
            if (email != null && accountName.contentEquals(email.getText())) {
                return candidate;
            }
        }
        return null;
    }

    /** The reminder alarm set for the app's notification receiver, or null. */
    private static ShadowAlarmManager.ScheduledAlarm reminderAlarm() {
        // Walks every alarm the shadow AlarmManager recorded and returns the first one whose
        // PendingIntent targets NotificationReceiver, so alarms aimed at other receivers are
        // ignored.
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            // Implicit intents have no component, hence the null check before the class name is
            // compared.
            if (fired.getComponent() != null && NotificationReceiver.class.getName().equals(fired.getComponent().getClassName())) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void accountAddedThroughSignInIsListedSyncedAndRemoved() throws Exception {
        // The stub token endpoint will trade the code sent back in the redirect below for this
        // account name.
        OAuthServer.start().grant("code-42", "lee@mail.example");
        // the account's calendar on its server holds an event reminded 10 minutes before
        CalendarDate start = CalendarDate.now().plusHours(2);
        // This is the iCalendar UTC date-time form. The US locale keeps the digits ASCII whatever
        // the default locale is, and the UTC zone matches the trailing Z.
        SimpleDateFormat utc = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // DTEND is the start plus 3,600,000 ms, so the event lasts one hour. TRIGGER:-PT10M places
        // the display alarm 10 minutes before DTSTART, which is the time the alarm assertion
        // checks.
        server.putResource(server.ensureGoogleUser("lee@mail.example"), "dentist.ics", "BEGIN:VCALENDAR\r\nVERSION:2.0\r\n"
                + "PRODID:-//stand-in//EN\r\nBEGIN:VEVENT\r\nUID:dentist\r\nDTSTAMP:20261201T000000Z\r\nDTSTART:"
                + utc.format(new Date(start.getTimeInMillis())) + "\r\nDTEND:" + utc.format(new Date(start.getTimeInMillis() + 3600000L))
                + "\r\nSUMMARY:Dentist\r\nBEGIN:VALARM\r\nACTION:DISPLAY\r\nDESCRIPTION:Dentist\r\nTRIGGER:-PT10M\r\n"
                + "END:VALARM\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n");
        MainActivity main = AppTestSupport.startSignedIn().get();
        Fragment page = openAccounts(main);
        View view = page.getView();
        ListView list = (ListView) view.findViewById(R.id.external_account_list);

        // the Google row opens the provider's sign-in page, which sends the browser back with a code
        view.findViewById(R.id.external_account_add_google_container).performClick();
        WebView web = (WebView) view.findViewById(R.id.webView);
        assertEquals(View.VISIBLE, web.getVisibility());
        String signIn = shadowOf(web).getLastLoadedUrl();
        // Robolectric loads no pages, so only the requested URL is checked: the authorization
        // endpoint asking for an authorization code.
        assertTrue(signIn, signIn.startsWith("https://accounts.google.com/o/oauth2/auth?response_type=code"));
        // The test calls the WebView client itself, as if the browser had finished loading the
        // redirect. The app then has to read code=code-42 from the query.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://localhost/oauth2callback?code=code-42");

        // the code is traded for tokens; the account is stored, listed and synced
        WELoginTestSupport.waitFor(() -> hasAccount("lee@mail.example"));
        assertTrue(hasAccount("lee@mail.example"));
        // The list text is checked only after syncing stops, once the account has been stored.
        WELoginTestSupport.waitFor(() -> !SyncManager.getInstance().isSyncing());
        assertTrue(AppTestSupport.shownTexts(page.getActivity()).contains("lee@mail.example"));

        // its calendar came down from its server: the event is in the month, its reminder set
        AppTestSupport.waitForSync();
        WELoginTestSupport.waitFor(() -> AppTestSupport.drawnMonth(main).texts.contains("Dentist"));
        assertTrue(server.log.toString(), AppTestSupport.drawnMonth(main).texts.contains("Dentist"));
        ShadowAlarmManager.ScheduledAlarm reminder = reminderAlarm();
        assertNotNull("no reminder alarm set", reminder);
        // Both sides are cut to whole seconds, so the milliseconds in now() do not matter. For
        // example, a start at 14:00:00.750 gives 13:50:00 on each side.
        assertEquals(start.plusMinutes(-10).getTimeInMillis() / 1000, reminder.getTriggerAtMs() / 1000);
        // Fires the alarm by hand: the saved intent of its PendingIntent is broadcast to
        // NotificationReceiver, and idle() runs the looper so the notification gets posted.
        RuntimeEnvironment.getApplication().sendBroadcast(shadowOf(reminder.operation).getSavedIntent());
        AppTestSupport.idle();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The SCHEDULE code is both the notification id and, through getNotificationTag, the
        // source of its tag, and the lookup needs both to match.
        int schedule = NotificationType.SCHEDULE.getCode();
        Notification notification = shadowOf(nm).getNotification(NotificationHelper.getNotificationTag(schedule), schedule);
        assertEquals("Dentist", notification.extras.getString(Notification.EXTRA_TITLE));

        // sync all: one more sync of the accounts
        int requests = server.log.size();
        view.findViewById(R.id.external_account_all_do_sync).performClick();
        WELoginTestSupport.waitFor(() -> server.log.size() > requests && !SyncManager.getInstance().isSyncing());
        assertTrue(server.log.size() > requests);

        // the row's remove button, then "remove" in the dialog
        rowOf(list, "lee@mail.example").findViewById(R.id.external_account_remove).performClick();
        AppTestSupport.idle();
        DialogFragment dialog = (DialogFragment) page.getFragmentManager().findFragmentByTag("AlertDialogFragment");
        // button1 is the button that confirms removal in this dialog.
        dialog.getView().findViewById(R.id.alert_dialog_button1).performClick();
        WELoginTestSupport.waitFor(() -> !hasAccount("lee@mail.example"));
        assertFalse(hasAccount("lee@mail.example"));
        // the list is redrawn on the UI thread once the removal in the background is done
        WELoginTestSupport.waitFor(() -> !AppTestSupport.shownTexts(page.getActivity()).contains("lee@mail.example"));
        assertTrue(!AppTestSupport.shownTexts(page.getActivity()).contains("lee@mail.example"));
    }

    @Test
    public void accountSignedInWithIdAndPasswordSyncsItsCalendar() throws Exception {
        // the stand-in answers as the account's server too
        String home = server.addCalendar("kim", "home", "Kim's days", "normal");
        // Day 5 of the current month, so the event falls in the month the main screen draws.
        String day = CalendarDate.now().setDayOfMonth(5).format("yyyyMMdd");
        server.putResource(home, "trip.ics", CalendarSyncTest.ics("trip", "Island trip", day + "T090000", day + "T180000"));
        // a stored id-and-password account whose sign-in failed: its row asks for the password again
        String name = "kim" + DaumOAuthProvider.DOMAIN_SUFFIX;
        ExternalAccount stored = new ExternalAccount();
        stored.accountName = name;
        stored.accountType = AccountType.DAUM;
        stored.authType = AuthType.AUTH_FAIL;
        stored.accountHost = CalendarConstants.DAUM_SYNC_HOST;
        stored.expireDatetime = new CalendarDate();
        MainActivity main = AppTestSupport.startSignedIn().get();
        // Added after the app has started but before the page opens, so the page's list already
        // includes it.
        new ExternalAccountManager().addAccount(stored);
        View view = openAccounts(main).getView();
        // Tapping the row itself, not its remove button, brings up the manual sign-in form inside
        // the same page view, which is why the inputs below are found from the page's view.
        rowOf((ListView) view.findViewById(R.id.external_account_list), name)
                .findViewById(R.id.external_account_list_row).performClick();
        AppTestSupport.idle();
        ((TextView) view.findViewById(R.id.setting_manual_login_id_input)).setText("kim");
        ((TextView) view.findViewById(R.id.setting_manual_login_pwd_input)).setText("secret");
        // Submitting the form; the idle and waitForSync let the sign-in and the sync that follows
        // it finish.
        view.findViewById(R.id.setting_confirm).performClick();
        AppTestSupport.idle();
        AppTestSupport.waitForSync();

        // the account's calendar came from its own home on the server: its event is in the month
        WELoginTestSupport.waitFor(() -> AppTestSupport.drawnMonth(main).texts.contains("Island trip"));
        assertTrue(server.log.toString(), AppTestSupport.drawnMonth(main).texts.contains("Island trip"));
    }

    @Test
    public void portalAccountAddedThroughSignInSyncsItsCalendar() throws Exception {
        // The instance is kept so that lastForm, the form fields of the last token request, can be
        // inspected below.
        OAuthServer oauth = OAuthServer.start();
        oauth.grant("code-7", "park@portal.example");
        String work = server.addCalendar("park@portal.example", "work", "Park's work", "normal");
        // Day 12 of the current month, so the drawn month holds the event.
        String day = CalendarDate.now().setDayOfMonth(12).format("yyyyMMdd");
        server.putResource(work, "review.ics", CalendarSyncTest.ics("review", "Design review", day + "T100000", day + "T110000"));
        MainActivity main = AppTestSupport.startSignedIn().get();
        View view = openAccounts(main).getView();

        // this build offers the portal's row; its sign-in page sends the browser back with a code
        View portal = view.findViewById(R.id.external_account_add_naver_container);
        assertEquals(View.VISIBLE, portal.getVisibility());
        portal.performClick();
        WebView web = (WebView) view.findViewById(R.id.webView);
        // The redirect path has its own segment after oauth2callback, and the code is the one
        // granted above.
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://localhost/oauth2callback/naver?code=code-7");
        WELoginTestSupport.waitFor(() -> hasAccount("park@portal.example"));
        // the app is a public client: its token request carries no client secret
        assertFalse(oauth.lastForm.toString(), oauth.lastForm.containsKey("client_secret"));
        AppTestSupport.waitForSync();

        // the account's calendar came from its home on its server: its event is in the month
        WELoginTestSupport.waitFor(() -> AppTestSupport.drawnMonth(main).texts.contains("Design review"));
        assertTrue(server.log.toString(), AppTestSupport.drawnMonth(main).texts.contains("Design review"));
    }

    /** The device's calendar store, holding one calendar with one event. */
    public static class DeviceCalendars extends ContentProvider {
        /**
         * 19 × 3,600,000 ms is 19 hours after that CalendarDate, so the event starts at 19:00, and
         * START + 7,200,000 ms makes it two hours long.
         */
        static final long START = new CalendarDate(2025, 3, 20).getTimeInMillis() + 19 * 3600000L;

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The path picks the table. For example, …/calendars returns the calendar list, while
            // …/events or any other path returns the event.
            if (uri.getPath().startsWith("/calendars")) {
                MatrixCursor calendars = new MatrixCursor(new String[] {"_id", "ownerAccount", "calendar_displayName"});
                calendars.addRow(new Object[] {3, "family@phone.example", "Family"});
                return calendars;
            }
            MatrixCursor events = new MatrixCursor(new String[] {"_id", "_sync_id", "calendar_id", "title", "description",
                    "eventLocation", "dtstart", "dtend", "duration", "allDay", "eventTimezone", "hasAlarm", "rrule",
                    "deleted", "original_sync_id", "originalInstanceTime"});
            // The event is not all-day, not deleted, has no alarm and no recurrence, and uses the
            // default time zone, so its imported start should equal START exactly.
            events.addRow(new Object[] {11, "s-11", 3, "Team dinner", null, "Downtown", START, START + 7200000L, null, 0,
                    TimeZone.getDefault().getID(), 0, null, 0, null, 0});
            return events;
        }
    }

    @Test
    public void backOnTheImportScreenReturnsToTheAccountList() throws Exception {
        // Registering the provider and granting both calendar permissions lets the import screen
        // list the device's calendar.
        Robolectric.setupContentProvider(DeviceCalendars.class, "com.android.calendar");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        Fragment page = openAccounts(AppTestSupport.startSignedIn().get());
        page.getView().findViewById(R.id.external_import_schedule_container).performClick();
        AppTestSupport.idle();
        View importScreen = page.getView().findViewById(R.id.external_child_fragment_container);
        // The import screen opens in the page's child container rather than as a new activity.
        assertEquals(View.VISIBLE, importScreen.getVisibility());

        importScreen.findViewById(R.id.setting_back).performClick();
        AppTestSupport.idle();
        // Back from the import screen only hides the child container; the account page stays
        // added.
        assertEquals(View.GONE, importScreen.getVisibility());
        assertTrue(page.isAdded());
    }

    @Test
    public void deviceCalendarIsImportedIntoAnAppCalendar() throws Exception {
        Robolectric.setupContentProvider(DeviceCalendars.class, "com.android.calendar");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        Fragment page = openAccounts(AppTestSupport.startSignedIn().get());
        new SyncClient().sync(SyncTrigger.MANUAL);
        View view = page.getView();

        view.findViewById(R.id.external_import_schedule_container).performClick();
        AppTestSupport.idle();
        ListView devices = (ListView) view.findViewById(R.id.setting_import_calendar_list);
        // DeviceCalendars offers exactly one calendar.
        assertEquals(1, devices.getAdapter().getCount());
        assertEquals("Family", ((TextView) view.findViewById(R.id.setting_import_calendar_text)).getText().toString());
        ListView own = (ListView) view.findViewById(R.id.setting_saved_calendar_list);
        // The import goes into whichever app calendar the saved-calendar list has checked.
        CalendarEntity target = (CalendarEntity) own.getAdapter().getItem(own.getCheckedItemPosition());

        // A count is taken first so the check below means exactly one new event, whatever the
        // calendar already held.
        int before = new ScheduleService().getSchedulesForCalendar(target.rowId).size();
        view.findViewById(R.id.setting_import_calendar_button).performClick();
        // The import is over once HolidayImporter reports it is no longer importing.
        WELoginTestSupport.waitFor(() -> !HolidayImporter.isImporting());
        List<ScheduleDetail> events = new ScheduleService().getSchedulesForCalendar(target.rowId);
        assertEquals(before + 1, events.size());
        ScheduleEntity imported = null;
        for (ScheduleDetail event : events) {
            // The imported event's title is held in the schedule's content field.
            if ("Team dinner".equals(event.getEventBundle().getSchedule().content)) {
                imported = event.getEventBundle().getSchedule();
            }
        }
        assertNotNull(imported);
        assertEquals(DeviceCalendars.START, imported.getStartDate().getTimeInMillis());
    }
}

/*
 * Opens the settings pages that SettingViewActivityTest does not cover, each reached from a
 * signed-in main screen's settings button. For each one it checks where the app reads the result:
 * the alarm choices in the notification a reminder raises, the pinned time zone in TimeZoneManager
 * and CalendarDate, the help rows and version upgrade in the intents they start. openSettings
 * keeps the settings controller so closeSettings can close it, open presses a row and finds its
 * page by tag, and dialogList finds the list in the shown list dialog. Settings and time zone
 * changed by a test are put back at its end, because they stay in the process after it.
 */
package com.nhn.android.calendar.ui.setting;

import android.app.Application;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nhn.android.calendar.AppTestSupport;
import com.nhn.android.calendar.MainActivity;
import com.nhn.android.calendar.common.PreferenceStore;
import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.minibrowser.MiniWebBrowser;
import com.nhn.android.calendar.notification.NotificationReceiver;
import com.nhn.android.calendar.notification.type.ActionType;
import com.nhn.android.calendar.notification.type.NotificationType;
import com.nhn.android.works.calendar.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings pages not covered by SettingViewActivityTest, each opened from the main screen's
 * settings button, and what each sets read back where the app reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingPagesTest {

    /**
     * Runs everything queued on the main looper, so fragment transactions and dialogs posted by a
     * click are in place before the next lookup.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ActivityController<SettingViewActivity> settings;

    @After
    public void closeSettings() {
        if (settings != null) {
            settings.pause().stop().destroy();
        }
    }

    /** The app started and signed in, and its settings button pressed: the settings screen. */
    private SettingViewActivity openSettings() throws Exception {
        MainActivity main = AppTestSupport.startSignedIn().get();
        main.findViewById(R.id.setting).performClick();
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        // Checks that the settings button really starts SettingViewActivity before building that
        // activity from the intent.
        assertEquals(SettingViewActivity.class.getName(), started.getComponent().getClassName());
        settings = Robolectric.buildActivity(SettingViewActivity.class, started).setup();
        return settings.get();
    }

    /**
     * Presses the hub row with rowId and returns the page fragment found under page's tag, failing
     * if it is absent.
     */
    private static Fragment open(SettingViewActivity hub, int rowId, SettingType page) {
        hub.findViewById(rowId).performClick();
        idle();
        Fragment fragment = hub.getFragmentManager().findFragmentByTag(page.getTag());
        assertNotNull(fragment);
        return fragment;
    }

    /**
     * List dialogs are found under the ListDialogFragment tag, and their choices are in
     * dialog_list.
     */
    private static ListView dialogList(SettingViewActivity hub) {
        DialogFragment dialog = (DialogFragment) hub.getFragmentManager().findFragmentByTag("ListDialogFragment");
        assertNotNull(dialog);
        return (ListView) dialog.getView().findViewById(R.id.dialog_list);
    }

    /** The device's media store, holding two notification sounds. */
    public static class DeviceSounds extends android.content.ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public String getType(android.net.Uri uri) { return null; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(android.net.Uri uri, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) { return 0; }
        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor sounds = new android.database.MatrixCursor(
                    new String[] {"_id", "title", "uri", "title_key"});
            if (uri.toString().startsWith(android.provider.MediaStore.Audio.Media.INTERNAL_CONTENT_URI.toString())) {
                sounds.addRow(new Object[] {1L, "Bell", android.provider.MediaStore.Audio.Media.INTERNAL_CONTENT_URI.toString(), "bell"});
                sounds.addRow(new Object[] {2L, "Chime", android.provider.MediaStore.Audio.Media.INTERNAL_CONTENT_URI.toString(), "chime"});
            }
            return sounds;
        }
    }

    @Test
    public void alarmChoicesAreWhatTheReminderUses() throws Exception {
        SettingViewActivity hub = openSettings();
        // Registered before the alarm page opens, so the sound list it queries is served by
        // DeviceSounds.
        Robolectric.setupContentProvider(DeviceSounds.class, "media");
        Fragment alarm = open(hub, R.id.setting_alarm_container, SettingType.ALARM);

        // popup off, vibration "never", the second sound of the list
        alarm.getView().findViewById(R.id.setting_popup_alarm_container).performClick();
        alarm.getView().findViewById(R.id.setting_vibration).performClick();
        idle();
        // Position 2 of the vibration dialog; the label must then read entry 2 of
        // noti_vibration_option.
        shadowOf(dialogList(hub)).performItemClick(2);
        idle();
        assertEquals(hub.getResources().getStringArray(R.array.noti_vibration_option)[2],
                ((TextView) alarm.getView().findViewById(R.id.setting_alarm_vibration_type)).getText().toString());
        alarm.getView().findViewById(R.id.setting_alarm_ringtone).performClick();
        idle();
        ListView sounds = dialogList(hub);
        // A click only selects the sound; the dialog's OK button confirms it before the setting is
        // read.
        shadowOf(sounds).performItemClick(1);
        ((DialogFragment) hub.getFragmentManager().findFragmentByTag("ListDialogFragment")).getView()
                .findViewById(R.id.dialog_list_button_ok).performClick();
        idle();
        String sound = new CalendarPrefs().getSetting(CalendarPrefs.NOTI_SOUND_URI);
        // The stored value ends in /2, the _id DeviceSounds gives Chime, the second of its rows.
        assertEquals(android.provider.MediaStore.Audio.Media.INTERNAL_CONTENT_URI + "/2", sound);

        // the reminder goes off: a notification with that sound, no vibration, no popup
        Application app = RuntimeEnvironment.getApplication();
        // Builds the intent a schedule alarm carries, with the extras NotificationReceiver reads,
        // and calls the receiver directly instead of waiting for an alarm.
        Intent reminder = new Intent(app, NotificationReceiver.class);
        reminder.putExtra("alarmKey", 7L);
        reminder.putExtra("alarmType", NotificationType.SCHEDULE.getCode());
        reminder.putExtra("alarmMethod", ActionType.ADD.toString());
        reminder.putExtra("alarmTicker", "Dentist");
        reminder.putExtra("alarmTitle", "Dentist");
        reminder.putExtra("alarmBody", "Dentist");
        new NotificationReceiver().onReceive(app, reminder);
        idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        // The notification's sound must be the URI stored above, compared as strings.
        assertEquals(sound, String.valueOf(notification.sound));
        // The DEFAULT_VIBRATE bit must be clear in defaults.
        assertEquals(0, notification.defaults & Notification.DEFAULT_VIBRATE);
        assertEquals(0, ShadowToast.shownToastCount());

        // the settings outlive the test in the process: back to the defaults
        CalendarPrefs prefs = new CalendarPrefs();
        for (CalendarPrefs.Setting setting : new CalendarPrefs.Setting[] {CalendarPrefs.NOTI_POPUP_ALARM,
                CalendarPrefs.NOTI_VIBRATION_TYPE, CalendarPrefs.NOTI_SOUND_URI}) {
            // Writes each changed setting's default back, so later tests start from the defaults.
            prefs.setSetting(setting, prefs.getSettingDefault(setting));
        }
        // Also clears this notification so it does not show up in what a later test reads.
        nm.cancelAll();
    }

    @Test
    public void pinnedTimeZoneIsTheAppsZone() throws Exception {
        SettingViewActivity hub = openSettings();
        TimeZone deviceZone = TimeZone.getDefault();
        try {
            pinTokyo(hub);
        } finally {
            // The device's zone, read before pinning, is restored here.
            TimeZoneManager.getInstance().setTimeZone(deviceZone);
            new CalendarPrefs().setSetting(CalendarPrefs.FIXED_TIMEZONE, "0");
        }
    }

    private static void pinTokyo(SettingViewActivity hub) {
        Fragment page = open(hub, R.id.setting_timezone_fix_container, SettingType.TIMEZONE_FIX);
        // Turns pinning on for the page, which is what shows the zone row checked next.
        page.getView().findViewById(R.id.setting_timezone_fix_container).performClick();
        idle();
        View zoneRow = page.getView().findViewById(R.id.setting_timezone_container);
        assertEquals(View.VISIBLE, zoneRow.getVisibility());

        // the zone row opens the search; a city typed, its row picked
        zoneRow.performClick();
        idle();
        ((EditText) hub.findViewById(R.id.write_timezone_edit)).setText("Tokyo");
        idle();
        ListView cities = (ListView) hub.findViewById(R.id.write_timezone_list);
        shadowOf(cities).performItemClick(1);
        idle();
        assertEquals("Asia/Tokyo", TimeZoneManager.getInstance().getTimeZone().getID());

        // The setting is stored as "1" once the page closes, the hub shows it as on, and
        // CalendarDate.now() is then in the pinned zone.
        page.getView().findViewById(R.id.setting_back).performClick();
        idle();
        assertEquals("1", new CalendarPrefs().getSetting(CalendarPrefs.FIXED_TIMEZONE));
        assertEquals(hub.getString(R.string.on), ((TextView) hub.findViewById(R.id.setting_timezone_fix_on_off)).getText().toString());
        assertEquals("Asia/Tokyo", CalendarDate.now().getTimeZone().getID());
    }

    @Test
    @Config(qualifiers = "ko-rKR")
    public void helpRowsOpenTheHelpPagesInTheBrowser() throws Exception {
        SettingViewActivity hub = openSettings();
        Fragment help = open(hub, R.id.setting_help_container, SettingType.HELP);
        assertEquals(Arrays.asList("Customer service", "Report a problem", "Send error report"),
                AppTestSupport.shownTexts(help.getView()));
        help.getView().findViewById(R.id.setting_calendar_customer_service_container).performClick();
        Intent page = shadowOf(hub).getNextStartedActivity();
        assertEquals(MiniWebBrowser.class.getName(), page.getComponent().getClassName());
        assertEquals(hub.getString(R.string.help_url) + "&lang=ko", page.getDataString());
        help.getView().findViewById(R.id.setting_report_error_container).performClick();
        page = shadowOf(hub).getNextStartedActivity();
        assertEquals(hub.getString(R.string.report_url), page.getDataString());
        // Building the browser from the recorded intent checks that it can start with that URL.
        Robolectric.buildActivity(MiniWebBrowser.class, page).setup();
    }

    @Test
    public void programInfoOffersTheNewerVersion() throws Exception {
        SettingViewActivity hub = openSettings();
        // the newer version the notice server announced, as the start-up notice check stores it
        PreferenceStore.setUpgradeVersion(PreferenceStore.getVersionCode() + 1, "9.9.9");
        Fragment info = open(hub, R.id.setting_program_info_container_for_works, SettingType.PROGRAM_INFO);
        assertEquals("Current version 1.0",
                ((TextView) info.getView().findViewById(R.id.setting_current_version)).getText().toString());
        Button upgrade = (Button) info.getView().findViewById(R.id.setting_recently_version);
        assertTrue(upgrade.isEnabled());
        assertEquals("Update to 9.9.9", upgrade.getText().toString());
        upgrade.performClick();
        Intent store = shadowOf(hub).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // the store's page of this app
        assertEquals("market://details?id=" + hub.getPackageName(), store.getDataString());
    }
}

/*
 * Drives the reminder path under Robolectric. saveEvent stores a calendar and a reminded event,
 * and a manual SyncTask sets the alarms. remindedEventNotification finds the alarm aimed at
 * NotificationReceiver, checks its trigger time, fires its intent and returns the posted
 * notification. Tests then inspect the notification's title, sound and toast, its content and
 * delete intents, the lock-screen dialog and the notification list, each expected to open
 * WriteEventActivity with the saved eventId. Other tests rewrite reminders through
 * ScheduleService.updateAlarms and check the trigger times after another sync.
 */
package com.nhn.android.calendar.notification;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;
import android.widget.ListView;
import android.widget.TextView;

import com.nhn.android.calendar.AppTestSupport;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.data.EventManager;
import com.nhn.android.calendar.data.NotificationDao;
import com.nhn.android.calendar.data.ScheduleService;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.event.TimedAlarm;
import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.calendar.model.EventAlarm;
import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.notification.type.NotificationType;
import com.nhn.android.calendar.sync2.SyncTask;
import com.nhn.android.calendar.sync2.SyncTrigger;
import com.nhn.android.calendar.ui.notification.NotificationDialogActivity;
import com.nhn.android.calendar.ui.notification.NotificationIntentActivity;
import com.nhn.android.calendar.ui.notification.NotificationListActivity;
import com.nhn.android.calendar.ui.write.WriteEventActivity;
import com.nhn.android.welogin.WELoginTestSupport;
import com.nhn.android.works.calendar.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A reminder of an event saved in the app is set after the sync and posts its notification when
 * the alarm goes off.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderAlarmTest {

    @Rule
    public final AppTestSupport.CalDavStandIn server = new AppTestSupport.CalDavStandIn();
    /**
     * Set by saveEvent's callers so tests can compare it with the eventId extra of the screen that
     * opens.
     */
    private long eventId;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.startSignedIn();
    }

    /** An event as the write screen saves one, in a calendar of an external (CalDAV) account. */
    private static long saveEvent(String title, CalendarDate start) {
        CalendarEntity calendar = new CalendarEntity();
        calendar.name = "My calendar";
        calendar.accountIdValue = 1;
        // insertEventRecord returns the new row id, which is written back so the reminded event is
        // saved into this calendar.
        calendar.rowId = new EventManager().insertEventRecord(calendar);
        return AppTestSupport.saveRemindedEvent(calendar.rowId, title, start);
    }

    /** Saves an event reminded 10 minutes before, syncs as the app does and fires the alarm set. */
    private Notification remindedEventNotification(String title, CalendarDate start) {
        Application app = RuntimeEnvironment.getApplication();
        eventId = saveEvent(title, start);

        // Alarms are set by the sync rather than by saving, so the alarm search below depends on
        // this run.
        new SyncTask(SyncTrigger.MANUAL).run();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm reminder = null;
        // Keeps the last alarm whose intent targets NotificationReceiver and ignores every other
        // scheduled alarm.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            if (fired.getComponent() != null && NotificationReceiver.class.getName().equals(fired.getComponent().getClassName())) {
                reminder = alarm;
            }
        }
        assertNotNull("no reminder alarm set", reminder);
        // Compared in whole seconds to drop sub-second differences; an event starting two hours
        // from now gives a trigger 110 minutes from now.
        assertEquals(start.plusMinutes(-10).getTimeInMillis() / 1000, reminder.getTriggerAtMs() / 1000);

        // Sends the saved intent as the alarm would, then idles so the receiver's work finishes
        // before the notification is read.
        app.sendBroadcast(shadowOf(reminder.operation).getSavedIntent());
        AppTestSupport.idle();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        int schedule = NotificationType.SCHEDULE.getCode();
        // The notification is looked up with the SCHEDULE type's code as both the tag source and
        // the id.
        Notification notification = shadowOf(nm).getNotification(NotificationHelper.getNotificationTag(schedule), schedule);
        assertNotNull("no reminder notification", notification);
        return notification;
    }

    @Test
    public void reminderSetAfterSyncPostsItsNotification() {
        CalendarPrefs prefs = new CalendarPrefs();
        // These settings must be in place before remindedEventNotification fires the alarm.
        prefs.setSetting(CalendarPrefs.NOTI_SOUND_URI, "content://media/internal/audio/media/7");
        prefs.setSetting(CalendarPrefs.NOTI_POPUP_ALARM, "1");

        Notification notification = remindedEventNotification("Eye exam", CalendarDate.now().plusHours(2));

        assertEquals("Eye exam", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(Uri.parse("content://media/internal/audio/media/7"), notification.sound);
        // the screen is on: the popup setting shows the toast as well
        TextView toastTitle = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.content);
        // The toast shows the title followed by the label for the 10-minute reminder.
        assertEquals("Eye exam (Alarm before 10m)", toastTitle.getText().toString());
    }

    @Test
    public void tappingTheNotificationOpensTheEvent() throws Exception {
        Notification notification = remindedEventNotification("Eye exam", CalendarDate.now().plusHours(2));

        // The tap intent starts NotificationIntentActivity, which is expected to forward to the
        // write screen and finish itself.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        NotificationIntentActivity activity = Robolectric.buildActivity(NotificationIntentActivity.class, tap).setup().get();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WriteEventActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(eventId, opened.getLongExtra("eventId", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void clearingTheNotificationMarksItRead() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Notification notification = remindedEventNotification("Eye exam", CalendarDate.now().plusHours(2));
        assertTrue(new NotificationDao().countAllNotifications() > 0);

        // Sends the delete intent as dismissing the notification would.
        app.sendBroadcast(shadowOf(notification.deleteIntent).getSavedIntent());
        // the records are cleared once the sign-in is confirmed again
        WELoginTestSupport.waitFor(() -> new NotificationDao().countAllNotifications() == 0);

        assertEquals(0, new NotificationDao().countAllNotifications());
    }

    @Test
    public void withTheScreenOffTheLockScreenDialogOpensTheEvent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new CalendarPrefs().setSetting(CalendarPrefs.NOTI_POPUP_ALARM, "1");
        // With the screen off, the popup setting is expected to start the dialog activity instead
        // of showing a toast.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).turnScreenOn(false);

        remindedEventNotification("Eye exam", CalendarDate.now().plusHours(2));

        // The dialog activity is started from the application, so it is read from the
        // application's started-activity queue.
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationDialogActivity.class.getName(), popup.getComponent().getClassName());
        NotificationDialogActivity activity = Robolectric.buildActivity(NotificationDialogActivity.class, popup).setup().get();
        // Idling lets the activity show its dialog before the latest dialog is looked up.
        AppTestSupport.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Eye exam (Alarm before 10m)", ((TextView) dialog.findViewById(R.id.noti_dialog_content)).getText().toString());

        // The detail button is expected to open the event and finish the dialog activity.
        dialog.findViewById(R.id.noti_dialog_detail_btn).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WriteEventActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(eventId, opened.getLongExtra("eventId", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notificationListShowsTheRemindedEventAndOpensIt() {
        remindedEventNotification("Eye exam", CalendarDate.now().plusHours(2));

        ActivityController<NotificationListActivity> controller = Robolectric.buildActivity(NotificationListActivity.class).setup();
        NotificationListActivity list = controller.get();
        ListView rows = (ListView) list.findViewById(R.id.notification_list);
        // populateItems lays out the adapter's rows, so child views exist for the search below.
        shadowOf(rows).populateItems();
        int dentist = -1;
        // Finds the row whose content text equals the title; the index stays -1 if no row matches.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if ("Eye exam".contentEquals(((TextView) rows.getChildAt(i).findViewById(R.id.notification_content)).getText())) {
                dentist = i;
            }
        }
        assertTrue("no row for the reminded event", dentist >= 0);

        shadowOf(rows).performItemClick(dentist);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(WriteEventActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(eventId, opened.getLongExtra("eventId", -1));
        // The activity is taken through pause, stop and destroy before the test ends.
        controller.pause().stop().destroy();
    }

    @Test
    public void reminderOfADayAndHoursBeforeIsSetThatEarly() {
        Application app = RuntimeEnvironment.getApplication();
        // Three days ahead, so a reminder 26 hours earlier is still in the future and gets an
        // alarm.
        CalendarDate start = CalendarDate.now().plusDays(3);
        eventId = saveEvent("Eye exam", start);

        // a reminder one day and two hours before, in the ISO form the goal alarms write
        EventBundle event = new ScheduleService().getScheduleDetail(eventId);
        EventAlarm reminder = new EventAlarm();
        // ISO 8601 duration of minus one day and two hours, that is 26 hours before the start.
        reminder.scheduleTime = "-P1DT2H";
        ArrayList<EventAlarm> reminders = new ArrayList<EventAlarm>();
        reminders.add(reminder);
        // The new list replaces the event's saved reminders, and the following sync sets alarms
        // from it.
        new ScheduleService().updateAlarms(event, reminders);
        new SyncTask(SyncTrigger.MANUAL).run();

        ArrayList<Long> triggers = new ArrayList<Long>();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            if (fired.getComponent() != null && NotificationReceiver.class.getName().equals(fired.getComponent().getClassName())) {
                triggers.add(alarm.getTriggerAtMs() / 1000);
            }
        }
        // Exactly one alarm is expected; a start at 15:00 three days from now gives a trigger at
        // 13:00 two days from now.
        assertEquals(java.util.Collections.singletonList(start.plusHours(-26).getTimeInMillis() / 1000), triggers);
    }

    @Test
    public void changedReminderReplacesTheAlarmAfterTheNextSync() {
        Application app = RuntimeEnvironment.getApplication();
        CalendarDate start = CalendarDate.now().plusHours(2);
        // The 10-minute alarm is set first, so the check below shows that it was replaced rather
        // than added to.
        remindedEventNotification("Eye exam", start);

        // the reminder is moved to 30 minutes before, as the event's reminder setting saves it
        EventBundle event = new ScheduleService().getScheduleDetail(eventId);
        EventAlarm reminder = new EventAlarm();
        reminder.scheduleTime = TimedAlarm.BEFORE_30M.getValue();
        ArrayList<EventAlarm> reminders = new ArrayList<EventAlarm>();
        reminders.add(reminder);
        new ScheduleService().updateAlarms(event, reminders);
        new SyncTask(SyncTrigger.MANUAL).run();

        ArrayList<Long> triggers = new ArrayList<Long>();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            if (fired.getComponent() != null && NotificationReceiver.class.getName().equals(fired.getComponent().getClassName())) {
                triggers.add(alarm.getTriggerAtMs() / 1000);
            }
        }
        // Only the 30-minute alarm may remain, so the earlier 10-minute one must be gone.
        assertEquals(java.util.Collections.singletonList(start.plusMinutes(-30).getTimeInMillis() / 1000), triggers);
    }

    @Test
    public void eleventhFixedTimeReminderLeavesTheUnmatchedOptionBlank() {
        eventId = saveEvent("Eye exam", CalendarDate.now().plusDays(3));
        // eleven reminders at fixed UTC times, as another CalDAV client may send them (past, so no alarm is set)
        EventBundle event = new ScheduleService().getScheduleDetail(eventId);
        ArrayList<EventAlarm> reminders = new ArrayList<EventAlarm>();
        // Days 10 to 20 inclusive give eleven reminders; every day number has two digits, so each
        // string stays a full UTC date-time.
        for (int day = 10; day <= 20; day++) {
            EventAlarm reminder = new EventAlarm();
            reminder.scheduleTime = "202001" + day + "T090000Z";
            reminders.add(reminder);
        }
        new ScheduleService().updateAlarms(event, reminders);
        // Reading the detail again loads the eleven saved reminders back, and this call must not
        // throw.
        new ScheduleService().getScheduleDetail(eventId);

        // a default reminder matching no preset is still saved blank by the calendar write screen
        assertEquals("", TimedAlarm.findByMillis("-PT7M").getValue());
    }
}

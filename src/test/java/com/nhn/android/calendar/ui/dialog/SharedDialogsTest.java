/*
 * Stores two events for today, a one-time Dentist and a daily, endless Gym. Each is opened from
 * the day list into the write screen, and its remove icon is clicked. For Gym, a
 * ListDialogFragment asks the scope before an AlertDialogFragment confirms, and Cancel there
 * leaves both events stored and the screen open. For Dentist no scope is asked; OK removes it and
 * finishes the screen, leaving Gym as the only stored event.
 */
package com.nhn.android.calendar.ui.dialog;

import static com.nhn.android.calendar.AppTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nhn.android.calendar.AppTestSupport;
import com.nhn.android.calendar.MainActivity;
import com.nhn.android.calendar.ui.month.ViewTestState;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.data.ScheduleService;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.event.RepeatType;
import com.nhn.android.calendar.event.RepeatFrequency;
import com.nhn.android.calendar.model.RepeatRule;
import com.nhn.android.calendar.model.ScheduleEntity;
import com.nhn.android.calendar.schedule.ScheduleItemView;
import com.nhn.android.calendar.sync3.SyncActions;
import com.nhn.android.calendar.ui.write.WriteEventActivity;
import com.nhn.android.works.calendar.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

/**
 * The shared list and alert dialogs as the event screen opened from the day list uses them: the
 * scope of a repeating event's removal, then the confirmation whose Cancel keeps the event and
 * whose OK removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedDialogsTest {

    /** Starts from an empty database and leaves none behind (see ViewTestState). */
    @Before
    @After
    public void resetState() throws Exception {
        ViewTestState.reset();
    }

    /**
     * Set by the test before openFromDayList, which taps and reads through it.
     */
    private MainActivity main;

    private Activity openFromDayList(String title) throws Exception {
        // Tapping today's cell in the month opens the day list fragment under the tag read below.
        AppTestSupport.tapDayInMonth(main, CalendarDate.now().truncateToDay());
        settle(10);
        View root = main.getFragmentManager().findFragmentByTag("daylistfragment").getView();
        // the day list loads in the background: looked at again until the event shows
        for (int attempt = 0; attempt < 50; attempt++, settle(1), Thread.sleep(100)) {
            for (int id : new int[]{R.id.day_list_view_first, R.id.day_list_view_second}) {
                ListView dayList = (ListView) root.findViewById(id);
                // Of the two lists, only the one at x 0 is searched; a list with no adapter yet is
                // skipped.
                if (dayList.getAdapter() == null || dayList.getX() != 0) {
                    continue;
                }
                for (int p = 0; p < dayList.getAdapter().getCount(); p++) {
                    Object item = dayList.getAdapter().getItem(p);
                    if (item instanceof ScheduleItemView && title.equals(((ScheduleItemView) item).getContent())) {
                        // Earlier starts are cleared so the next started activity is the one this
                        // click starts.
                        shadowOf(main).clearNextStartedActivities();
                        // The row's view is passed as null; the click goes by position only.
                        dayList.performItemClick(null, p, p);
                        Intent open = shadowOf(main).getNextStartedActivity();
                        Activity write = ViewTestState.open(Robolectric.buildActivity(WriteEventActivity.class, open).setup());
                        settle(10);
                        return write;
                    }
                }
            }
        }
        throw new AssertionError(title + " not in the day list");
    }

    private static java.util.List<String> dialogTexts(DialogFragment dialog) {
        return AppTestSupport.shownTexts(dialog.getDialog().getWindow().getDecorView());
    }

    @Test
    public void removeAsksTheScopeOfARepeatingEventAndConfirms() throws Exception {
        main = ViewTestState.open(AppTestSupport.startSignedIn());
        new CalendarPrefs().setSetting(CalendarPrefs.LAST_SYNC_TIME, String.valueOf(System.currentTimeMillis()));
        long calendarId = AppTestSupport.addDefaultCalendar();
        ScheduleService service = new ScheduleService();
        CalendarDate today = CalendarDate.now().truncateToDay();
        service.createSchedule("Dentist", today.copy().setHour(9), today.copy().setHour(10));
        ScheduleEntity gym = new ScheduleEntity();
        gym.calendarId = calendarId;
        gym.content = "Gym";
        gym.startTimezone = TimeZone.getDefault().getID();
        gym.endTimezone = gym.startTimezone;
        gym.startDate = today.copy().setHour(18);
        gym.endDate = today.copy().setHour(19);
        // REPEAT with a daily rule of cycle 1 and no end brings Gym back every day.
        gym.repeatCompositionType = RepeatType.REPEAT;
        RepeatRule daily = new RepeatRule();
        daily.repeatType = RepeatFrequency.DAILY;
        daily.repeatCycle = 1;
        daily.unlimitRepeat = true;
        service.insertScheduleWithDetails(gym, null, daily);
        // The change broadcast goes out after both events are stored and before the day list is
        // opened.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent(SyncActions.ACTION_CHANGE_SCHEDULE));
        settle(10);

        // a repeating event asks the scope in a list dialog first
        Activity write = openFromDayList("Gym");
        write.findViewById(R.id.write_remove_icon).performClick();
        settle(10);
        DialogFragment scopes = (DialogFragment) write.getFragmentManager().findFragmentByTag("ListDialogFragment");
        // The scope dialog's first shown text is its title.
        assertEquals(write.getString(R.string.remove_schedule), dialogTexts(scopes).get(0));
        assertTrue(dialogTexts(scopes).contains(write.getString(R.string.schedule_repeat_edit_all)));
        ListView list = (ListView) scopes.getDialog().findViewById(R.id.dialog_list);
        // The second scope is chosen by position.
        list.performItemClick(null, 1, 1);
        settle(10);
        // then the confirmation: its first button is Cancel and keeps the event
        DialogFragment confirm = (DialogFragment) write.getFragmentManager().findFragmentByTag("AlertDialogFragment");
        assertTrue(dialogTexts(confirm).toString(), dialogTexts(confirm).contains(write.getString(R.string.btn_remove_schedule)));
        // alert_dialog_button1 holds Cancel, as the assert shows; alert_dialog_button2 holds OK.
        TextView cancel = (TextView) confirm.getDialog().findViewById(R.id.alert_dialog_button1);
        assertEquals(write.getString(R.string.cancel), cancel.getText().toString());
        cancel.performClick();
        settle(10);
        assertNull(write.getFragmentManager().findFragmentByTag("AlertDialogFragment"));
        assertFalse(write.isFinishing());
        // Two stored events: the repeating Gym counts once, not once per day, and Cancel removed
        // nothing.
        assertEquals(2, service.getSchedulesForCalendar(calendarId).size());

        // a single event is confirmed at once: OK removes it and closes the screen
        write = openFromDayList("Dentist");
        write.findViewById(R.id.write_remove_icon).performClick();
        settle(10);
        // A single event gets no scope dialog; the confirmation comes straight away.
        assertNull(write.getFragmentManager().findFragmentByTag("ListDialogFragment"));
        confirm = (DialogFragment) write.getFragmentManager().findFragmentByTag("AlertDialogFragment");
        TextView ok = (TextView) confirm.getDialog().findViewById(R.id.alert_dialog_button2);
        assertEquals(write.getString(R.string.alert_dialog_ok), ok.getText().toString());
        ok.performClick();
        settle(10);
        assertTrue(write.isFinishing());
        // Only Gym remains.
        assertEquals(1, service.getSchedulesForCalendar(calendarId).size());
        assertEquals("Gym", service.getSchedulesForCalendar(calendarId).get(0).getSchedule().content);
    }
}

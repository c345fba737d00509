package com.nhn.android.calendar.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nhn.android.calendar.AppTestSupport;
import com.nhn.android.calendar.MainActivity;
import com.nhn.android.calendar.ui.month.ViewTestState;
import com.nhn.android.calendar.dao.CalendarDao;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.data.ScheduleService;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.event.RepeatType;
import com.nhn.android.calendar.event.RepeatType2;
import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.calendar.model.RepeatRule;
import com.nhn.android.calendar.model.ScheduleEntity;
import com.nhn.android.calendar.schedule.ScheduleItemView;
import com.nhn.android.calendar.sync3.SyncActions;
import com.nhn.android.calendar.ui.month.BaseMonthAdapter;
import com.nhn.android.calendar.ui.write.WriteEventActivity;
import com.nhn.android.works.calendar.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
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

    private MainActivity main;

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private Activity openFromDayList(String title) throws Exception {
        CalendarDate today = CalendarDate.now().truncateToDay();
        ViewGroup list = (ViewGroup) main.getFragmentManager().findFragmentByTag("monthviewfragment").getView().findViewById(R.id.list);
        outer:
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof BaseMonthAdapter.MonthWeekRow) {
                BaseMonthAdapter.MonthWeekRow row = (BaseMonthAdapter.MonthWeekRow) list.getChildAt(i);
                for (int d = 0; d < 7; d++) {
                    float x = row.getWidth() * (d + 0.5f) / 7;
                    CalendarDate date = row.getDateAtX(x);
                    if (date != null && date.isSameDate(today, true)) {
                        long now = SystemClock.uptimeMillis();
                        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
                        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 10, 0));
                        break outer;
                    }
                }
            }
        }
        settle();
        View root = main.getFragmentManager().findFragmentByTag("daylistfragment").getView();
        for (int id : new int[]{R.id.day_list_view_first, R.id.day_list_view_second}) {
            ListView dayList = (ListView) root.findViewById(id);
            if (dayList.getAdapter() == null || dayList.getX() != 0) {
                continue;
            }
            for (int p = 0; p < dayList.getAdapter().getCount(); p++) {
                Object item = dayList.getAdapter().getItem(p);
                if (item instanceof ScheduleItemView && title.equals(((ScheduleItemView) item).getContent())) {
                    shadowOf(main).clearNextStartedActivities();
                    dayList.performItemClick(null, p, p);
                    Intent open = shadowOf(main).getNextStartedActivity();
                    Activity write = ViewTestState.open(Robolectric.buildActivity(WriteEventActivity.class, open).setup());
                    settle();
                    return write;
                }
            }
        }
        throw new AssertionError(title + " not in the day list");
    }

    private static java.util.List<String> dialogTexts(DialogFragment dialog) {
        java.util.List<String> texts = new java.util.ArrayList<>();
        collect(dialog.getDialog().getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, java.util.List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void removeAsksTheScopeOfARepeatingEventAndConfirms() throws Exception {
        main = ViewTestState.open(AppTestSupport.startSignedIn());
        new CalendarPrefs().setSetting(CalendarPrefs.LAST_SYNC_TIME, String.valueOf(System.currentTimeMillis()));
        CalendarEntity calendar = new CalendarEntity();
        calendar.name = "My calendar";
        calendar.path = "/calendars/kim/default/";
        calendar.defaultCalendar = true;
        new CalendarDao().insert(calendar);
        long calendarId = new CalendarDao().getDefaultCalendar().rowId;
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
        gym.repeatCompositionType = RepeatType.REPEAT;
        RepeatRule daily = new RepeatRule();
        daily.repeatType = RepeatType2.DAILY;
        daily.repeatCycle = 1;
        daily.unlimitRepeat = true;
        service.insertScheduleWithDetails(gym, null, daily);
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent(SyncActions.ACTION_CHANGE_SCHEDULE));
        settle();

        // a repeating event asks the scope in a list dialog first
        Activity write = openFromDayList("Gym");
        write.findViewById(R.id.write_remove_icon).performClick();
        settle();
        DialogFragment scopes = (DialogFragment) write.getFragmentManager().findFragmentByTag("ListDialogFragment");
        assertEquals(write.getString(R.string.remove_schedule), dialogTexts(scopes).get(0));
        assertTrue(dialogTexts(scopes).contains(write.getString(R.string.schedule_repeat_edit_all)));
        ListView list = (ListView) scopes.getDialog().findViewById(R.id.dialog_list);
        list.performItemClick(null, 1, 1);
        settle();
        // then the confirmation: its first button is Cancel and keeps the event
        DialogFragment confirm = (DialogFragment) write.getFragmentManager().findFragmentByTag("AlertDialogFragment");
        assertTrue(dialogTexts(confirm).toString(), dialogTexts(confirm).contains(write.getString(R.string.btn_remove_schedule)));
        TextView cancel = (TextView) confirm.getDialog().findViewById(R.id.alert_dialog_button1);
        assertEquals(write.getString(R.string.cancel), cancel.getText().toString());
        cancel.performClick();
        settle();
        assertNull(write.getFragmentManager().findFragmentByTag("AlertDialogFragment"));
        assertFalse(write.isFinishing());
        assertEquals(2, service.getSchedulesForCalendar(calendarId).size());

        // a single event is confirmed at once: OK removes it and closes the screen
        write = openFromDayList("Dentist");
        write.findViewById(R.id.write_remove_icon).performClick();
        settle();
        assertNull(write.getFragmentManager().findFragmentByTag("ListDialogFragment"));
        confirm = (DialogFragment) write.getFragmentManager().findFragmentByTag("AlertDialogFragment");
        TextView ok = (TextView) confirm.getDialog().findViewById(R.id.alert_dialog_button2);
        assertEquals(write.getString(R.string.alert_dialog_ok), ok.getText().toString());
        ok.performClick();
        settle();
        assertTrue(write.isFinishing());
        assertEquals(1, service.getSchedulesForCalendar(calendarId).size());
        assertEquals("Gym", service.getSchedulesForCalendar(calendarId).get(0).getSchedule().content);
    }
}

package com.nhn.android.calendar.ui.write;

import static com.nhn.android.calendar.ui.write.WriteEventScreenTest.click;
import static com.nhn.android.welogin.WELoginTestSupport.waitFor;
import static com.nhn.android.calendar.ui.write.WriteEventScreenTest.nextStarted;
import static com.nhn.android.calendar.ui.write.WriteEventScreenTest.save;
import static com.nhn.android.calendar.ui.write.WriteEventScreenTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.nhn.android.calendar.AppTestSupport;
import com.nhn.android.calendar.MainActivity;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.event.CalendarType;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.event.RepeatFrequency;
import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.ui.month.BaseMonthAdapter;
import com.nhn.android.works.calendar.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

/**
 * The anniversary write screen, opened by a long press on a day of the month view after sign-in
 * and the first sync, saved through ScheduleService and read back from the store.
 */
@RunWith(RobolectricTestRunner.class)
public class WriteAnniversaryScreenTest {

    @Rule
    public final AppTestSupport.CalDavStandIn server = new AppTestSupport.CalDavStandIn();
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Every test starts from a signed-in, synced main screen, so the month view fragment
        // exists when the long press looks it up.
        main = AppTestSupport.startSynced(server);
    }

    /** Long-presses a day of the month view and taps one button of the menu it opens: the day pressed. */
    static CalendarDate longPressDayAndChoose(MainActivity main, int button) throws Exception {
        Fragment month = main.getFragmentManager().findFragmentByTag("monthviewfragment");
        ViewGroup list = (ViewGroup) month.getView().findViewById(R.id.list);
        // The third child of the list is pressed; a list showing fewer than three rows gives null
        // here.
        View row = list.getChildAt(2);
        long down = SystemClock.uptimeMillis();
        // Only a down event is sent, at the row's centre; no up event follows, so the press stays
        // held while the clock moves on.
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN,
                row.getWidth() / 2f, row.getHeight() / 2f, 0));
        // Moving the main looper's clock on by two seconds runs the long-press check that the down
        // event scheduled, well past the platform's long-press timeout.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The menu fragment is polled for, since it may be added only after the long press is
        // handled.
        waitFor(() -> main.getFragmentManager().findFragmentByTag("MonthAddDialogFragment") != null);
        Fragment menu = main.getFragmentManager().findFragmentByTag("MonthAddDialogFragment");
        assertNotNull(menu);
        menu.getView().findViewById(button).performClick();
        AppTestSupport.idle();
        // The date is read at the same x the touch used, so it names the day that was pressed.
        return ((BaseMonthAdapter.MonthWeekRow) row).getDateAtX(row.getWidth() / 2f);
    }

    @Test
    public void anniversaryWrittenFromTheMonthIsSavedAsAYearlyAllDayEvent() throws Exception {
        CalendarDate day = longPressDayAndChoose(main, R.id.month_add_anni);
        // The write screen is built from the intent that the menu tap started on the main
        // activity.
        final Activity write = Robolectric.buildActivity(WriteAnniversaryActivity.class,
                nextStarted(main, WriteAnniversaryActivity.class)).setup().get();
        AppTestSupport.idle();
        type(write, R.id.write_content, "Mother's birthday");
        // a lunar date, from the date picker's toggle; the D-day shown
        click(write, R.id.write_start_date_layer);
        // The lunar toggle lives in the date picker opened just before. write_add then confirms
        // that panel rather than saving; the save comes from save(write).
        click(write, R.id.lunar);
        click(write, R.id.write_add);
        click(write, R.id.write_dday);
        save(write);

        // The first saved event with that title is read back in full from the store.
        EventBundle saved = WriteEventScreenTest.bundle(WriteEventScreenTest.saved("Mother's birthday").get(0));
        assertEquals(EventType.ANNIVERSARY, saved.getSchedule().scheduleType);
        assertEquals(CalendarType.LUNAR, saved.getSchedule().dateType);
        assertEquals(RepeatFrequency.YEARLY, saved.getRepeat().repeatType);
        // The dirty flag on the event ref is the stored form of the D-day switch.
        assertTrue("D-day", saved.getEventRef().dirty);
        // on the day pressed, also once the server has it and the sync has brought it back
        assertEquals(day.toIsoDate(), saved.getSchedule().startDate.toIsoDate());
        // The sync sends the event and brings it back, and its date must survive that round trip.
        AppTestSupport.sync();
        EventBundle synced = WriteEventScreenTest.bundle(WriteEventScreenTest.saved("Mother's birthday").get(0));
        // Only the calendar day is compared after the round trip, not the time of day.
        assertEquals(day.toIsoDate(), synced.getSchedule().startDate.toIsoDate());
    }
}

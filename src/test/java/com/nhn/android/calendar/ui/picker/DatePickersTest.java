package com.nhn.android.calendar.ui.picker;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.nhn.android.calendar.AppTestSupport;
import com.nhn.android.calendar.MainActivity;
import com.nhn.android.calendar.ui.month.ViewTestState;
import com.nhn.android.calendar.dao.CalendarDao;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.calendar.ui.picker.datepicker.WheelDatePicker;
import com.nhn.android.calendar.ui.picker.datepicker.WheelDateTimePicker;
import com.nhn.android.calendar.ui.picker.datepicker.wheel.WheelView;
import com.nhn.android.calendar.ui.write.WriteEventActivity;
import com.nhn.android.works.calendar.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * The wheel date pickers: the one the month title opens (a tap on the month wheel picks the next
 * month and OK moves the month view there) and the one of the write screen's start date.
 */
@RunWith(RobolectricTestRunner.class)
public class DatePickersTest {

    /** Starts from an empty database and leaves none behind (see ViewTestState). */
    @Before
    @After
    public void resetState() throws Exception {
        ViewTestState.reset();
    }

    /**
     * Runs the main looper for the given time in 10 ms steps. The wheel's scroller re-posts its
     * message at once until its animation time has passed; idle() never moves the clock, so it
     * would run that message forever: here each step runs what is due and then moves the clock.
     */
    private static void runFor(long millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (long t = 0; t < millis; t += 10) {
            for (int i = 0; i < 100; i++) {
                long next = looper.getNextScheduledTaskTime().toMillis();
                if (next == 0 || next > SystemClock.uptimeMillis()) {
                    break;
                }
                looper.runOneTask();
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
        }
    }

    private static void tap(WheelView wheel, float y) {
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, wheel.getWidth() / 2f, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, wheel.getWidth() / 2f, y, 0));
    }

    @Test
    public void monthTitleOpensTheWheelAndOkMovesToThePickedMonth() throws Exception {
        MainActivity main = ViewTestState.open(AppTestSupport.startSignedIn());
        runFor(500);
        CalendarDate today = CalendarDate.now();
        String thisMonth = String.format("%d.%02d", today.getYear(), today.getMonth() + 1);
        assertTrue(AppTestSupport.shownTexts(main).contains(thisMonth));

        main.findViewById(R.id.navigation_frame).performClick();
        runFor(500);
        DialogFragment dialog = (DialogFragment) main.getFragmentManager().findFragmentByTag("WheelDatePickerDialog");
        assertNotNull(dialog);
        WheelDatePicker picker = (WheelDatePicker) dialog.getView().findViewById(R.id.dialog_wheel_date_picker);
        WheelView months = picker.getMonthWheel();

        // one row below the middle of the month wheel is the next month (the wheel turns round
        // from December to January in the same year)
        tap(months, months.getHeight() / 2f + months.getHeight() / (float) months.getVisibleItems());
        runFor(1000);
        dialog.getView().findViewById(R.id.dialog_wheel_date_picker_confirm).performClick();
        runFor(1000);

        String nextMonth = String.format("%d.%02d", today.getYear(), (today.getMonth() + 1) % 12 + 1);
        assertTrue(AppTestSupport.shownTexts(main).toString(), AppTestSupport.shownTexts(main).contains(nextMonth));
        assertNull(main.getFragmentManager().findFragmentByTag("WheelDatePickerDialog"));
    }

    private static <T> T shown(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = shown(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void writeScreenDateWheelPicksTheDay() throws Exception {
        MainActivity main = ViewTestState.open(AppTestSupport.startSignedIn());
        // a synced account with its calendar may write
        new CalendarPrefs().setSetting(CalendarPrefs.LAST_SYNC_TIME, String.valueOf(System.currentTimeMillis()));
        CalendarEntity calendar = new CalendarEntity();
        calendar.name = "My calendar";
        calendar.path = "/calendars/kim/default/";
        calendar.defaultCalendar = true;
        new CalendarDao().insert(calendar);
        runFor(500);
        main.findViewById(R.id.add_btn).performClick();
        Activity write = ViewTestState.open(Robolectric.buildActivity(WriteEventActivity.class,
                shadowOf(main).getNextStartedActivity()).setup());
        runFor(500);
        CalendarDate today = CalendarDate.now();
        assertTrue(AppTestSupport.shownTexts(write).toString(), AppTestSupport.shownTexts(write).toString()
                .contains(String.format("%d.%02d.%02d", today.getYear(), today.getMonth() + 1, today.getDayOfMonth())));

        // the start date opens the date wheels; one row below the middle of the day wheel is the
        // next day (the wheel turns round within the month)
        write.findViewById(R.id.write_start_date_layer).performClick();
        runFor(500);
        WheelView days = shown(write.getWindow().getDecorView(), WheelDateTimePicker.class).getDayWheel();
        tap(days, days.getHeight() / 2f + days.getHeight() / (float) days.getVisibleItems());
        runFor(1000);
        int next = today.getDayOfMonth() % CalendarDate.getDaysInMonth(today.getYear(), today.getMonth() + 1) + 1;
        String picked = String.format("%d.%02d.%02d", today.getYear(), today.getMonth() + 1, next);
        assertTrue(AppTestSupport.shownTexts(write).toString(), AppTestSupport.shownTexts(write).toString().contains(picked));
    }
}

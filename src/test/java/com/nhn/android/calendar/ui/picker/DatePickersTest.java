package com.nhn.android.calendar.ui.picker;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.nhn.android.calendar.AppTestSupport;
import com.nhn.android.calendar.MainActivity;
import com.nhn.android.calendar.ui.month.ViewTestState;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.date.CalendarDate;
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

    private static void tap(WheelView wheel, float y) {
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, wheel.getWidth() / 2f, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, wheel.getWidth() / 2f, y, 0));
    }

    @Test
    public void monthTitleOpensTheWheelAndOkMovesToThePickedMonth() throws Exception {
        MainActivity main = ViewTestState.open(AppTestSupport.startSignedIn());
        AppTestSupport.runFor(500);
        CalendarDate today = CalendarDate.now();
        String thisMonth = String.format("%d.%02d", today.getYear(), today.getMonth() + 1);
        assertTrue(AppTestSupport.shownTexts(main).contains(thisMonth));

        main.findViewById(R.id.navigation_frame).performClick();
        AppTestSupport.runFor(500);
        DialogFragment dialog = (DialogFragment) main.getFragmentManager().findFragmentByTag("WheelDatePickerDialog");
        assertNotNull(dialog);
        WheelDatePicker picker = (WheelDatePicker) dialog.getView().findViewById(R.id.dialog_wheel_date_picker);
        WheelView months = picker.getMonthWheel();

        // one row below the middle of the month wheel is the next month (the wheel turns round
        // from December to January in the same year)
        tap(months, months.getHeight() / 2f + months.getHeight() / (float) months.getVisibleItems());
        AppTestSupport.runFor(1000);
        dialog.getView().findViewById(R.id.dialog_wheel_date_picker_confirm).performClick();
        AppTestSupport.runFor(1000);

        String nextMonth = String.format("%d.%02d", today.getYear(), (today.getMonth() + 1) % 12 + 1);
        assertTrue(AppTestSupport.shownTexts(main).toString(), AppTestSupport.shownTexts(main).contains(nextMonth));
        assertNull(main.getFragmentManager().findFragmentByTag("WheelDatePickerDialog"));
    }

    @Test
    public void writeScreenDateWheelPicksTheDay() throws Exception {
        MainActivity main = ViewTestState.open(AppTestSupport.startSignedIn());
        // a synced account with its calendar may write
        new CalendarPrefs().setSetting(CalendarPrefs.LAST_SYNC_TIME, String.valueOf(System.currentTimeMillis()));
        AppTestSupport.addDefaultCalendar();
        AppTestSupport.runFor(500);
        main.findViewById(R.id.add_btn).performClick();
        Activity write = ViewTestState.open(Robolectric.buildActivity(WriteEventActivity.class,
                shadowOf(main).getNextStartedActivity()).setup());
        AppTestSupport.runFor(500);
        CalendarDate today = CalendarDate.now();
        assertTrue(AppTestSupport.shownTexts(write).toString(), AppTestSupport.shownTexts(write).toString()
                .contains(String.format("%d.%02d.%02d", today.getYear(), today.getMonth() + 1, today.getDayOfMonth())));

        // the start date opens the date wheels; one row below the middle of the day wheel is the
        // next day (the wheel turns round within the month)
        write.findViewById(R.id.write_start_date_layer).performClick();
        AppTestSupport.runFor(500);
        WheelView days = ((WheelDateTimePicker) AppTestSupport.findView(write.getWindow().getDecorView(),
                v -> v instanceof WheelDateTimePicker && v.isShown())).getDayWheel();
        tap(days, days.getHeight() / 2f + days.getHeight() / (float) days.getVisibleItems());
        AppTestSupport.runFor(1000);
        int next = today.getDayOfMonth() % CalendarDate.getDaysInMonth(today.getYear(), today.getMonth() + 1) + 1;
        String picked = String.format("%d.%02d.%02d", today.getYear(), today.getMonth() + 1, next);
        assertTrue(AppTestSupport.shownTexts(write).toString(), AppTestSupport.shownTexts(write).toString().contains(picked));
    }
}

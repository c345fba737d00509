package com.nhn.android.calendar.ui.picker;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.nhn.android.calendar.AppTestSupport;
import com.nhn.android.calendar.MainActivity;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.ui.picker.datepicker.WheelDatePicker;
import com.nhn.android.calendar.ui.picker.datepicker.wheel.WheelView;
import com.nhn.android.works.calendar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The date picker the month title opens: a tap on the month wheel picks the next month, and OK
 * moves the month view there.
 */
@RunWith(RobolectricTestRunner.class)
public class WheelDatePickerTest {

    private static void tap(WheelView wheel, float y) {
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, wheel.getWidth() / 2f, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, wheel.getWidth() / 2f, y, 0));
    }

    @Test
    public void titleOpensThePickerAndOkMovesToThePickedMonth() throws Exception {
        MainActivity main = AppTestSupport.startSignedIn().get();
        AppTestSupport.idle();
        CalendarDate today = CalendarDate.now();
        String thisMonth = String.format("%d.%02d", today.getYear(), today.getMonth() + 1);
        assertTrue(AppTestSupport.shownTexts(main).contains(thisMonth));

        main.findViewById(R.id.navigation_frame).performClick();
        AppTestSupport.idle();
        DialogFragment dialog = (DialogFragment) main.getFragmentManager().findFragmentByTag("WheelDatePickerDialog");
        assertNotNull(dialog);
        WheelDatePicker picker = (WheelDatePicker) dialog.getView().findViewById(R.id.dialog_wheel_date_picker);
        WheelView months = picker.getMonthWheel();
        assertTrue(months.getHeight() > 0);

        // one row below the middle of the month wheel is the next month
        int rows = months.getVisibleItems();
        tap(months, months.getHeight() / 2f + months.getHeight() / (float) rows);
        for (int i = 0; i < 20; i++) {
            AppTestSupport.idle();
            Thread.sleep(30);
        }
        dialog.getView().findViewById(R.id.dialog_wheel_date_picker_confirm).performClick();
        for (int i = 0; i < 20; i++) {
            AppTestSupport.idle();
            Thread.sleep(30);
        }

        CalendarDate next = today.copy().setDayOfMonth(1).plusMonths(1);
        String nextMonth = String.format("%d.%02d", next.getYear(), next.getMonth() + 1);
        assertTrue(AppTestSupport.shownTexts(main).toString(), AppTestSupport.shownTexts(main).contains(nextMonth));
    }
}

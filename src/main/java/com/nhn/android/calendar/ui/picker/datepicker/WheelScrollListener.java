/*
 * Reports each change of the current item on the date-only picker's wheels, while
 * WheelChangedListener fires once the scroll ends. It derives the date from the wheels in the same
 * way and refits the day after a year or month change. It then passes the date through the
 * picker's normalizeDate and reports the result.
 */
package com.nhn.android.calendar.ui.picker.datepicker;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.ui.picker.datepicker.wheel.OnWheelChangedListener;
import com.nhn.android.calendar.ui.picker.datepicker.wheel.WheelView;

class WheelScrollListener implements OnWheelChangedListener {

    final WheelDatePicker picker;

    WheelScrollListener(WheelDatePicker picker) {
        this.picker = picker;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (picker.onDatePickerChangeListener == null || !picker.updating) {
            return;
        }

        // Clearing updating makes callbacks raised during this report stop at the check above. It
        // is set back after the listener call.
        picker.updating = false;
        int year = picker.yearFromIndex(picker.yearWheel.getCurrentItem());
        int month = picker.monthFromIndex(picker.monthWheel.getCurrentItem());
        int day = picker.dayFromIndex(picker.dayWheel.getCurrentItem());

        if (picker.yearWheel == wheel) {
            year = picker.yearFromIndex(newValue);
            day = picker.clampDay(year, month, day);
        } else if (picker.monthWheel == wheel) {
            month = picker.monthFromIndex(newValue);
            day = picker.clampDay(year, month, day);
        } else if (picker.dayWheel == wheel) {
            day = picker.dayFromIndex(newValue);
        }

        // Normalize the date if one of the year/month/day has been scrolled
        if (picker.yearWheel == wheel || picker.monthWheel == wheel || picker.dayWheel == wheel) {
            // normalizeDate takes a zero-based month, so month - 1 goes in and getMonth() + 1
            // comes back. For example, one-based month 3 is passed as 2. A null result leaves the
            // computed values unchanged.
            CalendarDate date = picker.normalizeDate(year, month - 1, day);
            if (date != null) {
                year = date.getYear();
                month = date.getMonth() + 1;
                day = date.getDayOfMonth();
            }
        }

        picker.onDatePickerChangeListener.onDateChanged(year, month, day);
        picker.updating = true;
    }

}

package com.nhn.android.calendar.ui.picker.datepicker;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.ui.picker.datepicker.wheel.OnWheelChangedListener;
import com.nhn.android.calendar.ui.picker.datepicker.wheel.WheelView;

/**
 * Reports date and time on every current-item change. Unlike ScrollListener, it also carries the
 * date across midnight when the hour wheel steps over it.
 */
class ChangeListener implements OnWheelChangedListener {

    final WheelDateTimePicker picker;

    ChangeListener(WheelDateTimePicker picker) {
        this.picker = picker;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (picker.listener == null || !picker.updating) {
            return;
        }

        // Cleared so changes made to the wheels while this runs, such as the AM/PM flip or
        // advanceDay, are not reported separately.
        picker.updating = false;

        boolean invalidate = picker.isLeapMonth();
        int year = picker.getCurrentYear();
        int month = picker.getCurrentMonth();
        int day = picker.getCurrentDay();
        int hour = picker.getCurrentHour();
        int minute = picker.getCurrentMinute();

        if (picker.leapWheel == wheel) {
            // Any non-zero leap wheel index counts as leap.
            invalidate = picker.isNonZero(newValue);
            day = picker.clampDayOfMonth(year, month, day);
        } else if (picker.yearWheel == wheel) {
            year = picker.toYear(newValue);
            invalidate = picker.applyLunarDate(year, month, day);
            day = picker.clampDayOfMonth(year, month, day);
        } else if (picker.monthWheel == wheel) {
            month = picker.toMonth(newValue);
            invalidate = picker.applyLunarDate(year, month, day);
            day = picker.clampDayOfMonth(year, month, day);
        } else if (picker.dayWheel == wheel) {
            day = picker.toDay(newValue);
            invalidate = picker.applyLunarDate(year, month, day);
        } else if (picker.ampmWheel == wheel) {
            hour = picker.toHourOfDay(newValue, picker.hourWheel.getCurrentItem());
        } else if (picker.hourWheel == wheel) {
            int ampm = picker.ampmWheel.getCurrentItem();

            // To handle 11:00 PM -> 12:00 AM, increase the day by 1
            // To handle 12:00 AM -> 11:00 PM, decrease the day by 1
            // (NOTE) item values of hour wheel are configured within 0-11 or 1-12
            if (((oldValue == 10 && newValue == 11) || (oldValue == 11 && newValue
                    == 10))) {
                ampm = ampm == 0 ? 1 : 0;
                picker.ampmWheel.scrollToItem(ampm, true);
            }
            // Uses the half of the day after any flip above.
            hour = picker.toHourOfDay(ampm, newValue);

            // Hour 0 in half 0 reached from item 10 means the wheel crossed into the next day.
            // advanceDay changes the picker's date, so year, month and day are read back from the
            // picker.
            if (hour == 0 && ampm == 0 && oldValue == 10) {
                picker.advanceDay(year, month, day);
                year = picker.getCurrentYear();
                month = picker.getCurrentMonth();
                day = picker.getCurrentDay();
            }
            // Stepping from item 11 to item 10 in half 1 counts as moving
            // back past midnight. The day is retreated and read back in the same way.
            if (oldValue == 11 && newValue == 10 && ampm == 1) {
                picker.retreatDay(year, month, day);
                year = picker.getCurrentYear();
                month = picker.getCurrentMonth();
                day = picker.getCurrentDay();
            }
        } else if (picker.minWheel == wheel) {
            minute = picker.toMinute(newValue);
        }

        // Normalize the date if one of the year/month/day has been scrolled
        if (picker.yearWheel == wheel || picker.monthWheel == wheel || picker.dayWheel == wheel) {
            // findNearestDate takes a 0-based month, so month is shifted down and back up. A null
            // result keeps the values as computed.
            CalendarDate date = picker.findNearestDate(year, month - 1, day);
            if (date != null) {
                year = date.getYear();
                month = date.getMonth() + 1;
                day = date.getDayOfMonth();
            }
        }

        picker.listener.onDateTimeChanged(invalidate, year, month, day, hour, minute);
        picker.updating = true;
    }

}

/*
 * Reacts when a date-time picker wheel finishes scrolling or an item is tapped. It reads the
 * picker's current date and time and replaces the field owned by the wheel that moved with the
 * value from newValue. It then animates that wheel to newValue and reports the result to the
 * picker's listener. The picker's updating flag blocks re-entry, and dirty stays true while the
 * report is in progress.
 */
package com.nhn.android.calendar.ui.picker.datepicker;

import com.nhn.android.calendar.ui.picker.datepicker.wheel.OnWheelScrollFinishedListener;
import com.nhn.android.calendar.ui.picker.datepicker.wheel.WheelView;

class ScrollListener implements OnWheelScrollFinishedListener {

    final WheelDateTimePicker picker;

    ScrollListener(WheelDateTimePicker picker) {
        this.picker = picker;
    }

    @Override
    public void onScrollFinished(WheelView wheel, int newValue) {
        if (picker.listener == null || !picker.updating) {
            return;
        }

        picker.dirty = true;
        // Clearing updating makes listener callbacks reached during this report return early. The
        // last line sets it back.
        picker.updating = false;

        boolean invalidate = picker.isLeapMonth();
        int year = picker.getCurrentYear();
        int month = picker.getCurrentMonth();
        int day = picker.getCurrentDay();
        int hour = picker.getCurrentHour();
        int minute = picker.getCurrentMinute();

        if (picker.leapWheel == wheel) {
            // For the leap wheel, the month is leap when the new item is non-zero, and the day is
            // refitted.
            invalidate = picker.isNonZero(newValue);
            day = picker.clampDayOfMonth(year, month, day);
        } else if (picker.yearWheel == wheel) {
            year = picker.toYear(newValue);
            invalidate = picker.applyLunarDate(year, month, day);
            // After a year or month change, the day is refitted with clampDayOfMonth. A day change
            // alone keeps the picked day.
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
            // Here the hour is only recomputed from the AM/PM item and the hour item.
            // ChangeListener, by contrast, flips AM/PM and moves the day around midnight.
            hour = picker.toHourOfDay(ampm, newValue);
        } else if (picker.minWheel == wheel) {
            minute = picker.toMinute(newValue);
        }

        // The wheel is centred on the chosen item before the listener hears of it.
        wheel.scrollToItem(newValue, true);
        picker.listener.onDateTimeChanged(invalidate, year, month, day, hour, minute);
        picker.dirty = false;
        picker.updating = true;
    }

}

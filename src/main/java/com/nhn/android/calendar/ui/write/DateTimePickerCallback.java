/*
 * Adapts the wheel date-time picker's change events to the write activity. Time-zone taps, all-day
 * and lunar toggles and picked dates are each forwarded to one activity method, and the class
 * keeps no state of its own.
 */
package com.nhn.android.calendar.ui.write;

import com.nhn.android.calendar.ui.picker.datepicker.WheelDateTimePicker;

class DateTimePickerCallback implements WheelDateTimePicker.OnDateTimeChangeListener {
    final AbstractWriteActivity activity;

    DateTimePickerCallback(AbstractWriteActivity target) {
        this.activity = target;
    }

    @Override
    public void onTimeZoneClick() {
        activity.showTimeZoneSelector();
    }

    @Override
    public void onAllDayChanged(boolean allDay) {
        activity.onAllDayChanged(allDay);
    }

    @Override
    public void onDateTimeChanged(boolean leftPicked, int year, int month, int day, int hour, int minute) {
        // The picked fields arrive already split into year, month, day, hour and minute and are
        // passed on unchanged with the leftPicked flag.
        activity.applyPickedDateTime(leftPicked, year, month, day, hour, minute);
    }

    @Override
    public void onLunarChanged(boolean lunar) {
        activity.onMoonToggle(lunar);
    }
}

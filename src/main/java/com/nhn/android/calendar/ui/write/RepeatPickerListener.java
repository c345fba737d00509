/*
 * Forwards date changes from the anniversary end-date wheel picker to
 * AnniversaryRepeatController.onDatePicked and ignores time-zone, lunar-toggle and all-day events.
 */
package com.nhn.android.calendar.ui.write;

import com.nhn.android.calendar.ui.picker.datepicker.WheelDateTimePicker;

class RepeatPickerListener implements WheelDateTimePicker.OnDateTimeChangeListener {

    final AnniversaryRepeatController controller;

    RepeatPickerListener(AnniversaryRepeatController controller) {
        this.controller = controller;
    }

    @Override
    public void onDateTimeChanged(boolean isLunar, int year, int monthOfYear, int dayOfMonth,
            int hourOfDay, int minuteOfHour) {
        // Values pass through unchanged; the controller itself converts the 1-based month for
        // CalendarDate.
        controller.onDatePicked(isLunar, year, monthOfYear, dayOfMonth, hourOfDay, minuteOfHour);
    }

    @Override
    public void onTimeZoneClick() {
        // do nothing
    }

    @Override
    public void onLunarChanged(boolean checked) {
        // do nothing
    }

    @Override
    public void onAllDayChanged(boolean checked) {
        // do nothing
    }
}

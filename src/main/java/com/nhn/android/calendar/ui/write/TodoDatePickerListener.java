package com.nhn.android.calendar.ui.write;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.ui.picker.datepicker.WheelDateTimePicker;

class TodoDatePickerListener implements WheelDateTimePicker.OnDateTimeChangeListener {
    final WriteTodoActivity activity;

    TodoDatePickerListener(WriteTodoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAllDayChanged(boolean isAllDay) {
    }

    @Override
    public void onDateTimeChanged(boolean needsUpdate, int year, int month, int day, int hour, int minute) {
        // The wheel month runs 1-12 while CalendarDate takes it zero-based, so March (3) goes in
        // as 2.
        CalendarDate gdate = new CalendarDate(year, month - 1, day, hour, minute);
        activity.applyDueDate(gdate);
    }

    @Override
    public void onLunarChanged(boolean isLunar) {
    }

    @Override
    public void onTimeZoneClick() {

    }
}

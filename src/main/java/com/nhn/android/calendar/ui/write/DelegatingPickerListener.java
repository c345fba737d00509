/*
 * Forwards date and time changes from a WheelDateTimePicker to a RepeatEditView, which sets its
 * end date from the picked year, month, day, hour and minute. Time zone clicks, all-day toggles
 * and lunar toggles are ignored.
 */
package com.nhn.android.calendar.ui.write;

import com.nhn.android.calendar.ui.picker.datepicker.WheelDateTimePicker;

class DelegatingPickerListener implements WheelDateTimePicker.OnDateTimeChangeListener {
    final RepeatEditView editView;

    DelegatingPickerListener(RepeatEditView editView) {
        this.editView = editView;
    }

    @Override
    public void onTimeZoneClick() {
    }

    @Override
    public void onAllDayChanged(boolean allday) {
    }

    @Override
    public void onDateTimeChanged(boolean isLunar, int year, int month, int day,
                                  int hourOfDay, int minute) {
        editView.setEndDateByFields(isLunar, year, month, day, hourOfDay, minute);
    }

    @Override
    public void onLunarChanged(boolean isLunar) {
    }
}

/*
 * Receives year, one-based month and day from the wheel picker, stores them as the dialog's static
 * selectedDate, and refreshes the dialog title.
 */
package com.nhn.android.calendar.ui.picker;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.ui.picker.datepicker.WheelDatePicker;

class WheelDateChangeListener implements WheelDatePicker.OnDatePickerChangeListener {
    final WheelDatePickerDialog owner;

    WheelDateChangeListener(WheelDatePickerDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void onDateChanged(int year, int month, int day) {
        // setMonth takes a zero-based month, hence month - 1, matching the + 1 the dialog adds
        // when loading the picker.
        WheelDatePickerDialog.selectedDate = (new CalendarDate()).setYear(year).setMonth(month - 1).setDayOfMonth(day);
        WheelDatePickerDialog.selectedDate.setMonth(month - 1);
        this.owner.updateTitle();
    }
}

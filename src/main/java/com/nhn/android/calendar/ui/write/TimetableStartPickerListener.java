/*
 * Wheel listener for the timetable's semester date picker that keeps the end date more than one
 * week after the start date. The selected field, start or end, is read from the picker. When the
 * two dates get too close, the end is reset to the start plus one week with its time kept. Dates
 * are capped at CalendarDate's max start or max end date, and the labels are refreshed.
 */
package com.nhn.android.calendar.ui.write;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.ui.picker.datepicker.WheelDateTimePicker;

class TimetableStartPickerListener implements WheelDateTimePicker.OnDateTimeChangeListener {
    final WriteTimetableActivity activity;

    TimetableStartPickerListener(WriteTimetableActivity activity) {
        this.activity = activity;
    }

    // moves the end date one step after the start date, keeping the end time
    private void resetEndDate() {
        // The old end is saved first because the field is replaced next. Only its hour and minute
        // carry over to the new end, which is the start plus one week.
        CalendarDate gdate = activity.timetableData.semesterEndDate.copy();
        activity.timetableData.semesterEndDate = activity.timetableData.semesterStartDate.copy().plusWeeks(1);
        activity.timetableData.semesterEndDate.setHour(gdate.getHour());
        activity.timetableData.semesterEndDate.setMinute(gdate.getMinute());
    }

    @Override
    public void onAllDayChanged(boolean isAllDay) {
    }

    @Override
    public void onDateTimeChanged(boolean needsUpdate, int year, int month, int day, int hour, int minute) {
        if (activity.startDateSelected) {
            activity.timetableData.semesterStartDate = (CalendarDate) activity.datePicker.getData();
            // For example, with the start on the 10th and the end on the 14th, this is the 7th.
            // That is not after the start, so the end is reset to the 17th.
            CalendarDate endDateMinus = activity.timetableData.semesterEndDate.copy().plusWeeks(-1);
            if (activity.timetableData.semesterStartDate.isNotBefore(activity.timetableData.semesterEndDate, true)) {
                // A start past the max start date is capped before the end is rebuilt from it.
                if (activity.timetableData.semesterStartDate.isAfter(CalendarDate.getMaxStartDate(), true)) {
                    activity.timetableData.semesterStartDate = CalendarDate.getMaxStartDate().copy();
                }
                resetEndDate();
                activity.setEndDateText(activity.timetableData.semesterEndDate);
            } else if (endDateMinus.isNotAfter(activity.timetableData.semesterStartDate, true)) {
                if (activity.timetableData.semesterStartDate.isAfter(CalendarDate.getMaxStartDate(), true)) {
                    activity.timetableData.semesterStartDate = CalendarDate.getMaxStartDate().copy();
                    activity.datePicker.setDate(activity.timetableData.semesterStartDate);
                }
                resetEndDate();
                activity.setEndDateText(activity.timetableData.semesterEndDate);
            }
            activity.setStartDateText(activity.timetableData.semesterStartDate);
        } else if (activity.endDateSelected) {
            activity.timetableData.semesterEndDate = (CalendarDate) activity.datePicker.getData();
            // A picked end on or before the start plus one week is replaced by the reset date.
            // That date is capped at the max end date and pushed back to the picker.
            CalendarDate startDatePlus = activity.timetableData.semesterStartDate.copy().plusWeeks(1);
            if (activity.timetableData.semesterEndDate.isNotAfter(startDatePlus, true)) {
                resetEndDate();
                if (activity.timetableData.semesterEndDate.isAfter(CalendarDate.getMaxEndDate(), true)) {
                    activity.timetableData.semesterEndDate = CalendarDate.getMaxEndDate().copy();
                }
                activity.datePicker.setDate(activity.timetableData.semesterEndDate);
            }
            activity.setEndDateText(activity.timetableData.semesterEndDate);
        }
    }

    @Override
    public void onLunarChanged(boolean isLunar) {
    }

    @Override
    public void onTimeZoneClick() {

    }
}

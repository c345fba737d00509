package com.nhn.android.calendar.ui.write;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.ui.picker.datepicker.WheelDateTimePicker;

/**
 * Keeps a timetable's end date at least one week after its start, and caps start and end at the
 * calendar maxima.
 */
class TimetableStartPickerListener implements WheelDateTimePicker.OnDateTimeChangeListener {
    final WriteTimetableActivity activity;

    TimetableStartPickerListener(WriteTimetableActivity activity) {
        this.activity = activity;
    }

    // moves the end date one step after the start date, keeping the end time
    private void resetEndDate() {
        CalendarDate gdate = activity.timetable.endDate.copy();
        // The time of day is taken from the old end date, not from the start date.
        activity.timetable.endDate = activity.timetable.startDate.copy().plusWeeks(1);
        activity.timetable.endDate.setHour(gdate.getHour());
        activity.timetable.endDate.setMinute(gdate.getMinute());
    }

    @Override
    public void onAllDayChanged(boolean z) {
    }

    @Override
    public void onDateTimeChanged(boolean needsUpdate, int year, int month, int day, int hour, int minute) {
        // Only one of start or end is being edited; if neither flag is set the change is ignored.
        if (activity.startDateSelected) {
            activity.timetable.startDate = (CalendarDate) activity.datePicker.getSelectedDate();
            // One week before the current end; a start on or after this leaves less than a week
            // and forces the end forward.
            CalendarDate endDateMinus = activity.timetable.endDate.copy().plusWeeks(-1);
            // Start on or past the end: clamp start to the maximum, then push the end one week
            // after it.
            if (activity.timetable.startDate.isNotBefore(activity.timetable.endDate, true)) {
                if (activity.timetable.startDate.isAfter(CalendarDate.getMaxStartDate(), true)) {
                    activity.timetable.startDate = CalendarDate.getMaxStartDate().copy();
                }
                resetEndDate();
                activity.updateEndDate(activity.timetable.endDate);
            } else if (endDateMinus.isNotAfter(activity.timetable.startDate, true)) {
                if (activity.timetable.startDate.isAfter(CalendarDate.getMaxStartDate(), true)) {
                    activity.timetable.startDate = CalendarDate.getMaxStartDate().copy();
                    activity.datePicker.setDate(activity.timetable.startDate);
                }
                resetEndDate();
                activity.updateEndDate(activity.timetable.endDate);
            }
            activity.updateStartDate(activity.timetable.startDate);
        } else if (activity.endDateSelected) {
            // An end within one week of the start is moved to start plus one week, capped at the
            // maximum end date, and shown back in the picker.
            activity.timetable.endDate = (CalendarDate) activity.datePicker.getSelectedDate();
            CalendarDate startDatePlus = activity.timetable.startDate.copy().plusWeeks(1);
            if (activity.timetable.endDate.isNotAfter(startDatePlus, true)) {
                resetEndDate();
                if (activity.timetable.endDate.isAfter(CalendarDate.getMaxEndDate(), true)) {
                    activity.timetable.endDate = CalendarDate.getMaxEndDate().copy();
                }
                activity.datePicker.setDate(activity.timetable.endDate);
            }
            activity.updateEndDate(activity.timetable.endDate);
        }
    }

    @Override
    public void onLunarChanged(boolean z) {
    }

    @Override
    public void onTimeZoneClick() {

    }
}

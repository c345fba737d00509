/*
 * Wheel listener for the timetable's time picker that keeps the class start and end times a valid
 * pair. Whichever of start or end is selected takes the wheel value in minutes of the day. That
 * value is clamped and shifted against the other time, then written back to the picker and to its
 * label, and the other time is left untouched. Nothing happens while the picker's all-day flag is
 * set.
 */
package com.nhn.android.calendar.ui.write;

import com.nhn.android.calendar.ui.picker.datepicker.WheelDateTimePicker;

class TimetableEndPickerListener implements WheelDateTimePicker.OnDateTimeChangeListener {
    final WriteTimetableActivity activity;

    TimetableEndPickerListener(WriteTimetableActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAllDayChanged(boolean isAllDay) {
    }

    // times are in minutes of the day: start no earlier than 06:00, end no later than 23:30,
    // and at least one hour between start and end
    @Override
    public void onDateTimeChanged(boolean needsUpdate, int year, int month, int day, int hour, int minute) {
        // Fallback end of 1410 minutes (23:30). It is kept whenever the adjusted end would pass
        // it; for example, picking 23:45 (1425) leaves the end at 23:30.
        int limited = 1410;
        if (!activity.timePicker.isFlagSet()) {
            if (activity.startTimeSelected) {
                int toHour = (activity.timetableData.semesterEndDate.getHour() * 60) + activity.timetableData.semesterEndDate.getMinute();
                int i = (hour * 60) + minute;
                if (i < 360) {
                    i = 360;
                }
                int gap = toHour - i;
                // A start that is too close to the end, or after it, is moved back. For example,
                // with the end at 10:00 (600), picking 11:00 (660) gives a gap of -60, so the
                // start becomes 540 (09:00).
                if (gap < 60) {
                    i -= 60 - gap;
                }
                int h = i / 60;
                int m = i % 60;
                activity.timetableData.semesterStartDate.setHour(h).setMinute(m);
                activity.timePicker.setDateWithFlag(activity.timetableData.semesterStartDate, true);
                activity.setStartTimeText(activity.timetableData.semesterStartDate);
            } else if (activity.endTimeSelected) {
                int fromHour = (activity.timetableData.semesterStartDate.getHour() * 60) + activity.timetableData.semesterStartDate.getMinute();
                int i = (hour * 60) + minute;
                int gap = i - fromHour;
                // For example, with the start at 09:00 (540), picking 09:15 (555) gives a gap of
                // 15, so the end moves to 600 (10:00).
                if (gap < 60) {
                    i += 60 - gap;
                }
                if (i <= 1410) {
                    limited = i;
                }
                int h = limited / 60;
                int m = limited % 60;
                activity.timetableData.semesterEndDate.setHour(h).setMinute(m);
                activity.timePicker.setDateWithFlag(activity.timetableData.semesterEndDate, true);
                activity.setEndTimeText(activity.timetableData.semesterEndDate);
            }
        }
    }

    @Override
    public void onLunarChanged(boolean isLunar) {
    }

    @Override
    public void onTimeZoneClick() {

    }
}

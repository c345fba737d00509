/*
 * Applies wheel picker changes to the selected day's slot in minutes since midnight. If the picker
 * reports it is updating, the change is ignored. Otherwise the editor enters edit mode, the start
 * or end is clamped to the base slot, the picker is set back, and the labels are updated.
 */
package com.nhn.android.calendar.ui.write;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.date.DateRange;
import com.nhn.android.calendar.ui.picker.datepicker.WheelDateTimePicker;

class WheelDateTimeChangeListener implements WheelDateTimePicker.OnDateTimeChangeListener {

    final SubjectTimeEditor host;

    WheelDateTimeChangeListener(SubjectTimeEditor host) {
        this.host = host;
    }

    @Override
    public void onTimeZoneClick() {
        // do nothing
    }

    @Override
    public void onAllDayChanged(boolean isAllDayChecked) {
        //do nothing
    }

    @Override
    public void onDateTimeChanged(boolean isLunar, int year, int month, int day, int hour, int minute) {
        if (!host.timePicker.isUpdating()) {
            host.enterEditMode();

            SubjectTimeEditor.TimetableDay selectedDay = SubjectTimeEditor.TimetableDay.fromLayerId(host.selectedDayView.getId());
            DateRange selectedSlot = host.selectedSlots.get(selectedDay);

            // Times become minutes since midnight; for example, 09:30 is 570.
            int baseSlotStartValue = host.baseSlot.getStart().getHour() * 60 + host.baseSlot.getStart().getMinute();
            int baseSlotEndValue = host.baseSlot.getEnd().getHour() * 60 + host.baseSlot.getEnd().getMinute();

            if (host.isStartSelected) {
                int newStartValue = hour * 60 + minute;
                // The start is kept no earlier than the base start and at least 5 minutes before
                // the base end. With a base of 09:00–18:00 (540–1080), picking 18:10 gives 1075,
                // which is 17:55.
                newStartValue = Math.max(newStartValue, baseSlotStartValue);
                newStartValue = newStartValue >= baseSlotEndValue ? (baseSlotEndValue - 5) : newStartValue;

                int selectedSlotDuration = selectedSlot.getEnd().getHour() * 60 + selectedSlot.getEnd().getMinute()
                        - (selectedSlot.getStart().getHour() * 60 + selectedSlot.getStart().getMinute());

                // Keeps the slot's length but caps it at the base end: a 60-minute slot moved to
                // 17:30 ends at 18:00.
                int newEndValue = newStartValue + selectedSlotDuration;
                newEndValue = newEndValue >= baseSlotEndValue ? baseSlotEndValue : newEndValue;

                CalendarDate startDate = selectedSlot.getStart().setHour(newStartValue / 60).setMinute(newStartValue % 60).copy();
                CalendarDate endDate = selectedSlot.getEnd().setHour(newEndValue / 60).setMinute(newEndValue % 60).copy();

                // Only the start is written back to the picker; the new end appears only in the
                // label.
                host.timePicker.setDateWithFlag(startDate, true);

                host.setStartTimeText(host.selectedDayView, startDate);
                host.setEndTimeText(host.selectedDayView, endDate);

            } else if (host.isEndSelected) {
                int selectedSlotStartValue = selectedSlot.getStart().getHour() * 60 + selectedSlot.getStart().getMinute();
                int newEndValue = hour * 60 + minute;

                // The end is capped at the base end and kept at least 5 minutes after the start.
                // With a start of 10:00, picking 09:45 gives 10:05.
                newEndValue = newEndValue >= baseSlotEndValue ? baseSlotEndValue : newEndValue;
                newEndValue = newEndValue <= selectedSlotStartValue ? selectedSlotStartValue + 5 : newEndValue;

                CalendarDate endDate = selectedSlot.getEnd().setHour(newEndValue / 60).setMinute(newEndValue % 60).copy();

                host.timePicker.setDateWithFlag(endDate, true);
                host.setEndTimeText(host.selectedDayView, endDate);
            }
        }
    }

    @Override
    public void onLunarChanged(boolean isLunar) {
        //do nothing
    }
}

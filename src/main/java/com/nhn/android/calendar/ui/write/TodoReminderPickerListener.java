package com.nhn.android.calendar.ui.write;

import android.view.View;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.ui.picker.datepicker.WheelDateTimePicker;

class TodoReminderPickerListener implements WheelDateTimePicker.OnDateTimeChangeListener {
    final TodoReminderController controller;

    TodoReminderPickerListener(TodoReminderController controller) {
        this.controller = controller;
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
        // A change made while the edit layer is hidden leaves hasReminder at its current value.
        if (controller.isReminderEditShown()) {
            controller.hasReminder = true;
        }
        // The picker's month is passed minus one, so picking month 3 builds the date with 2.
        CalendarDate selectedDate = new CalendarDate(year, month - 1, day, hourOfDay, minute);
        // Both the date and the time chosen on the wheels are taken into reminderDate.
        controller.reminderDate = selectedDate;
        if (controller.hasReminder
                && controller.reminderTab == TodoReminderController.ReminderTab.NONE) {
            controller.reminderTab = TodoReminderController.ReminderTab.ONDAY;
            controller.selectReminderTab(controller.reminderTab);
        }
        controller.setReminderText(controller.formatReminderDateTime(controller.reminderDate));
        controller.reminderClearButton.setVisibility(controller.hasReminder ? View.VISIBLE
                : View.INVISIBLE);
        // Without a reminder, confirm is removed with GONE rather than INVISIBLE.
        controller.setConfirmVisibility(controller.hasReminder ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLunarChanged(boolean isLunar) {
    }
}

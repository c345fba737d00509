/*
 * Handles the anniversary date picker. It checks the picked date against the repeat end date,
 * marks the screen changed, and pushes the date and lunar mode into the activity. Time-zone and
 * all-day callbacks are ignored.
 */
package com.nhn.android.calendar.ui.write;

import android.widget.Toast;

import com.nhn.android.calendar.CalendarApplication;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.event.LunarType;
import com.nhn.android.calendar.ui.picker.datepicker.WheelDateTimePicker;
import com.nhn.android.calendar.ui.util.ToastUtil;
import com.nhn.android.works.calendar.R;

class AnniversaryDatePickerListener implements WheelDateTimePicker.OnDateTimeChangeListener {
    final WriteAnniversaryActivity activity;

    AnniversaryDatePickerListener(WriteAnniversaryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeZoneClick() {
    }

    @Override
    public void onAllDayChanged(boolean isAllDay) {
    }

    @Override
    public void onDateTimeChanged(boolean lunar, int year, int month, int day, int hour, int minute) {
        CalendarDate tempDate = (CalendarDate) this.activity.datePickerPanel.getData();
        // With repeating on, a date after the repeat end date is refused. A toast is shown and the
        // picker is reset to a copy of the end date, in solar year-month-day form, so the
        // anniversary can never start after its repetition ends.
        if (this.activity.repeatController.isRepeatEnabled() && tempDate.isAfter(this.activity.repeatController.getEndDate(), true)) {
            ToastUtil.showToast(CalendarApplication.getInstance(), this.activity.getString(R.string.invalid_date_range), Toast.LENGTH_SHORT);
            tempDate = this.activity.repeatController.getEndDate().copy();
            this.activity.datePickerPanel.setDateWithFlagAndType(tempDate, true, LunarType.SOLAR);
            this.activity.datePickerPanel.setPickerMode(WriteDateTimePanel.PickerMode.YEAR_MONTH_DAY);
            // Resetting the picker as solar drops its lunar check, so the check is restored when
            // the activity is in lunar mode.
            if (this.activity.lunar) {
                this.activity.datePickerPanel.setCheckLunar(this.activity.lunar);
            }
        }
        this.activity.setChanged(true);
        // leap takes the picker's lunar flag exactly as passed in.
        this.activity.leap = lunar;
        // Copies the time of day from the (possibly clamped) date before the start date is
        // applied.
        this.activity.anniversaryDate.setTimeOfDayFrom(tempDate);
        this.activity.applyStartDate(this.activity.anniversaryDate);
    }

    @Override
    public void onLunarChanged(boolean isLunar) {
        // The change is marked before the lunar mode is applied.
        this.activity.setChanged(true);
        this.activity.applyLunarMode(isLunar);
    }
}

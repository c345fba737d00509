/*
 * Handles a finished scroll or a tap on the date-only picker. It rebuilds year, month and day from
 * the current items of the three wheels and overrides the field of the wheel that moved with
 * newValue. It then animates that wheel to newValue and reports the date. updating is cleared for
 * the duration, so nested callbacks are ignored.
 */
package com.nhn.android.calendar.ui.picker.datepicker;

import com.nhn.android.calendar.ui.picker.datepicker.wheel.OnWheelScrollFinishedListener;
import com.nhn.android.calendar.ui.picker.datepicker.wheel.WheelView;

class WheelChangedListener implements OnWheelScrollFinishedListener {

    final WheelDatePicker picker;

    WheelChangedListener(WheelDatePicker picker) {
        this.picker = picker;
    }

    @Override
    public void onScrollFinished(WheelView wheel, int newValue) {
        if (picker.onDatePickerChangeListener == null || !picker.updating) {
            return;
        }

        if (picker.onDatePickerChangeListener != null && picker.updating) {
            picker.updating = false;

            int year = picker.yearFromIndex(picker.yearWheel.getCurrentItem());
            int month = picker.monthFromIndex(picker.monthWheel.getCurrentItem());
            int day = picker.dayFromIndex(picker.dayWheel.getCurrentItem());

            if (picker.yearWheel == wheel) {
                year = picker.yearFromIndex(newValue);
                // A new year or month sends the old day through clampDay for that year and month.
                day = picker.clampDay(year, month, day);
            } else if (picker.monthWheel == wheel) {
                month = picker.monthFromIndex(newValue);
                day = picker.clampDay(year, month, day);
            } else if (picker.dayWheel == wheel) {
                // A day change alone is reported as picked, with no refitting.
                day = picker.dayFromIndex(newValue);
            }

            // The wheel is centred on the tapped or settled item before the report goes out.
            wheel.scrollToItem(newValue, true);
            picker.onDatePickerChangeListener.onDateChanged(year, month, day);
            picker.updating = true;
        }

    }

}

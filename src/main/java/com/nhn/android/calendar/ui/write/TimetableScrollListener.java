/*
 * Handles a touch outside the timetable form by closing whichever picker is showing. It checks the
 * time picker, then the date picker, then the class picker, and only the first one found is
 * closed, each with true passed.
 */
package com.nhn.android.calendar.ui.write;

class TimetableScrollListener implements CustomScrollView.TouchOutsideListener {
    final WriteTimetableActivity activity;

    TimetableScrollListener(WriteTimetableActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTouchOutside() {
        if (activity.isTimePickerShowing()) {
            activity.applyTimeSelection(true);
        } else if (activity.isDatePickerShowing()) {
            activity.closeDatePicker(true);
        } else if (activity.isClassPickerShowing()) {
            activity.applyClassSelection(true);
        }
    }
}

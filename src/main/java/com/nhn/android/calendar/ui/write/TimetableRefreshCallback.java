package com.nhn.android.calendar.ui.write;

/**
 * Confirm action that deletes the timetable being edited.
 */
class TimetableRefreshCallback implements OnConfirmListener {
    final WriteTimetableActivity activity;

    TimetableRefreshCallback(WriteTimetableActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.deleteTimetable(activity.timetableData.calendarId);
    }
}

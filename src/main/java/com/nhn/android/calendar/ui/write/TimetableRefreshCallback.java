package com.nhn.android.calendar.ui.write;

/**
 * Confirm action that reapplies the timetable's current subject.
 */
class TimetableRefreshCallback implements OnConfirmListener {
    final WriteTimetableActivity activity;

    TimetableRefreshCallback(WriteTimetableActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.updateSubject(activity.timetable.subject);
    }
}

/*
 * Runnable that makes the timetable screen refresh its panels each time it is run.
 */
package com.nhn.android.calendar.ui.write;

class TimetableRefreshTask implements Runnable {
    final WriteTimetableActivity activity;

    TimetableRefreshTask(WriteTimetableActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshPanels();

    }
}

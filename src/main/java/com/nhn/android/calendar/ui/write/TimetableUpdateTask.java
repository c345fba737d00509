/*
 * Runnable that calls the timetable activity's handleClick with the position it was built with.
 */
package com.nhn.android.calendar.ui.write;

class TimetableUpdateTask implements Runnable {
    final WriteTimetableActivity activity;
    final int position;

    TimetableUpdateTask(WriteTimetableActivity timetableactivity, int position) {
        this.activity = timetableactivity;
        this.position = position;
    }

    @Override
    public void run() {
        activity.handleClick(position);
    }
}

/*
 * Runnable that stores the timetable scroll view's current y position and height on the activity
 * as scrollPosition and windowHeight.
 */
package com.nhn.android.calendar.ui.write;

class TimetableLayoutRunnable implements Runnable {
    final WriteTimetableActivity activity;

    TimetableLayoutRunnable(WriteTimetableActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.scrollPosition=activity.scrollView.getY();
        activity.windowHeight=activity.scrollView.getHeight();
    }

}

package com.nhn.android.calendar.ui.write;

import android.view.View;

/**
 * Runs the activity's item-click handling for the view at a later point.
 */
class ViewUpdateRunnable implements Runnable {
    final WriteCalendarActivity activity;
    final View view;

    ViewUpdateRunnable(WriteCalendarActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        this.activity.onItemClicked(this.view);
    }
}

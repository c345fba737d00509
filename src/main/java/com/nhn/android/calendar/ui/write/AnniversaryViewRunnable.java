package com.nhn.android.calendar.ui.write;

import android.view.View;

/**
 * Replays a click on the given view of the anniversary screen.
 */
class AnniversaryViewRunnable implements Runnable {
    final WriteAnniversaryActivity activity;
    final View view;

    AnniversaryViewRunnable(WriteAnniversaryActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        this.activity.handleClick(this.view);
    }
}

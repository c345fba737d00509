package com.nhn.android.calendar.ui.write;

import android.view.View;

/**
 * Posts a refresh of the anniversary date texts for the given view.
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
        this.activity.updateDateTexts(this.view);
    }
}

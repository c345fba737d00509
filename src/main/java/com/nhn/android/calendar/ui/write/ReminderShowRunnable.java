/*
 * Posted with a delay by ReminderView.onShowDelayed; when run, it syncs the popup/mail tabs to the
 * current mode and shows the reminder label table.
 */
package com.nhn.android.calendar.ui.write;

import android.view.View;

class ReminderShowRunnable implements Runnable {
    final ReminderView reminderView;

    ReminderShowRunnable(ReminderView reminderView) {
	this.reminderView = reminderView;
    }

    @Override
    public void run() {
	reminderView.updateModeTabs();
	reminderView.reminderList.setVisibility(View.VISIBLE);
    }
}

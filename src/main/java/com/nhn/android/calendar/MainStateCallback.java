package com.nhn.android.calendar;

import com.nhn.android.calendar.sync3.ActionReceiver;

/**
 * Sends sync, alarm and logout events to the main activity.
 */
class MainStateCallback extends ActionReceiver {

    final MainActivity activity;

    MainStateCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onSyncCompleted() {
        // The view holder is refreshed before the view, and the view state is applied last using
        // the activity's current day, week and month flags.
        activity.mainViewHolder.refresh();
        activity.refreshView();
        activity.updateViewState(activity.isDayView, activity.isWeekView, activity.isMonthView);
    }

    @Override
    protected void onAlarmTriggered() {
        activity.refreshView();
    }

    @Override
    protected void onLogout() {
        activity.refreshContent();
    }
}

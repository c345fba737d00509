package com.nhn.android.calendar.ui.notification;

import com.nhn.android.calendar.sync3.ActionReceiver;

/**
 * Refreshes the list on widget, sync and connectivity broadcasts; it holds the activity for as
 * long as it is registered.
 */
class NotificationListUpdater extends ActionReceiver {

    final NotificationListActivity activity;

    NotificationListUpdater(NotificationListActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onWidgetUpdated() {
        activity.refreshList();
    }

    @Override
    protected void onSyncCompleted() {
        activity.refreshList();
    }

    @Override
    protected void onConnectivityChanged() {
        activity.refreshList();
    }

}

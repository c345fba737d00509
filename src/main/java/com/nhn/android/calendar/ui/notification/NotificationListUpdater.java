package com.nhn.android.calendar.ui.notification;

import com.nhn.android.calendar.sync3.ActionReceiver;

/**
 * Refreshes the list when a notification is added or cleared and when a sync ends; it holds the
 * activity for as long as it is registered.
 */
class NotificationListUpdater extends ActionReceiver {

    final NotificationListActivity activity;

    NotificationListUpdater(NotificationListActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onNotificationCleared() {
        activity.refreshList();
    }

    @Override
    protected void onSyncCompleted() {
        activity.refreshList();
    }

    @Override
    protected void onNotificationAdded() {
        activity.refreshList();
    }

}

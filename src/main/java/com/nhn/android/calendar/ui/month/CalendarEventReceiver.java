/*
 * Listens for sync and settings broadcasts on behalf of a month view fragment and maps each action
 * to a fragment reaction. Most actions queue one of the fragment's callbacks through
 * addRefreshListener; logout redraws the list directly instead.
 */
package com.nhn.android.calendar.ui.month;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.sync3.SyncActions;

class CalendarEventReceiver extends BroadcastReceiver {
    final MonthViewFragment container;


    CalendarEventReceiver(MonthViewFragment container) {
        this.container = container;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // This check is separate from the chain below, so a sync-end broadcast can show the banner
        // and also queue a refresh.
        if (container.settings.isEnabled(CalendarPrefs.SHOW_IMPORT_BANNER) && action.equals(SyncActions.ACTION_SYNC_END)) {
            container.showImportBanner();
        }

        // The branches are exclusive and the first match wins, so an action listed in ACTIONS
        // never reaches the later checks.
        if (MonthViewFragment.ACTIONS.contains(action)) {
            container.addRefreshListener(container.reloadListener);
        } else if (action.equals(SyncActions.ACTION_CHANGE_TIME_ZONE)) {
            container.addRefreshListener(container.listRefreshCallback);
        } else if (action.equals(SyncActions.ACTION_CHANGE_FIRST_DAY_OF_WEEK)) {
            container.addRefreshListener(container.todayCallback);
        } else if (action.contains(SyncActions.ACTION_LOGOUT)) {
            container.adapter.notifyDataSetChanged();
            container.listView.invalidate();
        } else if (action.equals(SyncActions.ACTION_CHANGE_WEATHER)) {
            container.addRefreshListener(container.listInvalidateCallback);
        } else if (action.equals(SyncActions.ACTION_CHANGE_USER_ID)) {
            container.addRefreshListener(container.reloadListener);
        } else if (action.equals(SyncActions.ACTION_MONTH_SECTIONED_SWIPE_CHANGE)) {
            container.addRefreshListener(container.selectDateCallback);
        } else if (action.equals(SyncActions.ACTION_CHANGE_TODAY_DATE)) {
            container.addRefreshListener(container.dateChangeCallback);
        }
    }
}

/*
 * Broadcast receiver that queues a refresh listener on DayListFragment according to the action. A
 * logout action queues the day-change listener; a weather change queues the data-change listener.
 */
package com.nhn.android.calendar.ui.day;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nhn.android.calendar.sync3.SyncActions;

/* package */
class DayReceiver extends BroadcastReceiver {
    final DayListFragment fragment;

    /* package */
    DayReceiver(DayListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Logout is matched with contains, so any action string that includes it qualifies, while
        // the weather action must match exactly.
        if (action.contains(SyncActions.ACTION_LOGOUT)) {
            fragment.addRefreshListener(fragment.dayChangeListener);
        }
        else if (action.equals(SyncActions.ACTION_CHANGE_WEATHER)) {
            fragment.addRefreshListener(fragment.dataChangeListener);
        }
    }
}

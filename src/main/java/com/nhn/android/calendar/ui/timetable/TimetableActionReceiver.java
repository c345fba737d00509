/*
 * Turns sync and timetable broadcasts into refresh listeners queued on the owning
 * TimetableFragment. Refresh, timetable-created and timetable-modified broadcasts queue the
 * fragment's calendarChangeListener. A schedule change queues its calendarUpdateListener, and a
 * sync end queues both. Any other action is ignored.
 */
package com.nhn.android.calendar.ui.timetable;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nhn.android.calendar.sync3.SyncActions;

class TimetableActionReceiver extends BroadcastReceiver {

    final TimetableFragment fragment;

    TimetableActionReceiver(TimetableFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(SyncActions.ACTION_REFRESH)) {
            fragment.addRefreshListener(fragment.calendarChangeListener);
        } else if (action.equals(SyncActions.ACTION_TIME_TABLE_CREATED)) {
            fragment.addRefreshListener(fragment.calendarChangeListener);
        } else if (action.equals(SyncActions.ACTION_TIME_TABLE_MODIFIED)) {
            fragment.addRefreshListener(fragment.calendarChangeListener);
        } else if (action.equals(SyncActions.ACTION_CHANGE_SCHEDULE)) {
            fragment.addRefreshListener(fragment.calendarUpdateListener);
        } else if (action.equals(SyncActions.ACTION_SYNC_END)) {
            // Sync end is the only action that queues both listeners, the change listener before
            // the update listener.
            fragment.addRefreshListener(fragment.calendarChangeListener);
            fragment.addRefreshListener(fragment.calendarUpdateListener);
        }
    }

}

/*
 * Reacts to broadcasts for the settings activity. On logout it flags the activity, clears cached
 * prefs and sync items, asks widgets to refresh, and opens login unless the service runs without
 * auth. Actions in the activity's locationPermissionActions refresh the sync date, and any other
 * action is ignored.
 */
package com.nhn.android.calendar.ui.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nhn.android.calendar.common.PreferenceStore;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.sync2.SyncManager;
import com.nhn.android.calendar.sync3.SyncActions;

class SettingReceiver extends BroadcastReceiver {
    final SettingViewActivity activity;

    SettingReceiver(SettingViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (SyncActions.ACTION_LOGOUT.equals(action)) {
            // Read before the caches below are cleared.
            boolean serviceNoAuth = PreferenceStore.isServiceNoAuth();

            // Lets the activity know a logout happened while it was open.
            activity.loginChanged = true;
            CalendarPrefs.clearValueCache();
            SyncManager.getInstance().clearItems();

            // Widgets are told to redraw after the cached data has been cleared.
            activity.sendBroadcast(new Intent(SyncActions.ACTION_UPDATE_WIDGET));

            if (! serviceNoAuth) {
                activity.startLogin();
            }
        } else if (activity.locationPermissionActions.contains(action)) {
            activity.updateSyncDate();
        }
    }
}

/*
 * Each onExecute call asks the held MainActivity to reload its profile image, and skips the call
 * when NetworkUtils reports no connection.
 */
package com.nhn.android.calendar;

import com.nhn.android.calendar.service.PeriodicTask;
import com.nhn.android.calendar.util.NetworkUtils;

class MainSyncTask extends PeriodicTask {
    final MainActivity activity;

    MainSyncTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onExecute() {
        if (NetworkUtils.isConnected(activity.getApplicationContext())) {
            activity.loadProfileImage();
        }
    }
}

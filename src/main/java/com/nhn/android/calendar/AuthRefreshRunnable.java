/*
 * Runnable that refreshes authentication through AuthManager when run; it does not use the held
 * activity.
 */
package com.nhn.android.calendar;

import com.nhn.android.calendar.auth.AuthManager;

class AuthRefreshRunnable implements Runnable {
    final MainActivity activity;

    AuthRefreshRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AuthManager.refreshAuth();
    }
}

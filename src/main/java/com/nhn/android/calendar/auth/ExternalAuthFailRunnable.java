/*
 * When run, shows the external-account auth-failure alert, but skips it if the activity is already
 * finishing by then.
 */
package com.nhn.android.calendar.auth;

class ExternalAuthFailRunnable implements Runnable {

    final ExternalAccountAuthFail activity;

    ExternalAuthFailRunnable(ExternalAccountAuthFail activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.showAuthFailAlert();
        }
    }
}

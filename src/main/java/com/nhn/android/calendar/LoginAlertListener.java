/*
 * Listener for ActivityLauncher's login-failed dialog. Cancelling it starts login for a result
 * with RequestCode.LOGIN (20001) from the held activity, while confirm and neutral do nothing.
 */
package com.nhn.android.calendar;

import android.app.Activity;

import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.ui.dialog.AlertDialogFragment;

final class LoginAlertListener implements AlertDialogFragment.AlertListener {

    final Activity activity;

    LoginAlertListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
    }

    @Override
    public void onCancel() {
        AuthManager.getAuth().startLoginForResult(activity, RequestCode.LOGIN.getCode());
    }

    @Override
    public void onNeutral() {
    }
}

/*
 * Button handler for the login-failed alert: cancelling relaunches the login screen for the same
 * activity with the LOGIN request code, while confirm and neutral leave everything as it is.
 */
package com.nhn.android.calendar.we.login;

import android.app.Activity;

import com.nhn.android.calendar.RequestCode;
import com.nhn.android.calendar.ui.dialog.AlertDialogFragment;

class LoginDialogListener implements AlertDialogFragment.AlertListener {

    final LoginManager manager;

    final Activity activity;

    LoginDialogListener(LoginManager loginManager, Activity activity) {
        manager = loginManager;
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        // do nothing.
    }

    @Override
    public void onCancel() {
        // 로그인 액티비티를 다시 띄운다.
        manager.startLoginForResult(activity, RequestCode.LOGIN.getCode());
    }

    @Override
    public void onNeutral() {
        // do nothing.
    }
}

/*
 * Handles the buttons of an auth-failure alert. Confirm closes the result view. Cancel restarts
 * login so the outcome returns under RequestCode.LOGIN. The neutral button does nothing.
 */
package com.nhn.android.calendar.auth;

import com.nhn.android.calendar.RequestCode;
import com.nhn.android.calendar.ui.dialog.AlertDialogFragment;

class AuthFailResultListener implements AlertDialogFragment.AlertListener {

    final AuthFailResultView view;

    AuthFailResultListener(AuthFailResultView view) {
        this.view = view;
    }

    @Override
    public void onConfirm() {
        view.finish();
    }

    @Override
    public void onCancel() {
        AuthManager.getAuth().startLoginForResult(view, RequestCode.LOGIN.getCode());
    }

    @Override
    public void onNeutral() {

    }
}

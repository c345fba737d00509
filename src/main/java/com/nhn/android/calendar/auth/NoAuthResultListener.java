/*
 * Answers the alert shown while the service runs without auth. Confirm leaves that mode and starts
 * login, while cancel finishes the view.
 */
package com.nhn.android.calendar.auth;

import com.nhn.android.calendar.RequestCode;
import com.nhn.android.calendar.common.PreferenceStore;
import com.nhn.android.calendar.ui.dialog.AlertDialogFragment;

class NoAuthResultListener implements AlertDialogFragment.AlertListener {

    final NoAuthUseServiceResultView resultView;

    NoAuthResultListener(NoAuthUseServiceResultView view) {
        this.resultView = view;
    }

    @Override
    public void onConfirm() {
        // The flag is committed as false before login starts, so it is already off when the login
        // result comes back.
        PreferenceStore.setServiceNoAuth(false);
        AuthManager.getAuth().startLoginForResult(resultView, RequestCode.LOGIN.getCode());
    }

    @Override
    public void onCancel() {
        resultView.finish();
    }

    @Override
    public void onNeutral() {

    }
}

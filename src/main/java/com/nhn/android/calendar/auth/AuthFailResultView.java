package com.nhn.android.calendar.auth;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.nhn.android.calendar.BaseActivity;
import com.nhn.android.calendar.CalendarApplication;
import com.nhn.android.calendar.RequestCode;
import com.nhn.android.calendar.ui.dialog.AlertDialogFragment;
import com.nhn.android.calendar.ui.write.AbstractWriteActivity;
import com.nhn.android.works.calendar.R;

/**
 * Shown when the calendar server no longer accepts the session: tells the user and offers to log
 * in again.
 */
public class AuthFailResultView extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            showResult();
        }
    }

    void showResult() {
        AlertDialogFragment dialog = AlertDialogFragment.newInstance(AbstractWriteActivity.WriteType.EVENT,
                getString(R.string.login_failed_title), getString(R.string.external_sync_auth_failed), true);
        dialog.setListener(new AuthFailResultListener(this));
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(dialog, AlertDialogFragment.TAG);
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RequestCode.LOGIN.getCode()) {
            if (resultCode == RESULT_OK) {
                AuthManager.refreshAuth();
                ((CalendarApplication) getApplication()).startSync(false);
            }
            finish();
        }
    }
}

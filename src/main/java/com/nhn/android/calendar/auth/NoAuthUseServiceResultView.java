/*
 * Activity with no layout of its own. On a fresh start it posts NoAuthFinishRunnable to the main
 * thread. showResult adds an alert with OK and cancel buttons, and the alert's listener is given
 * this activity. When a result comes back under the LOGIN request code, a successful login
 * refreshes the auth and starts a sync, and the activity finishes whatever the result was.
 */
package com.nhn.android.calendar.auth;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.nhn.android.calendar.BaseActivity;
import com.nhn.android.calendar.CalendarApplication;
import com.nhn.android.calendar.RequestCode;
import com.nhn.android.calendar.ui.dialog.AlertDialogFragment;
import com.nhn.android.calendar.ui.write.AbstractWriteActivity;
import com.nhn.android.works.calendar.R;

/**
 * Shown when the account lost the right to use the calendar service (e.g. its password was
 * changed): tells the user and offers to log in again.
 */
public class NoAuthUseServiceResultView extends BaseActivity {

    /**
     * Bound to the main looper, so the posted runnable runs on the UI thread once onCreate has
     * returned.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Posting only on a first creation keeps a recreated activity from starting the runnable a
        // second time.
        if (savedInstanceState == null) {
            handler.post(new NoAuthFinishRunnable(this));
        }
    }

    void showResult() {
        // The message's format placeholder is filled with the app name.
        AlertDialogFragment dialog = AlertDialogFragment.newInstance(AbstractWriteActivity.WriteType.EVENT,
                getString(R.string.no_authorization),
                String.format(getString(R.string.sync_no_auth), getString(R.string.app_name)),
                getString(R.string.alert_dialog_ok), getString(R.string.cancel));
        dialog.setListener(new NoAuthResultListener(this));
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(dialog, AlertDialogFragment.TAG);
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RequestCode.LOGIN.getCode()) {
            if (resultCode == RESULT_OK) {
                // The auth is refreshed before startSync(false) is called, so the sync starts
                // after the new login is taken in.
                AuthManager.refreshAuth();
                ((CalendarApplication) getApplication()).startSync(false);
            }
            // Finishes on any result under the login code, also on cancel; other request codes
            // leave the activity open.
            finish();
        }
    }
}

/*
 * Activity that, on a fresh start, either posts ExternalAuthFailRunnable to the main thread or,
 * when the intent asks to move to settings, puts the external account settings fragment into its
 * container right away. The alert's listener and the fragment's refresh listener are both given
 * this activity, and showAuthFailAlert and showAuthFailFragment are package-private so they can be
 * called back. Both transactions commit allowing state loss, so they still go through after the
 * activity's state was saved.
 */
package com.nhn.android.calendar.auth;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.nhn.android.calendar.BaseActivity;
import com.nhn.android.calendar.ui.dialog.AlertDialogFragment;
import com.nhn.android.calendar.ui.setting.ExternalAccountFragment;
import com.nhn.android.calendar.ui.setting.SettingBaseFragment;
import com.nhn.android.calendar.ui.write.AbstractWriteActivity;
import com.nhn.android.works.calendar.R;

/**
 * Shown when an external account (an OAuth or id-and-password one) no longer signs in: an alert, then the
 * external account settings to enter the account again.
 */
public class ExternalAccountAuthFail extends BaseActivity {

    /**
     * Intent extra: true skips the alert and opens the settings at once; when the extra is missing
     * it counts as false.
     */
    public static final String EXTRA_MOVE_TO_SETTING = "move_to_external_account_setting";

    /**
     * Bound to the main looper, so the posted runnable runs on the UI thread after onCreate has
     * returned.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.external_account_auth_fail);
        // Only on a first creation; after a recreation the fragment manager brings back what was
        // added before, so nothing is added or posted again.
        if (savedInstanceState == null) {
            if (getIntent().getBooleanExtra(EXTRA_MOVE_TO_SETTING, false)) {
                showAuthFailFragment();
            } else {
                handler.post(new ExternalAuthFailRunnable(this));
            }
        }
    }

    void showAuthFailAlert() {
        AlertDialogFragment dialog = AlertDialogFragment.newInstance(AbstractWriteActivity.WriteType.EVENT,
                getString(R.string.external_account_authentication), getString(R.string.external_sync_auth_failed), true);
        dialog.setListener(new ExternalAuthFailListener(this));
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(dialog, AlertDialogFragment.TAG);
        // commitAllowingStateLoss lets the dialog be added even if the activity's state is already
        // saved, but then the dialog is not kept when that state is restored.
        transaction.commitAllowingStateLoss();
    }

    void showAuthFailFragment() {
        SettingBaseFragment fragment = (SettingBaseFragment) ExternalAccountFragment.newInstance();
        // The refresh listener is given both this activity and the fragment it listens to.
        fragment.addRefreshListener(new SettingFragmentRemover(this, fragment));
        // Only this path makes the container visible, and it does so before the fragment goes in.
        findViewById(R.id.auth_fail_fragment_container).setVisibility(View.VISIBLE);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.auth_fail_fragment_container, fragment);
        transaction.commitAllowingStateLoss();
    }
}

/*
 * Closes a settings fragment shown over the external-account auth-failure activity. It removes the
 * fragment, hides its container view, then finishes the activity.
 */
package com.nhn.android.calendar.auth;

import android.app.FragmentTransaction;
import android.view.View;

import com.nhn.android.calendar.ui.setting.SettingBaseFragment;
import com.nhn.android.calendar.ui.setting.SettingCloseListener;
import com.nhn.android.works.calendar.R;

class SettingFragmentRemover implements SettingCloseListener {

    final ExternalAccountAuthFail activity;
    final SettingBaseFragment fragment;

    SettingFragmentRemover(ExternalAccountAuthFail activity, SettingBaseFragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public void close() {
        FragmentTransaction fragmentTransaction = activity.getFragmentManager().beginTransaction();
        fragmentTransaction.remove(fragment);
        // commitAllowingStateLoss lets the removal go through even after the activity's state has
        // been saved, where a plain commit would throw.
        fragmentTransaction.commitAllowingStateLoss();

        activity.findViewById(R.id.auth_fail_fragment_container).setVisibility(View.GONE);
        activity.finish();
    }
}

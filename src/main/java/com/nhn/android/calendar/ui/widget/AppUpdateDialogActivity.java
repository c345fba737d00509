/*
 * Shows one alert dialog, built from the calendar title and an update message string, as soon as
 * the activity is created. onCreate calls showUpdateDialog, which looks the dialog up by its tag
 * and adds it only when none is attached, so a recreated activity keeps the fragment it already
 * has instead of stacking a second one.
 */
package com.nhn.android.calendar.ui.widget;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import com.nhn.android.calendar.ui.dialog.AlertDialogFragment;
import com.nhn.android.calendar.ui.write.AbstractWriteActivity;
import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.works.calendar.R;

public class AppUpdateDialogActivity extends Activity {

    private void showUpdateDialog() {
        FragmentManager fm = getFragmentManager();
        Fragment fragment = fm.findFragmentByTag("AlertDialogFragment");
        if (fragment == null) {
            AlertDialogFragment dialog = AlertDialogFragment.newInstance(AbstractWriteActivity.WriteType.EVENT,
                    ResourceUtils.getString(R.string.calendar), ResourceUtils.getString(R.string.calendar_update_alert_message));
            // The callback gets this activity, so the dialog's button handling can act on it.
            dialog.setListener(new AppUpdateDialogCallback(this));
            dialog.show(fm, "AlertDialogFragment");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showUpdateDialog();
    }

}

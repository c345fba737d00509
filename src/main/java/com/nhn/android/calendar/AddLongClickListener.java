/*
 * Opens the month add dialog when the add button is long-pressed and the activity reports a valid
 * plan period. Any other view or state returns false, so the long press is not consumed.
 */
package com.nhn.android.calendar;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.view.View;

import com.nhn.android.calendar.ui.month.MonthAddDialogFragment;
import com.nhn.android.works.calendar.R;

class AddLongClickListener implements View.OnLongClickListener {
    final MainActivity activity;

    AddLongClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.add_btn && activity.isPlanPeriodValid()) {

            FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
            // A dialog already attached under the same tag is removed in this transaction, so
            // repeated long presses do not stack dialogs.
            Fragment prev = activity.getFragmentManager().findFragmentByTag("MonthAddDialogFragment");
            if (prev != null) {
                ft.remove(prev);
            }

            // The anchor is the button's horizontal center and a quarter of the way down, in
            // parent coordinates; e.g. x 100, width 40, y 500, height 80 gives (120, 520).
            Fragment dialog = MonthAddDialogFragment.newInstance(
                    v.getX() + (v.getWidth() / 2),
                    v.getY() + (v.getHeight() / 4),
                    false);
            ft.add(dialog, "MonthAddDialogFragment");
            ft.commitAllowingStateLoss();
            return true;
        }
        return false;
    }
}

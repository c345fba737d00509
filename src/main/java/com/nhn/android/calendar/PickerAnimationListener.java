/*
 * Animator callbacks for opening the picker. editMode is set while the animation runs. When it
 * ends, the month fragment view is shown if the week or day view is active, the screen changes to
 * the picker, block views are hidden and the title's today check is cleared.
 */
package com.nhn.android.calendar;

import android.animation.Animator;
import android.view.View;
import android.widget.CheckedTextView;

import com.nhn.android.calendar.base.ScreenType;
import com.nhn.android.works.calendar.R;

class PickerAnimationListener implements Animator.AnimatorListener {
    final MainActivity activity;

    PickerAnimationListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        activity.editMode = true;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (activity.isWeekView() || activity.isDayView()) {
            activity.findViewById(R.id.monthviewfragment).setVisibility(View.VISIBLE);
        }
        activity.changeScreen(ScreenType.PICKER);
        activity.setBlockViewsVisible(false, 0);
        activity.editMode = false;
        CheckedTextView todayCheck = (CheckedTextView) activity
                .viewTitleView.getRootView()
                .findViewById(R.id.sub_title);
        todayCheck.setChecked(false);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Cancel clears editMode as well, so a cancelled opening does not keep PickerClickListener
        // blocked.
        activity.editMode = false;
    }
}

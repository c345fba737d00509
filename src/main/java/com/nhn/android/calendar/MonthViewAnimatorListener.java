package com.nhn.android.calendar;

import android.animation.Animator;
import android.widget.CheckedTextView;

import com.nhn.android.works.calendar.R;

/**
 * Runs while the picker slides open. Like PickerAnimationListener, editMode blocks clicks until the
 * animation ends; the title's sub_title check marks the open picker.
 */
class MonthViewAnimatorListener implements Animator.AnimatorListener {

    final MainActivity activity;

    MonthViewAnimatorListener(MainActivity activity) {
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
        activity.editMode = false;
        CheckedTextView todayCheck = (CheckedTextView) activity
                .viewTitleView.getRootView()
                .findViewById(R.id.sub_title);
        todayCheck.setChecked(true);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        activity.editMode = false;
    }
}

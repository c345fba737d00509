/*
 * Acts only at animation end and reaches the view through the task's owner field. restoreEditText
 * also runs after a cancel, because Animator sends onAnimationEnd after onAnimationCancel.
 */
package com.nhn.android.calendar.ui.write;

import android.animation.Animator;

/**
 * When the time zone layer has slid into place, its text box comes back with the chosen zone.
 */
class TimezoneAnimationListener implements Animator.AnimatorListener {
    final TimezoneAnimationTask task;

    TimezoneAnimationListener(TimezoneAnimationTask task) {
        this.task = task;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        task.owner.restoreEditText();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}

/*
 * Animator callbacks for a day-to-day transition. All views are shown when the animation starts
 * and restoreViews runs when it ends; cancel and repeat need no action.
 */
package com.nhn.android.calendar.ui.day;

import android.animation.Animator;

/* package */
class DayTransitionListener implements Animator.AnimatorListener {
    final DayListFragment fragment;

    /* package */
    DayTransitionListener(DayListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        fragment.showAllViews();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        fragment.restoreViews();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}

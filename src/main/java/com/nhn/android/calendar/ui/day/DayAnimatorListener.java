/*
 * Animator callbacks that prepare DayListFragment for a main-view change and then complete it.
 * When the animation starts, the weekday title and the current week strip lose their background
 * and all-day views are hidden. When it ends, the fragment finishes the change.
 */
package com.nhn.android.calendar.ui.day;

import android.animation.Animator;
import android.graphics.Color;

/* package */
class DayAnimatorListener implements Animator.AnimatorListener {
    final DayListFragment fragment;

    /* package */
    DayAnimatorListener(DayListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        fragment.weekDayTitleView.setBackgroundColor(Color.TRANSPARENT);
        fragment.currentWeekSimpleView.setBackgroundColor(Color.TRANSPARENT);
        fragment.hideAllDayViews();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        fragment.finishChangeMainView();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}

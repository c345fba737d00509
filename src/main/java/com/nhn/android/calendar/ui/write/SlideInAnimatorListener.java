/*
 * Calls the OnRefreshListener held by the slide-in runnable when the slide-in animation ends.
 * Start, cancel and repeat callbacks do nothing.
 */
package com.nhn.android.calendar.ui.write;

import android.animation.Animator;

class SlideInAnimatorListener implements Animator.AnimatorListener {
    final SlideInAnimationRunnable runnable;

    SlideInAnimatorListener(SlideInAnimationRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        this.runnable.listener.onRefresh();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}

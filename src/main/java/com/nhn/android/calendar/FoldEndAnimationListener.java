/*
 * Animator callbacks for folding the navigation panel away after a swipe. Navigation is locked
 * while the animation runs. When it ends, a fold click is logged, the lock is cleared, the menu
 * frame is hidden and the visible frame is moved back to x 0.
 */
package com.nhn.android.calendar;

import android.animation.Animator;
import android.view.View;

import com.nhn.android.calendar.logcode.LogCodes;
import com.nhn.pwe.android.common.stats.PWENclicksManager;

class FoldEndAnimationListener implements Animator.AnimatorListener {
    final TodoTouchListener touchListener;

    FoldEndAnimationListener(TodoTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // navigationLocked stays true until the animation ends.
        touchListener.activity.navigationLocked = true;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        PWENclicksManager.getSharedInstance().sendData(LogCodes.mnuFold);

        touchListener.activity.navigationLocked = false;
        touchListener.activity.navigationMenuFrame.setVisibility(View.GONE);
        // Resetting x after hiding puts the frame back in place for the next time the menu is
        // shown.
        touchListener.activity.navigationVisibleFrame.setX(0);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }
}

package com.nhn.android.calendar;

import android.animation.Animator;
import android.view.View;

import com.nhn.pwe.android.common.stats.PWENclicksManager;

/**
 * Drives the panel fold animation. A panel being shown becomes visible at the start; a panel being
 * hidden is removed only at the end, so it stays visible while it animates.
 */
class FoldAnimationListener implements Animator.AnimatorListener {
    final MainActivity activity;

    final boolean showPanel;
    final int delayMillis;

    FoldAnimationListener(MainActivity activity, boolean showPanel, int delayMillis) {
        this.activity = activity;
        this.showPanel = showPanel;
        this.delayMillis = delayMillis;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // isFolding is true for the whole run of the animation and is cleared in onAnimationEnd.
        activity.isFolding = true;
        if (showPanel) {
            activity.checkPlanPeriodBounds.setVisibility(View.VISIBLE);
        }
        // The menu height is adjusted only when delayMillis is positive.
        if (delayMillis > 0) {
            activity.setMenuHeight(delayMillis, false);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        PWENclicksManager.getSharedInstance().sendData("mnu.fold");
        activity.isFolding = false;
        if (!showPanel) {
            activity.checkPlanPeriodBounds.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }
}

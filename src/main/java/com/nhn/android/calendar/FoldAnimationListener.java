package com.nhn.android.calendar;

import android.animation.Animator;
import android.view.View;

import com.nhn.android.calendar.logcode.LogCodes;
import com.nhn.pwe.android.common.stats.PWENclicksManager;

/**
 * Drives the panel fold animation. A panel being shown becomes visible at the start; a panel being
 * hidden is removed only at the end, so it stays visible while it animates.
 */
class FoldAnimationListener implements Animator.AnimatorListener {
    final MainActivity activity;

    final boolean showPanel;
    final int tabId;

    FoldAnimationListener(MainActivity activity, boolean showPanel, int tabId) {
        this.activity = activity;
        this.showPanel = showPanel;
        this.tabId = tabId;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // navigationLocked is true for the whole run of the animation and is cleared in onAnimationEnd.
        activity.navigationLocked = true;
        if (showPanel) {
            activity.navigationMenuFrame.setVisibility(View.VISIBLE);
        }
        // The main view is switched only when tabId (the selected tab) is positive.
        if (tabId > 0) {
            activity.switchMainView(tabId, false);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        PWENclicksManager.getSharedInstance().sendData(LogCodes.mnuFold);
        activity.navigationLocked = false;
        if (!showPanel) {
            activity.navigationMenuFrame.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }
}

/*
 * Ends a slide-out started by AbstractWriteController.slideOut. When the animation finishes, the
 * view is hidden and the host's onPanelHidden is posted to run afterwards.
 */
package com.nhn.android.calendar.ui.write;

import android.animation.Animator;
import android.os.Handler;
import android.view.View;

class HideAnimatorListener implements Animator.AnimatorListener {
    final AbstractWriteController owner;
    final View view;

    HideAnimatorListener(AbstractWriteController owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Set before the host is told, so the view is gone by then.
        this.view.setVisibility(View.GONE);
        // The Handler uses the current thread's looper, so onPanelHidden runs in a later message,
        // after the animator's end callbacks return.
        new Handler().post(new PostHideRunnable(this));
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}

/*
 * Listens to the scroll back to the top after the date picker closes; when it ends, it posts a
 * hide task to the current thread's Handler, which then tells the host the panel is hidden.
 */
package com.nhn.android.calendar.ui.write;

import android.animation.Animator;
import android.os.Handler;

class WriteDatePanelHideListener implements Animator.AnimatorListener {

    final WriteDatePanel panel;

    WriteDatePanelHideListener(WriteDatePanel p) {
        this.panel = p;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        new Handler().post(new WriteDatePanelHideTask(this));
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}

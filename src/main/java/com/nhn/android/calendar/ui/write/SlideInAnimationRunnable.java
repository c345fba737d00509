/*
 * Second half of AbstractWriteController.slideIn. When run, it animates the panel's x from the
 * screen-width start slideIn set to 0 over 200 ms, storing the animator in the controller's
 * slideAnimator.
 */
package com.nhn.android.calendar.ui.write;

import android.animation.ObjectAnimator;
import android.view.ViewGroup;

class SlideInAnimationRunnable implements Runnable {
    final AbstractWriteController owner;
    final ViewGroup group;
    final OnRefreshListener listener;

    SlideInAnimationRunnable(AbstractWriteController controller, ViewGroup view, OnRefreshListener onRefreshListener) {
        this.owner = controller;
        this.group = view;
        this.listener = onRefreshListener;
    }

    @Override
    public void run() {
        this.owner.slideAnimator = ObjectAnimator.ofFloat(this.group, "x", new float[]{0.0f});
        this.owner.slideAnimator.setDuration(200);
        // The listener calls the runnable's OnRefreshListener when the slide ends.
        this.owner.slideAnimator.addListener(new SlideInAnimatorListener(this));
        this.owner.slideAnimator.start();
    }
}

/*
 * Animator listener that hides the container and locks touch on the editor's host while the
 * animation runs, then unlocks touch and shows the container when it ends. The order is mirrored,
 * so touch is locked only while the container is hidden.
 */
package com.nhn.android.calendar.ui.write;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;

class ViewVisibilityAnimatorListener implements Animator.AnimatorListener {

    final SubjectTimeEditor host;
    final ViewGroup container;

    ViewVisibilityAnimatorListener(SubjectTimeEditor host, ViewGroup container) {
        this.host = host;
        this.container = container;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        container.setVisibility(View.GONE);
        host.host.lockTouch();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        host.host.unlockTouch();
        container.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // do nothing
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        // do nothing
    }
}

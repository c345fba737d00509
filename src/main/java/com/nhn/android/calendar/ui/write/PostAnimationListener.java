/*
 * Animator listener that refreshes the editor's panels once an animation ends. It does not refresh
 * inside the end callback: it posts a PostAnimationTask, so the refresh runs on a later pass of
 * the thread's message loop.
 */
package com.nhn.android.calendar.ui.write;

import android.animation.Animator;
import android.os.Handler;

class PostAnimationListener implements Animator.AnimatorListener {

    final SubjectTimeEditor host;

    PostAnimationListener(SubjectTimeEditor host) {
        this.host = host;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // do nothing
    }

    @Override
    public void onAnimationEnd(Animator ignored) {
        // A new Handler binds to the looper of the thread running this callback, so that thread
        // must have a looper.
        new Handler().post(new PostAnimationTask(this));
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

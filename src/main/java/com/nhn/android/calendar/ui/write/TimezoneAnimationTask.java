/*
 * Animates the time zone edit layer's y position to a target value over 200 ms. TimezoneView posts
 * it onto that layer, and the animation gets a TimezoneAnimationListener built from this task.
 */
package com.nhn.android.calendar.ui.write;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

class TimezoneAnimationTask implements Runnable {

    /**
     * Final y coordinate, in pixels, that the edit layer is animated to.
     */
    final int aimedY;
    final TimezoneView owner;

    TimezoneAnimationTask(TimezoneView view, int y) {
        this.owner = view;
        this.aimedY = y;
    }

    @Override
    public void run() {
        final ValueAnimator translateAnim = ObjectAnimator.ofFloat(owner.timezoneEditLayer,
                "y", aimedY);
        translateAnim.setDuration(200L);
        translateAnim.addListener(new TimezoneAnimationListener(this));
        translateAnim.start();
    }

}

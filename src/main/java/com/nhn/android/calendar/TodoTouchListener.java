/*
 * Lets the user swipe the navigation panel left to close it. Moves track the finger and shift the
 * visible frame. On release, the recorded velocity and drag distance decide whether the panel
 * folds away or snaps back. The velocity tracker and start x live on the activity so they persist
 * across events.
 */
package com.nhn.android.calendar;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

class TodoTouchListener implements View.OnTouchListener {
    final MainActivity activity;

    TodoTouchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                activity.velocityTracker =
                        (activity.velocityTracker == null) ? VelocityTracker.obtain() : activity.velocityTracker;
                activity.velocityTracker.addMovement(event);

                // A scrollOffset of 0 means no start point has been taken yet. A touch that starts
                // exactly at x = 0 is read the same way.
                if (activity.scrollOffset == 0) {
                    activity.scrollOffset = event.getX();
                } else {
                    // Only a leftward drag moves the frame; a rightward move re-anchors the start.
                    // E.g. start at 300, move to 320 and then to 250, and the frame ends at -70.
                    float moveX = event.getX() - activity.scrollOffset;
                    if (moveX < 0) {
                        activity.navigationVisibleFrame.setX(moveX);
                    } else {
                        activity.scrollOffset = event.getX();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Units of 1 give pixels per millisecond, the unit the 0.1 and 0.01 thresholds
                // below use.
                activity.velocityTracker.computeCurrentVelocity(1);
                final float velocityY = activity.velocityTracker.getYVelocity();
                activity.velocityTracker.recycle();
                activity.velocityTracker = null;
                activity.scrollOffset = 0;
                ValueAnimator animator = null;
                // The panel folds when vertical velocity is below -0.1, nearly zero, or the frame
                // is dragged over a quarter of its width, e.g. past x -100 for width 400;
                // otherwise it snaps back to 0.
                if (velocityY < -0.1 || Math.abs(velocityY) < 0.01
                        || -activity.navigationVisibleFrame.getX() > activity.navigationVisibleFrame.getWidth() / 4) {
                    animator = ObjectAnimator.ofFloat(activity.navigationVisibleFrame, "x",
                            -activity.navigationVisibleFrame.getWidth());
                    animator.setDuration(200);
                    animator.addListener(new FoldEndAnimationListener(this));
                } else {
                    animator = ObjectAnimator.ofFloat(activity.navigationVisibleFrame, "x", 0);
                    animator.setDuration(100);
                }
                animator.start();
                break;
        }
        // Returning false leaves each event to the view's own handling as well.
        return false;
    }
}

/*
 * Touch handler for the day list that turns a fast horizontal swipe into a day change and a short
 * tap on an empty area into a new-plan screen. It keeps its gesture state on DayListFragment: the
 * velocity tracker, the touch-down point and time, and the drag and pending-transition flags. It
 * shares that tracker with the week-strip handler. It returns false, so the list itself still
 * receives every event.
 */
package com.nhn.android.calendar.ui.day;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.nhn.android.calendar.ActivityLauncher;
import com.nhn.android.calendar.event.PlanMode;

/* package */
class DaySwipeTouchListener implements View.OnTouchListener {
    final DayListFragment fragment;

    /* package */
    DaySwipeTouchListener(DayListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked() & MotionEvent.ACTION_MASK;

        // The tracker is created lazily on the first event of a gesture and handed to
        // releaseVelocityTracker on ACTION_UP.
        if (fragment.velocityTracker == null) {
            fragment.velocityTracker = VelocityTracker.obtain();
        }

        fragment.velocityTracker.addMovement(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                fragment.touchDownTime = System.currentTimeMillis();
                fragment.isPendingTransition = false;
                fragment.isDragging = false;
                fragment.touchDownX = event.getRawX();
                fragment.touchDownY = event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                // A unit of 1 gives velocity in pixels per millisecond, the scale compared against
                // DENSITY_0_8 below.
                fragment.velocityTracker.computeCurrentVelocity(1);

                float velocity = Math.abs(fragment.velocityTracker.getXVelocity());
                float dxRaw = event.getRawX() - fragment.touchDownX;
                float dyRaw = event.getRawY() - fragment.touchDownY;

                // isDragging is recomputed on every move, so it reflects only the latest distance
                // from the touch-down point.
                fragment.isDragging = fragment.isSwipeDistanceEnough(dxRaw, dyRaw);

                if (fragment.isDragging) {
                    // atan2 receives dx first, so the angle is measured from the downward
                    // vertical. A straight right swipe (dx 100, dy 0) gives 90°, a straight left
                    // swipe gives -90°, and the bands 45–125 and -45 to -125 accept horizontal
                    // swipes tilted moderately either way.
                    double currentTheta = Math.atan2(dxRaw, dyRaw) * 180 / Math.PI;

                    // Uses the same angle and velocity rules as the week strip. swipeDirection
                    // records the swipe direction passed to navigateDay.
                    if (currentTheta >= 45 && currentTheta <= 125) {
                        fragment.swipeDirection = false;
                        fragment.isPendingTransition = true;

                        // A swipe in a valid direction but slower than the threshold still counts
                        // as dragging, yet leaves no pending transition.
                        if (velocity < DayListFragment.DENSITY_0_8) {
                            fragment.isPendingTransition = false;
                        }
                    }
                    else if (currentTheta <= -45 && currentTheta >= -125) {
                        fragment.swipeDirection = true;
                        fragment.isPendingTransition = true;

                        if (velocity < DayListFragment.DENSITY_0_8) {
                            fragment.isPendingTransition = false;
                        }
                    }
                    else {
                        // Steep, mostly vertical drags cancel any transition set by an earlier
                        // move.
                        fragment.isPendingTransition = false;
                    }
                }

                break;

            case MotionEvent.ACTION_UP:
                fragment.releaseVelocityTracker();

                if (fragment.isPendingTransition) {
                    fragment.navigateDay(fragment.swipeDirection);
                } else if (fragment.currentDayListView.isEmptyAreaTouched()) {
                    // dsp is the time since touch-down. A release under 120 ms with no drag on an
                    // empty area opens the plan write screen, but only within the allowed period.
                    long dsp = System.currentTimeMillis() - fragment.touchDownTime;

                    if (!fragment.isDragging && dsp < 120) {
                        if (fragment.isWithinAllowedPeriod()) {
                            ActivityLauncher.startWrite(fragment.getActivity(), PlanMode.PLAN);
                        }
                    }
                }

                // Both flags are reset on every release, so the next gesture starts from false
                // even when no navigation happened.
                fragment.isPendingTransition = false;
                fragment.isDragging = false;
                break;
            default:
                break;
        }

        return false;
    }
}

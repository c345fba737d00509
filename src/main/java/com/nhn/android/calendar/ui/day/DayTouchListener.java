/*
 * Touch handler for the week strip above the day list. A fast horizontal swipe moves to the
 * previous or next day; any other release selects the tapped weekday. It shares the fragment's
 * velocity tracker and touch-down point with the list's swipe handler and uses isTransitioning as
 * its own pending flag. It returns true so it keeps receiving the move and up events of the
 * gesture.
 */
package com.nhn.android.calendar.ui.day;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.nhn.pwe.android.common.stats.PWENclicksManager;

class DayTouchListener implements View.OnTouchListener {
    final DayListFragment fragment;

    DayTouchListener(DayListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked() & MotionEvent.ACTION_MASK;

        if (fragment.velocityTracker == null) {
            fragment.velocityTracker = VelocityTracker.obtain();
        }

        fragment.velocityTracker.addMovement(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                fragment.isTransitioning = false;
                fragment.touchDownX = event.getRawX();
                fragment.touchDownY = event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                fragment.velocityTracker.computeCurrentVelocity(1);

                float velocity = Math.abs(fragment.velocityTracker.getXVelocity());
                float dxRaw = event.getRawX() - fragment.touchDownX;
                float dyRaw = event.getRawY() - fragment.touchDownY;

                // Moves shorter than the swipe distance leave isTransitioning as the last
                // qualifying move set it.
                if (fragment.isSwipeDistanceEnough(dxRaw, dyRaw)) {
                    double currentTheta = Math.atan2(dxRaw, dyRaw) * 180 / Math.PI;

                    // This uses the same band test as the list swipe. Rightward angles of 45–125°
                    // set swipeDirection false, leftward angles of -45 to -125° set it true, and a
                    // speed below DENSITY_0_8 cancels the transition.
                    if (currentTheta >= 45 && currentTheta <= 125) {
                        fragment.swipeDirection = false;
                        fragment.isTransitioning = true;

                        if (velocity < DayListFragment.DENSITY_0_8) {
                            fragment.isTransitioning = false;
                        }
                    }
                    else if (currentTheta <= -45 && currentTheta >= -125) {
                        fragment.swipeDirection = true;
                        fragment.isTransitioning = true;

                        if (velocity < DayListFragment.DENSITY_0_8) {
                            fragment.isTransitioning = false;
                        }
                    }
                    else {
                        fragment.isTransitioning = false;
                    }
                }

                break;

            case MotionEvent.ACTION_UP:
                fragment.releaseVelocityTracker();

                if (fragment.isTransitioning) {
                    // The flag is cleared before navigating, so a later gesture does not inherit
                    // it.
                    fragment.isTransitioning = false;
                    fragment.navigateDay(fragment.swipeDirection);
                }
                else { //swipe 한것이 아닌 경우
                    // Any release that is not a swipe counts as a weekday tap and is logged before
                    // the selection moves.
                    PWENclicksManager.getSharedInstance().sendData("lsv.sday"); //주간(상단부분) 클릭

                    int touchX = (int) event.getX();
                    // The strip is split into seven equal cells by integer division. With a width
                    // of 1080 px each cell is 154 px, so a tap at x = 500 gives index 3.
                    int index = touchX / (fragment.currentWeekSimpleView.getWidth() / 7);

                    fragment.moveToDayOffset(index);
                }

                break;
            default:
                break;
        }

        return true;
    }
}

/*
 * Watches a list's touch stream and, when the finger lifts, posts a scroll request for the list in
 * one direction. A fast enough vertical fling decides that direction. A lift with zero velocity
 * falls back to the scroll-direction flags the month adapter recorded from its rows. It never
 * consumes events, so the list still handles them.
 */
package com.nhn.android.calendar.ui.month;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.ListView;

public class FlingTouchListener implements View.OnTouchListener {

    private VelocityTracker velocityTracker = VelocityTracker.obtain();
    private float flingThreshold;
    private float yVelocity = 0;
    private ListView listView;
    private BaseMonthAdapter monthAdapter;


    public FlingTouchListener(final ListView listView, final BaseMonthAdapter monthAdapter, float flingThreshold) {
        this.listView = listView;
        this.flingThreshold = flingThreshold;
        this.monthAdapter = monthAdapter;
    }

    /**
     * Builds a new runnable per request and posts it to run on the list's thread after the current
     * event.
     */
    private void scheduleScroll(boolean scrollUp) {
        ListScrollRunnable runnable = new ListScrollRunnable();
        runnable.setListView(listView);
        runnable.setScrollUp(scrollUp);
        listView.post(runnable);
    }

    public float getYVelocity() {
        return this.yVelocity;
    }


    @Override
    public boolean onTouch(final View v, MotionEvent event) {

        velocityTracker.addMovement(event);

        switch (event.getAction()) {

            case MotionEvent.ACTION_UP:
                // Units of 1 give pixels per millisecond, so `flingThreshold` is in px/ms.
                // Positive velocity means the finger moved down.
                velocityTracker.computeCurrentVelocity(1);
                yVelocity = velocityTracker.getYVelocity();

                // With no measured velocity, the adapter's last row-movement direction decides:
                // moving down requests `scrollUp = true`.
                if (yVelocity == 0) {

                    if (monthAdapter.isScrollingDown()) {
                        scheduleScroll(true);
                    } else if (monthAdapter.isScrollingUp()) {
                        scheduleScroll(false);
                    }

                } else {
                    float yVelocityAbs = Math.abs(yVelocity);
                    // With a threshold of 0.5, a velocity of 1.2 schedules `scrollUp = true`, and
                    // -0.3 schedules nothing.
                    if (yVelocityAbs > this.flingThreshold) {
                        scheduleScroll(yVelocity > 0);
                    }
                }

                break;

            default:
                break;
        }


        return false;
    }

}

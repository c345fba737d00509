/*
 * Touch listener for the time table that tells drags from taps, using state kept on the fragment.
 * Down records the time and raw position. Each move marks the touch active once the distance is
 * enough and flags a drag for fast horizontal motion. Up moves the week on a drag, or reports a
 * click at the down x and up y if the touch stayed inactive and lasted under 120 ms. It returns
 * false, so the view's own touch handling still runs.
 */
package com.nhn.android.calendar.ui.weektime;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.nhn.pwe.android.common.stats.PWENclicksManager;

class WeekTimeTableTouchListener implements View.OnTouchListener {

	final WeekTimeFragment fragment;

	WeekTimeTableTouchListener(WeekTimeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(final View view, MotionEvent event) {
		final int action = event.getActionMasked() & MotionEvent.ACTION_MASK;
		if (fragment.velocityTracker == null) {
			fragment.velocityTracker = VelocityTracker.obtain();
		}

		fragment.velocityTracker.addMovement(event);

		switch (action) {

		case MotionEvent.ACTION_DOWN:
			fragment.touchDownTime = System.currentTimeMillis();
			fragment.dragging = false;
			fragment.touchActive = false;
			fragment.touchDownX = event.getRawX();
			fragment.touchDownY = event.getRawY();
			break;

		case MotionEvent.ACTION_UP:
			fragment.releaseTracker();
			// Every lift sends the "tmv.table" statistic, whatever the gesture was.
			PWENclicksManager.getSharedInstance().sendData("tmv.table");
			long touchUpGap = System.currentTimeMillis() - fragment.touchDownTime;

			if (fragment.dragging) {
				fragment.moveWeek(fragment.swipeDirection);
			} else if (fragment.touchActive == false && touchUpGap < 120) {
				fragment.onEventAreaClick(view, fragment.touchDownX, event.getY());
			}

			fragment.dragging = false;
			fragment.touchActive = false;
			break;

		case MotionEvent.ACTION_MOVE:

			fragment.velocityTracker.computeCurrentVelocity(1);
			float vel = Math.abs(fragment.velocityTracker.getXVelocity());
			float differenceX = event.getRawX() - fragment.touchDownX;
			float differenceY = event.getRawY() - fragment.touchDownY;

			// Recomputed on every move, so moving back near the start point clears it.
			fragment.touchActive = fragment.isSwipeDistanceEnough(differenceX, differenceY);

			if (fragment.touchActive) {

				// Same angle rule as WeekTimeSwipeListener: 45 to 125 degrees is a rightward drag
				// (swipeDirection false), -45 to -125 leftward (true), and slower than
				// SCALE_FACTOR pixels per millisecond is not a drag.
				double touchAngle = Math.atan2(differenceX, differenceY) * 180 / Math.PI;
				if (touchAngle >= 45.0 && touchAngle <= 125.0) {
					fragment.swipeDirection = false;
					fragment.dragging = true;
					if (vel < WeekTimeFragment.SCALE_FACTOR) {
						fragment.dragging = false;
					}

				} else if (touchAngle <= -45.0 && touchAngle >= -125.0) {
					fragment.swipeDirection = true;
					fragment.dragging = true;

					if (vel < WeekTimeFragment.SCALE_FACTOR) {
						fragment.dragging = false;
					}
				} else {
					fragment.dragging = false;
				}
			}
			break;
		}

		return false;
	}

}

/*
 * Touch listener that turns gestures into week changes or taps, keeping all gesture state
 * (velocity tracker, down point, swiping flag, direction) on the fragment. Down records the raw
 * start point. Each move decides whether the gesture is a horizontal swipe fast enough to count.
 * Up then either moves the week or reports a click at the down x and the up y.
 */
package com.nhn.android.calendar.ui.weektime;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

class WeekTimeSwipeListener implements View.OnTouchListener {

	final WeekTimeFragment fragment;

	WeekTimeSwipeListener(WeekTimeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		final int action = event.getActionMasked() & MotionEvent.ACTION_MASK;
		// The tracker is created on demand whenever the fragment holds none; releaseTracker is
		// called on up.
		if (fragment.velocityTracker == null) {
			fragment.velocityTracker = VelocityTracker.obtain();
		}

		fragment.velocityTracker.addMovement(event);

		switch (action) {

		case MotionEvent.ACTION_DOWN:
			fragment.swiping = false;
			fragment.touchDownX = event.getRawX();
			fragment.touchDownY = event.getRawY();
			break;

		case MotionEvent.ACTION_UP:
			fragment.releaseTracker();

			if (fragment.swiping) {
				fragment.moveWeek(fragment.swipeDirection);
			} else {
				fragment.onEventAreaClick(view, fragment.touchDownX, event.getY());
			}

			fragment.swiping = false;
			break;

		case MotionEvent.ACTION_MOVE:

			// A units value of 1 gives the velocity in pixels per millisecond.
			fragment.velocityTracker.computeCurrentVelocity(1);
			float vel = Math.abs(fragment.velocityTracker.getXVelocity());
			float differenceX = event.getRawX() - fragment.touchDownX;
			float differenceY = event.getRawY() - fragment.touchDownY;

			if (fragment.isSwipeDistanceEnough(differenceX, differenceY)) {

				// atan2(dx, dy) measures from the downward y axis, so 90 means straight right and
				// -90 straight left. 45 to 125 degrees counts as rightward (swipeDirection false),
				// and -45 to -125 as leftward (true).
				double touchAngle = Math.atan2(differenceX, differenceY) * 180 / Math.PI;
				if (touchAngle >= 45.0 && touchAngle <= 125.0) {
					fragment.swipeDirection = false;
					fragment.swiping = true;

					// A horizontal move slower than SCALE_FACTOR pixels per millisecond is not a
					// swipe.
					if (vel < WeekTimeFragment.SCALE_FACTOR) {
						fragment.swiping = false;
					}

				} else if (touchAngle <= -45.0 && touchAngle >= -125.0) {
					fragment.swipeDirection = true;
					fragment.swiping = true;

					if (vel < WeekTimeFragment.SCALE_FACTOR) {
						fragment.swiping = false;
					}
				} else {
					fragment.swiping = false;
				}
			}
			break;
		}

		// Returns true to consume every event, so this listener receives the whole gesture.
		return true;
	}

}

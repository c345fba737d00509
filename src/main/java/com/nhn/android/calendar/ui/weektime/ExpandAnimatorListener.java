/*
 * Drives an expand animation on a WeekTimeFragment view. At start it clears the backgrounds of the
 * active all-day view, the animated view and the active simple view, and hides the other frame
 * view; at the end it selects the week view.
 */
package com.nhn.android.calendar.ui.weektime;

import android.animation.Animator;
import android.view.View;

class ExpandAnimatorListener implements Animator.AnimatorListener {

	final WeekTimeFragment fragment;
	final View view;

	ExpandAnimatorListener(WeekTimeFragment fragment, View view) {
		this.fragment = fragment;
		this.view = view;
	}

	@Override
	public void onAnimationCancel(Animator animation) {

	}

	@Override
	public void onAnimationEnd(Animator animation) {
		fragment.selectWeekView();
	}

	@Override
	public void onAnimationRepeat(Animator animation) {

	}

	@Override
	public void onAnimationStart(Animator animation) {
		// Color 0 is fully transparent, so whatever lies beneath shows through while the animation
		// runs.
		fragment.activeAlldayView.setBackgroundColor(0);
		view.setBackgroundColor(0);
		fragment.activeSimpleView.setBackgroundColor(0);
		fragment.getOtherFrameView().setVisibility(View.GONE);

	}

}

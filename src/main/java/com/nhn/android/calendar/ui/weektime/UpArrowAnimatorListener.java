/*
 * Listener for an animation on the active frame view that makes the up arrow visible only once the
 * animation ends. Start, repeat and cancel do nothing. BlockHideAnimatorListener hides the same
 * arrow when its animation starts.
 */
package com.nhn.android.calendar.ui.weektime;

import android.animation.Animator;
import android.view.View;

import com.nhn.android.works.calendar.R;

class UpArrowAnimatorListener implements Animator.AnimatorListener {
	final WeekTimeFragment fragment;

	UpArrowAnimatorListener(WeekTimeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAnimationCancel(Animator animation) {

	}

	@Override
	public void onAnimationEnd(Animator animation) {
		fragment.activeFrameView.findViewById(R.id.week_time_up_arrow).setVisibility(View.VISIBLE);

	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	@Override
	public void onAnimationStart(Animator animation) {

	}
}

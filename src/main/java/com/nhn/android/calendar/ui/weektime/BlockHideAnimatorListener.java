/*
 * Reacts to the hide animation of the all-day block on a WeekTimeFragment. When the animation
 * starts, the up arrow is hidden. When it ends, the block is removed from layout, the down arrow
 * is shown, and the active all-day view is marked not expanded.
 */
package com.nhn.android.calendar.ui.weektime;

import android.animation.Animator;
import android.view.View;

import com.nhn.android.works.calendar.R;

class BlockHideAnimatorListener implements Animator.AnimatorListener {
	final WeekTimeFragment fragment;

	BlockHideAnimatorListener(WeekTimeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAnimationCancel(Animator animation) {

	}

	@Override
	public void onAnimationEnd(Animator animation) {
		fragment.activeFrameView.findViewById(R.id.week_time_block).setVisibility(View.GONE);
		fragment.activeFrameView.findViewById(R.id.week_time_arrow).setVisibility(View.VISIBLE);
		fragment.activeAlldayView.setViewExpanded(false);

	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	@Override
	public void onAnimationStart(Animator animation) {
		fragment.activeFrameView.findViewById(R.id.week_time_up_arrow).setVisibility(View.GONE);

	}

}

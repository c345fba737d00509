/*
 * Ties a fragment animation to view visibility: showViews is called when the animation starts and
 * showAllViews when it ends. The fragment therefore decides which views appear before and after
 * the animation runs.
 */
package com.nhn.android.calendar.ui.weektime;

import android.animation.Animator;

class FragmentAnimatorListener implements Animator.AnimatorListener {

	final WeekTimeFragment fragment;

	FragmentAnimatorListener(WeekTimeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAnimationCancel(Animator animation) {

	}

	@Override
	public void onAnimationEnd(Animator animation) {
		fragment.showAllViews();
	}

	@Override
	public void onAnimationRepeat(Animator animation) {

	}

	@Override
	public void onAnimationStart(Animator animation) {
		fragment.showViews();

	}
}

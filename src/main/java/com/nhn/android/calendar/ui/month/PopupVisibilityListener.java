/*
 * Ties a week row's highlight to an animation. At start the row is marked highlighted and its
 * today view shown. On end or cancel both are reverted, so an interrupted animation leaves the row
 * in the same state as a finished one.
 */
package com.nhn.android.calendar.ui.month;

import android.animation.Animator;
import android.view.View;

class PopupVisibilityListener implements Animator.AnimatorListener {
	final MonthViewFragment.MonthAdapter.MonthWeekRow target;

	PopupVisibilityListener(final MonthViewFragment.MonthAdapter.MonthWeekRow row) {
		this.target = row;
	}

	@Override
	public void onAnimationCancel(final Animator animation) {
		// reset flags
		this.target.highlighted = false;
		// hide today's cell
		this.target.todayView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onAnimationEnd(final Animator animation) {
		// reset flags
		this.target.highlighted = false;
		// hide today's cell
		this.target.todayView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onAnimationRepeat(final Animator animation) {
		// do nothing
	}

	@Override
	public void onAnimationStart(final Animator animation) {
		this.target.highlighted = true;
		this.target.todayView.setVisibility(View.VISIBLE);
	}
}

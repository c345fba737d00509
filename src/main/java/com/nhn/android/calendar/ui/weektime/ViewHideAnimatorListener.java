/*
 * Hides a view through an animation while the fragment's week time listener is locked. The lock is
 * set at start. At the end the view is removed from layout, the week picker is told the mode is
 * ScreenType.DAY, and the lock is released.
 */
package com.nhn.android.calendar.ui.weektime;

import android.animation.Animator;
import android.view.View;

import com.nhn.android.calendar.base.ScreenType;

class ViewHideAnimatorListener implements Animator.AnimatorListener {

	final WeekTimeFragment fragment;
	final View view;

	ViewHideAnimatorListener(WeekTimeFragment fragment, View view) {
		this.fragment = fragment;
		this.view = view;
	}

	@Override
	public void onAnimationCancel(Animator animation) {

	}

	@Override
	public void onAnimationEnd(Animator animation) {
		view.setVisibility(View.GONE);
		fragment.weekPickerListener.onViewModeChanged(ScreenType.DAY);

		// Unlocking after the mode change keeps the lock held until the switch has been reported.
		fragment.weekTimeListener.setLocked(false);
	}

	@Override
	public void onAnimationRepeat(Animator animation) {

	}

	@Override
	public void onAnimationStart(Animator animation) {
		fragment.weekTimeListener.setLocked(true);
	}
}

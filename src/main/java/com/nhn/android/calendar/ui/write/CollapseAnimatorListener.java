/*
 * Listens to the panel's collapse animation: when it starts, any wheel fling is stopped, and when
 * it ends, the picker view is set to GONE. Cancel and repeat do nothing.
 */
package com.nhn.android.calendar.ui.write;

import android.animation.Animator;

class CollapseAnimatorListener implements Animator.AnimatorListener {
	final WriteDateTimePanel owner;

	CollapseAnimatorListener(WriteDateTimePanel panel) {
		owner = panel;
	}

	@Override
	public void onAnimationCancel(Animator animation) {

	}

	@Override
	public void onAnimationRepeat(Animator animation) {

	}

	@Override
	public void onAnimationStart(Animator animation) {
		owner.resetPicker();
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		owner.hidePickerPanel();
	}
}

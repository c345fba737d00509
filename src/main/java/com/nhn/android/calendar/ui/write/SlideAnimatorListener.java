/*
 * Listens to the panel's slide-open animation. At the start it shows the picker and locks the host
 * scroll view. At the end it scrolls the host to the x and y given at construction.
 */
package com.nhn.android.calendar.ui.write;

import android.animation.Animator;

class SlideAnimatorListener implements Animator.AnimatorListener {
	final WriteDateTimePanel owner;
	final float startX;
	final float startY;

	SlideAnimatorListener(WriteDateTimePanel panel, float x, float y) {
		owner = panel;
		startX = x;
		startY = y;
	}

	@Override
	public void onAnimationCancel(Animator animator) {
	}

	@Override
	public void onAnimationEnd(Animator animator) {
		owner.applyScrollPosition(startX, startY);
	}

	@Override
	public void onAnimationRepeat(Animator animator) {
	}

	@Override
	public void onAnimationStart(Animator animator) {
		owner.showPickerPanel();
	}
}

/*
 * Finishes a swipe animation of the sectioned month container. On end it reports PREV or NEXT to
 * the container's direction listener according to its flags, and on cancel it puts the container
 * back in place.
 */
package com.nhn.android.calendar.ui.month;

import android.animation.Animator;

class ContainerAnimatorListener implements Animator.AnimatorListener {
	final MonthSectionedContainerRelativeLayout container;

	ContainerAnimatorListener(final MonthSectionedContainerRelativeLayout layout) {
		this.container = layout;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// PREV wins if both flags are set; both are cleared afterwards so the next animation
		// starts with no pending move.
		if (this.container.shouldGoPrev) {
			this.container.directionListener.onMoveDirectionChanged(MonthSectionedContainerRelativeLayout.MoveDirection.PREV);
		} else if (this.container.shouldGoNext) {
			this.container.directionListener.onMoveDirectionChanged(MonthSectionedContainerRelativeLayout.MoveDirection.NEXT);
		}
		this.container.shouldGoPrev = this.container.shouldGoNext = false;
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		// Cancel resets the position but leaves the move flags as they were.
		this.container.resetPosition();
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}
}

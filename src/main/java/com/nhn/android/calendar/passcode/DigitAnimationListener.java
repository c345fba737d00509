/*
 * Listens to the per-dot animations that PasscodeActivity.clearInput starts. The first dot's start
 * sets the shared static input lock, each dot's end deselects that dot, and the last dot's end or
 * any cancel releases the lock.
 */
package com.nhn.android.calendar.passcode;

import android.animation.Animator;

class DigitAnimationListener
	implements Animator.AnimatorListener {
	final PasscodeActivity activity;
	final int digitIndex;

	DigitAnimationListener(PasscodeActivity activity, int digitIndex) {
		this.activity = activity;
		this.digitIndex = digitIndex;
	}

	public void onAnimationCancel(Animator animation) {
		PasscodeActivity.sInputLocked = false;
	}

	public void onAnimationEnd(Animator animation) {
		this.activity.inputDots[this.digitIndex].setSelected(false);
		if (this.digitIndex == this.activity.inputDots.length - 1) {
			PasscodeActivity.sInputLocked = false;
		}
	}

	public void onAnimationRepeat(Animator animation) {}

	public void onAnimationStart(Animator animation) {
		if (this.digitIndex == 0) {
			PasscodeActivity.sInputLocked = true;
		}
	}
}

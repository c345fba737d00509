/*
 * Brackets the picker's show animation: prepareShow runs when it starts and finishShow when it
 * ends. Cancel and repeat are ignored.
 */
package com.nhn.android.calendar.ui.write;

import android.animation.Animator;

class EndClassPickerShowListener implements Animator.AnimatorListener {
    final EndClassPicker picker;

    EndClassPickerShowListener(EndClassPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        picker.prepareShow();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // This is still reached after a cancel, since Animator follows onAnimationCancel with
        // onAnimationEnd.
        picker.finishShow();
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}

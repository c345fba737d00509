/*
 * Reacts only to the end of the picker's hide animation by calling finishHide; start, cancel and
 * repeat do nothing.
 */
package com.nhn.android.calendar.ui.write;

import android.animation.Animator;

class EndClassPickerHideListener implements Animator.AnimatorListener {
    final EndClassPicker picker;

    EndClassPickerHideListener(EndClassPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // This also runs after a cancel, because Animator sends onAnimationEnd after
        // onAnimationCancel.
        picker.finishHide();
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}

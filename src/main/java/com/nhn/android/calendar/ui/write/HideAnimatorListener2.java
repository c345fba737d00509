package com.nhn.android.calendar.ui.write;

import android.animation.Animator;

class HideAnimatorListener2 implements Animator.AnimatorListener {
    final EndClassPicker picker;

    HideAnimatorListener2(EndClassPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        picker.finishHide();
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}

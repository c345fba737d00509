/*
 * Sets a view to GONE when its animation ends, so a collapsed view stops taking space after its
 * height reaches 0. Start, cancel and repeat do nothing.
 */
package com.nhn.android.calendar.ui.setting;

import android.animation.Animator;
import android.view.View;

class HideOnAnimationEndListener implements Animator.AnimatorListener {
    final SettingBaseFragment owner;
    final View view;

    HideOnAnimationEndListener(SettingBaseFragment owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    public void onAnimationEnd(Animator animation) {
        view.setVisibility(View.GONE);
    }

    public void onAnimationStart(Animator animation) {}

    public void onAnimationCancel(Animator animation) {}

    public void onAnimationRepeat(Animator animation) {}
}

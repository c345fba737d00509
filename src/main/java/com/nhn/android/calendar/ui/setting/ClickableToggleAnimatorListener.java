/*
 * Makes the given views unclickable while an animation runs and clickable again when it ends, so
 * taps cannot start a second toggle partway through. A cancel or repeat changes nothing.
 */
package com.nhn.android.calendar.ui.setting;

import android.animation.Animator;
import android.view.View;

class ClickableToggleAnimatorListener implements Animator.AnimatorListener {
    final SettingBaseFragment owner;
    final View[] views;

    ClickableToggleAnimatorListener(SettingBaseFragment owner, View[] views) {
        this.owner = owner;
        this.views = views;
    }

    public void onAnimationEnd(Animator animation) {
        View[] viewsToClickable = views;

        // An empty array, such as the one a call with no extra views creates, makes this loop do
        // nothing.
        for (View viewToClickable : viewsToClickable) {
            viewToClickable.setClickable(true);
        }
    }

    public void onAnimationStart(Animator animation) {
        View[] viewsToClickable = views;

        for (View viewToClickable : viewsToClickable) {
            viewToClickable.setClickable(false);
        }
    }

    public void onAnimationCancel(Animator animation) {}

    public void onAnimationRepeat(Animator animation) {}
}

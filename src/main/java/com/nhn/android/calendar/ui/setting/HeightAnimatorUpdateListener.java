/*
 * On each animation frame, copies the animator's integer value into the view's layout height, so
 * the view grows or shrinks by one step per frame.
 */
package com.nhn.android.calendar.ui.setting;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

class HeightAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final SettingBaseFragment owner;
    final View view;

    HeightAnimatorUpdateListener(SettingBaseFragment owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    public void onAnimationUpdate(ValueAnimator animation) {
        // The value is an Integer because the animator comes from ValueAnimator.ofInt.
        int height = (Integer) animation.getAnimatedValue();

        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;

        // Setting the params again is what asks for a new layout at the new height.
        view.setLayoutParams(params);
    }
}

/*
 * TypeEvaluator that interpolates an integer height and applies it to the view's layout params
 * each time the animator evaluates it; evaluation therefore changes the view as a side effect.
 */
package com.nhn.android.calendar.ui.control;

import android.animation.IntEvaluator;
import android.animation.TypeEvaluator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Animates a view's height: each evaluated value is set as the view's layout height.
 */
public class ViewHeightEvaluator implements TypeEvaluator<Integer> {

    private final View view;
    private final IntEvaluator evaluator = new IntEvaluator();

    public ViewHeightEvaluator(View view) {
        this.view = view;
    }

    @Override
    public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
        int height = evaluator.evaluate(fraction, startValue, endValue);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Without layout params the view is not changed, but the value is still returned, so the
        // animation runs anyway.
        if (params != null) {
            params.height = height;
            view.setLayoutParams(params);
        }
        return height;
    }
}

/*
 * Subclass of ViewHeightEvaluator that adds nothing: it sets the given view's layout height in
 * exactly the same way.
 */
package com.nhn.android.calendar.ui.control;

import android.view.View;

/**
 * The name the write screens use for {@link ViewHeightEvaluator}.
 */
public class HeightEvaluator extends ViewHeightEvaluator {

    public HeightEvaluator(View view) {
        super(view);
    }
}

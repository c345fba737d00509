/*
 * Records the full height of an EndClassPicker layer once, for its open and close animations, and
 * then hides the layer again.
 */
package com.nhn.android.calendar.ui.write;

import android.view.View;
import android.view.ViewTreeObserver;

import com.nhn.android.calendar.util.DisplayUtils;

class MeasureHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final EndClassPicker picker;

    MeasureHeightListener(EndClassPicker picker) {
        this.picker = picker;
    }

    // Measures the expanded height once, then keeps the layer hidden
    @Override
    public void onGlobalLayout() {
        picker.container.setVisibility(View.VISIBLE);
        // While this value is 0 or less, the picker opens without animating.
        picker.containerHeight = picker.container.getMeasuredHeight();
        picker.container.setVisibility(View.GONE);

        DisplayUtils.removeGlobalLayoutListener(picker.container, this);
    }
}

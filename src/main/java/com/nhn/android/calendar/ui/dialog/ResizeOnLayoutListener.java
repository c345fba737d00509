/*
 * Caps a ListDialogFragment's window at 90% of the screen in each dimension once its first layout
 * is done, keeping smaller sizes as they are.
 */
package com.nhn.android.calendar.ui.dialog;

import android.annotation.TargetApi;
import android.view.ViewTreeObserver;

import com.nhn.android.calendar.util.DisplayUtils;

class ResizeOnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final ListDialogFragment fragment;

    ResizeOnLayoutListener(ListDialogFragment fragment) {
        this.fragment = fragment;
    }

    @TargetApi(16)
    @Override
    public void onGlobalLayout() {
        // Removed first so that the setLayout call below, which triggers another layout, does not
        // run this listener again.
        DisplayUtils.removeGlobalLayoutListener(fragment.getView(), this);

        int width = fragment.getDialog().getWindow().getDecorView().getWidth();
        int height = fragment.getDialog().getWindow().getDecorView().getHeight();

        float maxWidth = DisplayUtils.getScreenWidth() * 0.9F;
        float maxHeight = DisplayUtils.getScreenHeight() * 0.9F;

        // Example: on a 1080x1920 screen the limits are 972 and 1728, so a 1000x800 window becomes
        // 972x800.
        int finalWidth = width < maxWidth ? width : (int) maxWidth;
        int finalHeight = height < maxHeight ? height : (int) maxHeight;

        fragment.getDialog().getWindow().setLayout(finalWidth, finalHeight);
    }

}

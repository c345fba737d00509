/*
 * Runs once, after the guide's ViewPager is laid out. It positions the previous and next buttons
 * so their centres sit 7.4% of the pager width in from the left and right edges.
 */
package com.nhn.android.calendar;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.nhn.android.calendar.util.DisplayUtils;

class GuideLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final GuideActivity guideActivity;

    GuideLayoutListener(GuideActivity guideActivity) {
        this.guideActivity = guideActivity;
    }

    /**
     * The previous button gets a left margin and any other view a right margin, equal to the
     * offset minus half the button width. With a 1000 px pager the offset is 74, so a 100 px
     * button gets a margin of 24.
     */
    private void adjustButtonMargin(View buttonView, float adjustPosition) {
        int buttonViewWidth = buttonView.getWidth();
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) buttonView.getLayoutParams();

        if (buttonView.getId() == guideActivity.prevButton.getId()) {
            param.leftMargin = (int) adjustPosition - (buttonViewWidth / 2);
        } else {
            param.rightMargin = (int) adjustPosition - (buttonViewWidth / 2);
        }

        buttonView.setLayoutParams(param);
    }

    @Override
    public void onGlobalLayout() {
        // The listener removes itself first, because changing the margins triggers another layout
        // pass that would otherwise call it again.
        DisplayUtils.removeGlobalLayoutListener(guideActivity.viewPager, this);

        float adjustPosition = guideActivity.viewPager.getWidth() * 0.074F;

        adjustButtonMargin(guideActivity.prevButton, adjustPosition);
        adjustButtonMargin(guideActivity.nextButton, adjustPosition);
    }
}

/*
 * Shows or hides the guide's arrow buttons as the pager scrolls, hiding the previous arrow on the
 * first page and the next arrow on page index 3.
 */
package com.nhn.android.calendar;

import android.support.v4.view.ViewPager;
import android.view.View;

class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

    final GuideActivity guideActivity;

    GuidePageChangeListener(GuideActivity guideActivity) {
        this.guideActivity = guideActivity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // hide the arrow that points past the first or last page once scrolling settles there
        if (positionOffset == 0 && positionOffsetPixels == 0) {
            // Page index 3 is treated as the last page, the same index GuidePageClickListener uses
            // to finish the guide.
            if (position == 0) {
                guideActivity.prevButton.setVisibility(View.INVISIBLE);
                return;
            } else if (position == 3) {
                guideActivity.nextButton.setVisibility(View.INVISIBLE);
                return;
            }
        }

        // Both arrows are shown again for any page in between, and as soon as scrolling moves off
        // the first or last page.
        guideActivity.prevButton.setVisibility(View.VISIBLE);
        guideActivity.nextButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageSelected(int position) {

    }

}

/*
 * When the sticker pager settles on a page, highlights and centres the matching category tab,
 * then, once the adapter exists, posts a StickerPreviewHideTask so any open preview closes after
 * the current message finishes.
 */
package com.nhn.android.calendar.ui.write;

import android.os.Handler;
import android.support.v4.view.ViewPager;

class StickerPageChangeListener implements ViewPager.OnPageChangeListener {
    final StickerWriteView owner;

    StickerPageChangeListener(StickerWriteView owner) {
        this.owner = owner;
    }

    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
    @Override public void onPageScrollStateChanged(int state) { }

    @Override
    public void onPageSelected(final int position) {
        owner.highlightCategory(position);

        if (owner.pagerAdapter != null) {
            new Handler().post(new StickerPreviewHideTask(this));
        }
    }
}

/*
 * Posted from a category tap: closes any open preview, then animates the sticker pager to the
 * tapped tab's index.
 */
package com.nhn.android.calendar.ui.write;

class StickerScrollTask implements Runnable {
    final StickerWriteView owner;
    final int position;

    StickerScrollTask(StickerWriteView owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void run() {
        if (owner.isPreviewShown()) {
            owner.setPreviewVisible(false);
        }
        owner.viewPager.setCurrentItem(position, true);
    }
}

/*
 * Posted runnable that hides the sticker preview of the listener's owning StickerWriteView, only
 * while it is shown.
 */
package com.nhn.android.calendar.ui.write;

class StickerPreviewHideTask implements Runnable {
    final StickerPageChangeListener owner;

    StickerPreviewHideTask(StickerPageChangeListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.owner.isPreviewShown()) {
            owner.owner.setPreviewVisible(false);
        }
    }
}

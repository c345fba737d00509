/*
 * The first cancel after a long press only clears touched, keeping the preview it opened; any
 * later cancel hides the preview.
 */
package com.nhn.android.calendar.ui.write;

class StickerTouchListener implements OnCancelListener {
    final StickerWriteView owner;

    StickerTouchListener(StickerWriteView owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel() {
        if (owner.touched) {
            owner.touched = false;
        } else {
            owner.setPreviewVisible(false);
        }
    }
}

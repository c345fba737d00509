/*
 * Posted after the tabs are rebuilt: moves the highlight and pager, without animation, to the
 * saved category tag, falling back to tab 0 and sticker 501 when the tag is absent.
 */
package com.nhn.android.calendar.ui.write;

class StickerRestoreTask implements Runnable {
    final StickerWriteView owner;

    StickerRestoreTask(StickerWriteView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        int index = owner.indexOfCategory(owner.categoryTag);
        if(index == -1){
            owner.selectSticker(501);
            index=0;
        }
        owner.highlightCategory(index);
        owner.viewPager.setCurrentItem(index, false);
    }
}

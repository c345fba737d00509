package com.nhn.android.calendar.sticker;

import com.nhn.android.calendar.sticker.data.StickerCategory;

public class DownloadTask {

    private int progress;
    private StickerCategory category;

    private String stickerId;

    public DownloadTask(String stickerId, int progress, StickerCategory category) {
        this.stickerId = stickerId;
        this.progress = progress;
        this.category = category;
    }

    public String getStickerId() {
        return stickerId;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setCategory(StickerCategory category) {
        this.category = category;
    }

    public void setStickerId(String stickerId) {
        this.stickerId = stickerId;
    }

    public int getProgress() {
        return progress;
    }

    public StickerCategory getCategory() {
        return category;
    }
}

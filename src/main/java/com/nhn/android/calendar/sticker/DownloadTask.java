/*
 * Holds the state of one sticker image download: which sticker, an integer status and the owning
 * category. StickerManager keys each task by its DownloadManager request id, always creates it
 * with status 1, and passes a null category for single-sticker downloads.
 */
package com.nhn.android.calendar.sticker;

import com.nhn.android.calendar.sticker.data.StickerCategory;

public class DownloadTask {

    private int status;
    /**
     * Null when the download was queued for one sticker rather than a whole category;
     * StickerManager.cancelDownloads relies on this to tell the two kinds apart.
     */
    private StickerCategory category;

    private String stickerId;

    public DownloadTask(String stickerId, int status, StickerCategory category) {
        this.stickerId = stickerId;
        this.status = status;
        this.category = category;
    }

    public String getStickerId() {
        return stickerId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCategory(StickerCategory category) {
        this.category = category;
    }

    public void setStickerId(String stickerId) {
        this.stickerId = stickerId;
    }

    public int getStatus() {
        return status;
    }

    public StickerCategory getCategory() {
        return category;
    }
}

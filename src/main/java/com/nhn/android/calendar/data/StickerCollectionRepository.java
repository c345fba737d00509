/*
 * Wraps StickerCategoryDao for sticker category rows. String category ids are parsed to int before
 * each keyed call, and a non-numeric id throws NumberFormatException. Insert, update and delete
 * take the StickerCategory object itself; update and delete return the DAO's long result
 * unchanged.
 */
package com.nhn.android.calendar.data;

import android.database.Cursor;

import com.nhn.android.calendar.dao.StickerCategoryDao;
import com.nhn.android.calendar.sticker.data.StickerCategory;

public class StickerCollectionRepository {
    private StickerCategoryDao store = new StickerCategoryDao();

    public long updateDownloadState(String categoryId, int isDownload) {
        // categoryId must parse as an integer.
        return store.updateIsDownload(Integer.parseInt(categoryId), isDownload);
    }

    public StickerCategory getStickerByKey(String categoryId) {
        return store.findByCategoryId(Integer.parseInt(categoryId));
    }

    public void addCollectionSticker(StickerCategory category) {
        store.insertCategory(category);
    }

    public long updateCollectionSticker(StickerCategory category) {
        return store.updateCategory(category);
    }

    public long updateSortOrder(String categoryId, int sortOrder) {
        return store.updateSortOrder(Integer.parseInt(categoryId), sortOrder);
    }

    /**
     * The cursor comes straight from the DAO, and the caller must close it.
     */
    public Cursor getStickerCursor(String categoryId) {
        return store.getCursorByCategoryId(Integer.parseInt(categoryId));
    }

    public long deleteCollectionSticker(StickerCategory category) {
        return store.deleteCategory(category);
    }
}

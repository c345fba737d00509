package com.nhn.android.calendar.data;

import android.database.Cursor;

import com.nhn.android.calendar.dao.StickerCategoryDao;
import com.nhn.android.calendar.sticker.data.StickerCategory;

public class StickerCollectionRepository {
    private StickerCategoryDao store = new StickerCategoryDao();

    public long getStickerOrder(String categoryId, int histCount) {
        // Despite the name, this updates the download state and returns the DAO result; categoryId
        // must parse as an integer.
        return store.updateIsDownload(Integer.parseInt(categoryId), histCount);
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

    public long getStickerRank(String categoryId, int histCount) {
        // Despite the name, this writes the sort order for the category rather than reading a
        // rank.
        return store.updateSortOrder(Integer.parseInt(categoryId), histCount);
    }

    public Cursor getStickerCursor(String categoryId) {
        return store.getCursorByCategoryId(Integer.parseInt(categoryId));
    }

    public long deleteCollectionSticker(StickerCategory category) {
        return store.deleteCategory(category);
    }
}

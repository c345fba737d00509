/*
 * Wraps StickerHistoryRepository, converting string ids to int and recording history only for ids
 * outside the legacy range.
 */
package com.nhn.android.calendar.data;

import com.nhn.android.calendar.dao.StickerHistoryRepository;
import com.nhn.android.calendar.sticker.StickerManager;
import com.nhn.android.calendar.sticker.data.StickerSyncRecord;

import java.util.ArrayList;

public class StickerCategoryRepository {
    private StickerHistoryRepository store = new StickerHistoryRepository();

    public ArrayList<StickerSyncRecord> getStickersByCategory(int categoryId) {
        return store.findRecent(categoryId);
    }

    public void saveHistory(String categoryId) {
        // Integer.parseInt throws NumberFormatException for a non-numeric id, before the store is
        // touched.
        int stickerId = Integer.parseInt(categoryId);
        // Stickers inside the legacy range get no history entry.
        if (!StickerManager.isInLegacyRange(stickerId)) {
            store.saveHistory(stickerId);
        }
    }

    public long deleteHistory(String categoryId) {
        return store.deleteByStickerId(Integer.parseInt(categoryId));
    }
}

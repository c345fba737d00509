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

    public void removeCategory(String categoryId) {
        int stickerId = Integer.parseInt(categoryId);
        // Categories inside the legacy range get no history entry when removed.
        if (!StickerManager.isInLegacyRange(stickerId)) {
            store.saveHistory(stickerId);
        }
    }

    public long getCategoryTime(String categoryId) {
        // Despite the name, this deletes history rows and returns the DAO result.
        return store.deleteByStickerId(Integer.parseInt(categoryId));
    }
}

package com.nhn.android.calendar.data;

import com.nhn.android.calendar.dao.StickerBookmarkDao;
import com.nhn.android.calendar.sticker.StickerManager;
import com.nhn.android.calendar.sticker.data.StickerSyncInfo;

import java.util.ArrayList;

public class StickerPackRepository {
    private StickerBookmarkDao store = new StickerBookmarkDao();

    public ArrayList<StickerSyncInfo> getStickerPacks() {
        return store.findAllOrderByLastUpdate();
    }

    public void removePack(String id) {
        int stickerId = Integer.parseInt(id);
        // Packs inside the legacy range get no timestamped entry when removed.
        if (!StickerManager.isInLegacyRange(stickerId)) {
            store.insertWithTimestamp(stickerId);
        }
    }

    public boolean hasPack(int stickerId) {
        return store.findByStickerId(stickerId) != null;
    }

    public long getPackTime(String id) {
        // Despite the name, this deletes the bookmark row and returns the DAO result.
        return store.deleteByStickerId(Integer.parseInt(id));
    }
}

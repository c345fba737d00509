/*
 * Wraps StickerBookmarkDao for sticker pack entries, parsing string ids to int and leaving out
 * legacy-range ids when adding.
 */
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

    public void addPack(String id) {
        int stickerId = Integer.parseInt(id);
        // Packs inside the legacy range get no timestamped entry.
        if (!StickerManager.isInLegacyRange(stickerId)) {
            store.insertWithTimestamp(stickerId);
        }
    }

    /**
     * A pack counts as present when the DAO lookup returns a non-null row for the id.
     */
    public boolean hasPack(int stickerId) {
        return store.findByStickerId(stickerId) != null;
    }

    public long deletePack(String id) {
        return store.deleteByStickerId(Integer.parseInt(id));
    }
}

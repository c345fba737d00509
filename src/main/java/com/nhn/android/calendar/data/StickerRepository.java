/*
 * Passes sticker item reads and writes to the same-named class in the dao package. String ids are
 * parsed to int for keyed lookups, so a non-numeric id throws NumberFormatException.
 */
package com.nhn.android.calendar.data;

import android.database.Cursor;

import com.nhn.android.calendar.sticker.data.StickerItem;

public class StickerRepository {
    private com.nhn.android.calendar.dao.StickerRepository store = new com.nhn.android.calendar.dao.StickerRepository();

    public StickerItem getSticker(String id) {
        return store.findById(Integer.parseInt(id));
    }

    public void addSticker(StickerItem item) {
        store.insert(item);
    }

    public Cursor getStickerCursor(String id) {
        return store.queryById(Integer.parseInt(id));
    }

    public void updateSticker(StickerItem item) {
        store.update(item);
    }

    public void deleteSticker(StickerItem item) {
        store.delete(item);
    }
}

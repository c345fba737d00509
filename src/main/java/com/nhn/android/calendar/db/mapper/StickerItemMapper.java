/*
 * Creates a StickerItem from a sticker row, passing the integer sticker id to the constructor as
 * its decimal string. Version and position are then set from their StickerColumn indexes.
 */
package com.nhn.android.calendar.db.mapper;

import android.database.Cursor;

import com.nhn.android.calendar.database.table.StickerTable.StickerColumn;
import com.nhn.android.calendar.sticker.data.StickerItem;

public class StickerItemMapper implements CursorMapper<StickerItem> {

    @Override
    public StickerItem map(Cursor cursor) {
        StickerItem sticker = new StickerItem(String.valueOf(cursor.getInt(StickerColumn.STICKER_ID.ordinal())));
        sticker.setVersion(cursor.getInt(StickerColumn.VERSION.ordinal()));
        sticker.setPosition(cursor.getInt(StickerColumn.POSITION.ordinal()));

        return sticker;
    }

}

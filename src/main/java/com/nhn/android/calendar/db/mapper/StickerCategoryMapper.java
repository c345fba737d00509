/*
 * Builds a StickerCategory from one sticker-category row. The integer category id is turned into
 * its decimal string for the constructor, so 12 becomes "12". Version, download flag, sort order,
 * count, total size and required are then applied through setters.
 */
package com.nhn.android.calendar.db.mapper;

import android.database.Cursor;

import com.nhn.android.calendar.database.table.StickerCategoryTable.StickerCategoryColumn;
import com.nhn.android.calendar.sticker.data.StickerCategory;

public class StickerCategoryMapper implements CursorMapper<StickerCategory> {

    @Override
    public StickerCategory map(Cursor cursor) {
        StickerCategory stickerCategory = new StickerCategory(String.valueOf(cursor.getInt(StickerCategoryColumn.CATEGORY_ID.ordinal())));
        stickerCategory.setVersion(cursor.getInt(StickerCategoryColumn.VERSION.ordinal()));
        // The download and required flags are passed on as raw ints, with no conversion to boolean
        // here.
        stickerCategory.setDownloadFlag(cursor.getInt(StickerCategoryColumn.IS_DOWNLOAD.ordinal()));
        stickerCategory.setSortOrder(cursor.getInt(StickerCategoryColumn.SORT_ORDER.ordinal()));
        stickerCategory.setCount(cursor.getInt(StickerCategoryColumn.COUNT.ordinal()));
        stickerCategory.setTotalSize(cursor.getString(StickerCategoryColumn.TOTAL_SIZE.ordinal()));
        stickerCategory.setRequired(cursor.getInt(StickerCategoryColumn.REQUIRED.ordinal()));

        return stickerCategory;
    }

}

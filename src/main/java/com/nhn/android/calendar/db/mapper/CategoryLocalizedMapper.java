/*
 * Maps one row of the localized sticker-category table to a CategoryItem. Category id, language,
 * name and description go to its constructor in that argument order, each read at its
 * StickerCategoryColumn ordinal.
 */
package com.nhn.android.calendar.db.mapper;

import android.database.Cursor;

import com.nhn.android.calendar.model.CategoryItem;
import com.nhn.android.calendar.database.table.StickerCategoryStringTable.StickerCategoryColumn;

public class CategoryLocalizedMapper implements CursorMapper<CategoryItem> {

    @Override
    public CategoryItem map(Cursor cursor) {
        return new CategoryItem(cursor.getInt(StickerCategoryColumn.CATEGORY_ID.ordinal()),
                cursor.getString(StickerCategoryColumn.LANG.ordinal()),
                cursor.getString(StickerCategoryColumn.NAME.ordinal()),
                cursor.getString(StickerCategoryColumn.DESC.ordinal()));
    }
}

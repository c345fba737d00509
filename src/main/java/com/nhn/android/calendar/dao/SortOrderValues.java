/*
 * Supplies the one-column ContentValues that StickerCategoryDao.updateSortOrder writes, so only
 * SORT_ORDER of the matched category rows changes.
 */
package com.nhn.android.calendar.dao;

import android.content.ContentValues;

import com.nhn.android.calendar.model.ContentValuesSource;
import com.nhn.android.calendar.database.table.StickerCategoryTable.StickerCategoryColumn;

class SortOrderValues implements ContentValuesSource {
    final StickerCategoryDao owner;
    final int sortOrder;

    SortOrderValues(StickerCategoryDao owner, int sortOrder) {
        this.owner = owner;
        this.sortOrder = sortOrder;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // The int is stored as given; no range is checked.
        values.put(StickerCategoryColumn.SORT_ORDER.getName(), sortOrder);
        return values;
    }
}

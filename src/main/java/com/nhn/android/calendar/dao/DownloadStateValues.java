/*
 * Supplies the single-column ContentValues that StickerCategoryDao.updateIsDownload writes, so an
 * update changes only the IS_DOWNLOAD flag of the matched sticker category rows.
 */
package com.nhn.android.calendar.dao;

import android.content.ContentValues;

import com.nhn.android.calendar.model.ContentValuesSource;
import com.nhn.android.calendar.database.table.StickerCategoryTable.StickerCategoryColumn;

class DownloadStateValues implements ContentValuesSource {
    final StickerCategoryDao owner;
    final int isDownload;

    DownloadStateValues(StickerCategoryDao owner, int isDownload) {
        this.owner = owner;
        this.isDownload = isDownload;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // Only IS_DOWNLOAD is put, so other columns of the matched rows stay as they are.
        values.put(StickerCategoryColumn.IS_DOWNLOAD.getName(), isDownload);
        return values;
    }
}

/*
 * Manages sticker category rows in the stickerCategory table, addressed by CATEGORY_ID through
 * categoryIdCondition. Whole categories are written with replace or update using StickerCategory
 * as content, while DownloadStateValues and SortOrderValues change a single column. The
 * constructor passes StorageType.SHARE to ContentRepository, as StickerCategoryStringDao does.
 */
package com.nhn.android.calendar.dao;

import android.database.Cursor;

import com.nhn.android.calendar.db.mapper.StickerCategoryMapper;
import com.nhn.android.calendar.db.ContentRepository.StorageType;
import com.nhn.android.calendar.database.table.StickerCategoryTable.StickerCategoryColumn;
import com.nhn.android.calendar.sticker.data.StickerCategory;

import java.util.ArrayList;

public class StickerCategoryDao extends ContentRepository {

    public StickerCategoryDao() {
        super(StorageType.SHARE);
    }

    @Override
    protected String getTableName() {
        return "stickerCategory";
    }

    private Query categoryIdCondition(int categoryId) {
        return new Query.Builder()
                .addWhereEquals(StickerCategoryColumn.CATEGORY_ID, String.valueOf(categoryId))
                .build();
    }

    public long updateIsDownload(int categoryId, int isDownload) {
        // Writes only IS_DOWNLOAD; findAllDownloaded selects rows where it equals 1, so passing 1
        // makes the category appear there.
        return update(new DownloadStateValues(this, isDownload), categoryIdCondition(categoryId));
    }

    public ArrayList<StickerCategory> findAllDownloaded() {
        // IS_DOWNLOAD is compared with the text "1", and SORT_ORDER is added ascending through
        // addHaving.
        Query.Builder queryBuilder = new Query.Builder()
                .addWhereEquals(StickerCategoryColumn.IS_DOWNLOAD, "1")
                .addHaving(StickerCategoryColumn.SORT_ORDER, SortOrder.ASC);

        return findListByColumns(new StickerCategoryMapper(), null, queryBuilder.build());
    }

    public long insertCategory(StickerCategory category) {
        // super.replace is called explicitly; the returned long is what replace reports.
        return super.replace(category);
    }

    public long updateCategory(StickerCategory category) {
        // getCategoryId returns a String that Integer.parseInt converts, so a null or non-numeric
        // id throws NumberFormatException before any update runs.
        return update(category, categoryIdCondition(Integer.parseInt(category.getCategoryId())));
    }

    public Cursor getCursorByCategoryId(int categoryId) {
        // The cursor goes to the caller, who must close it.
        return queryWithColumns(null, categoryIdCondition(categoryId));
    }

    public StickerCategory findByCategoryId(int categoryId) {
        return findOne(new StickerCategoryMapper(), null, categoryIdCondition(categoryId));
    }

    public long deleteCategory(StickerCategory category) {
        // Parses the id the same way as updateCategory, with the same NumberFormatException on a
        // null or non-numeric id.
        return delete(categoryIdCondition(Integer.parseInt(category.getCategoryId())));
    }

    public long updateSortOrder(int categoryId, int sortOrder) {
        // Writes only SORT_ORDER through SortOrderValues.
        return update(new SortOrderValues(this, sortOrder), categoryIdCondition(categoryId));
    }
}

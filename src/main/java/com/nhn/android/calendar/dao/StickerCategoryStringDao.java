/*
 * Stores localized sticker category strings in the stickerCategoryStrings table, with rows located
 * by a category id and language pair. update and delete find rows through
 * categoryAndLangCondition, and each method takes a CategoryItem as its content or key source.
 */
package com.nhn.android.calendar.dao;

import com.nhn.android.calendar.model.CategoryItem;
import com.nhn.android.calendar.db.ContentRepository.StorageType;
import com.nhn.android.calendar.database.table.StickerCategoryStringTable.StickerCategoryColumn;

public class StickerCategoryStringDao extends ContentRepository {
    public StickerCategoryStringDao() {
        super(StorageType.SHARE);
    }

    @Override
    protected String getTableName() {
        return "stickerCategoryStrings";
    }

    public long insert(CategoryItem categoryString) {
        // super.insert reaches the inherited overload instead of calling this method again.
        return super.insert(categoryString);
    }

    public long update(CategoryItem categoryString) {
        return update(categoryString, categoryAndLangCondition(categoryString.getCategoryId(), categoryString.getLang()));
    }

    private Query categoryAndLangCondition(int categoryId, String lang) {
        // Both columns must match, so the same category in another language is left untouched;
        // e.g. category 5 with lang en matches only rows with CATEGORY_ID "5" and LANG en.
        return new Query.Builder()
                .addWhereEquals(StickerCategoryColumn.CATEGORY_ID, String.valueOf(categoryId))
                .addWhereEquals(StickerCategoryColumn.LANG, lang)
                .build();
    }

    public long delete(CategoryItem categoryString) {
        // Returns the int delete count widened to long.
        return delete(categoryAndLangCondition(categoryString.getCategoryId(), categoryString.getLang()));
    }
}

/*
 * Holds one sticker category row (id, name, description, language) and turns it into ContentValues
 * keyed by the sticker category table's column names.
 */
package com.nhn.android.calendar.model;

import android.content.ContentValues;

import com.nhn.android.calendar.database.table.StickerCategoryStringTable.StickerCategoryColumn;

public class CategoryItem implements ContentValuesSource {
    private int categoryId;
    /**
     * Name and description can be changed after construction; the id and language are fixed.
     */
    private String name, desc, lang;
    
    public CategoryItem(int categoryId, String name, String desc, String lang) {
        this.categoryId = categoryId;
        this.name = name;
        this.desc = desc;
        this.lang = lang;
        
    }
    
    @Override
    public ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        
        // Keys come from the column enum, so renaming a column there changes these keys without
        // edits here.
        cv.put(StickerCategoryColumn.CATEGORY_ID.getName(), categoryId);
        cv.put(StickerCategoryColumn.NAME.getName(), name);
        cv.put(StickerCategoryColumn.DESC.getName(), desc);
        cv.put(StickerCategoryColumn.LANG.getName(), lang);

        return cv;
    }

    

    public void setName(String name) {
        this.name = name;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getLang() {
        return lang;
    }
        
}

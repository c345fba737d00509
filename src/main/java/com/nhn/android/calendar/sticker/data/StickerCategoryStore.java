/*
 * Keeps categories both in order and indexed by id. The getters return the collections themselves,
 * so callers must add to both to keep them in step, and isEmpty looks only at the list.
 */
package com.nhn.android.calendar.sticker.data;

import java.util.ArrayList;
import java.util.HashMap;

public class StickerCategoryStore {

    private ArrayList<StickerCategory> categories = new ArrayList<StickerCategory>();
    private HashMap<String, StickerCategory> categoriesById = new HashMap<String, StickerCategory>();

    public ArrayList<StickerCategory> getCategories() {
        return categories;
    }

    public HashMap<String, StickerCategory> getCategoriesById() {
        return categoriesById;
    }

    public boolean isEmpty() {
        return categories.isEmpty();
    }
}

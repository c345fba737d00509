/*
 * Pools item views taken out of a wheel's layout so later layouts can reuse them instead of
 * inflating new ones. recycleItems removes the views whose index is outside the visible range.
 * Views for real data go into one cache, and the padding slots before and after a non-cyclic
 * wheel's data go into the other. getItem and getEmptyItem then hand them back one at a time,
 * oldest first.
 */
package com.nhn.android.calendar.ui.picker.datepicker.wheel;

import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the item views a wheel no longer shows, for reuse.
 */
public class WheelRecycler {
    /**
     * Both caches are created on the first recycle into them, so they stay null until then, and
     * getCachedView and clearAll check for that.
     */
    private List<View> items;
    private List<View> emptyItems;
    private WheelView wheel;

    public WheelRecycler(WheelView wheel) {
        this.wheel = wheel;
    }

    /**
     * Moves the views outside the range from the layout into the caches.
     *
     * @return the new index of the first item left in the layout
     */
    public int recycleItems(LinearLayout layout, int firstItem, ItemsRange range) {
        int index = firstItem;
        for (int i = 0; i < layout.getChildCount();) {
            if (!range.contains(index)) {
                recycleView(layout.getChildAt(i), index);
                layout.removeViewAt(i);
                // Removing at i leaves i on the next child, which is why i only advances past a
                // kept view. Only removals at the front change the first item. Example: firstItem
                // 5, range 6..8, children for 5..9: item 5 is removed and first becomes 6, then 9
                // is removed, and 6 is returned.
                if (i == 0) {
                    firstItem++;
                }
            } else {
                i++;
            }
            index++;
        }
        return firstItem;
    }

    public View getItem() {
        return getCachedView(items);
    }

    public View getEmptyItem() {
        return getCachedView(emptyItems);
    }

    public void clearAll() {
        if (items != null) {
            items.clear();
        }
        if (emptyItems != null) {
            emptyItems.clear();
        }
    }

    private List<View> addView(View view, List<View> cache) {
        if (cache == null) {
            cache = new LinkedList<View>();
        }
        cache.add(view);
        return cache;
    }

    private void recycleView(View view, int index) {
        int count = wheel.getViewAdapter().getItemsCount();
        // On a cyclic wheel every index maps to real data, so even out-of-range indexes are kept
        // as regular items.
        if ((index < 0 || index >= count) && !wheel.isCyclic()) {
            emptyItems = addView(view, emptyItems);
        } else {
            items = addView(view, items);
        }
    }

    private View getCachedView(List<View> cache) {
        if (cache != null && cache.size() > 0) {
            View view = cache.get(0);
            cache.remove(0);
            return view;
        }
        return null;
    }
}

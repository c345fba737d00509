/*
 * Subclasses supply the section count, the item count of each section, and the views. The final
 * adapter methods map each list position to a section and an index within it. The section count,
 * the per-section counts, the total and the position lookups are all cached. Calling
 * notifyDataSetChanged, notifyDataSetInvalidated or refreshSections clears those caches; until one
 * of them is called after the data changes, the old layout keeps being returned. Each section adds
 * one header row, so the list length is the sum of the item counts plus the number of sections.
 */
package com.nhn.android.calendar.ui.adapter;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * List adapter made of sections: each section is one header row followed by its item rows.
 * Positions are list positions; sections and their items are counted from 0.
 */
public abstract class SectionedAdapter extends BaseAdapter {

    /**
     * Headers use view type 0 and items use view type 1, which is why getViewTypeCount returns 2.
     */
    private static final int HEADER_VIEW_TYPE = 0;
    private static final int ITEM_VIEW_TYPE = 1;

    /**
     * Maps a list position to its index within its section; a header row maps to -1.
     */
    private final SparseIntArray sectionPositionCache = new SparseIntArray();
    /**
     * Maps a list position to its section.
     */
    private final SparseIntArray sectionCache = new SparseIntArray();
    /**
     * Maps a section to the item count that getCountForSection reported for it.
     */
    private final SparseIntArray sectionCountCache = new SparseIntArray();
    /**
     * The value -1 means not computed yet, both here and for sectionCount.
     */
    private int count = -1;
    private int sectionCount = -1;

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getHeaderView(int section, View convertView, ViewGroup parent);

    /**
     * Drops the cached section layout and redraws the list.
     */
    public void refreshSections() {
        resetSections();
        notifyDataSetChanged();
    }

    /**
     * Drops the cached section layout; it is worked out again on the next query.
     */
    public void resetSections() {
        sectionPositionCache.clear();
        sectionCache.clear();
        sectionCountCache.clear();
        count = -1;
        sectionCount = -1;
    }

    @Override
    public void notifyDataSetChanged() {
        // The caches are cleared before observers are told, so views requested in response already
        // see the new layout.
        resetSections();
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        resetSections();
        super.notifyDataSetInvalidated();
    }

    @Override
    public final int getCount() {
        if (count >= 0) {
            return count;
        }
        int total = 0;
        for (int i = 0; i < internalGetSectionCount(); i++) {
            // Example: two sections with 2 and 3 items give (2+1)+(3+1) = 7 rows.
            total += internalGetCountForSection(i) + 1;
        }
        count = total;
        return total;
    }

    @Override
    public final Object getItem(int position) {
        return getItem(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public final long getItemId(int position) {
        return getItemId(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (isHeaderPosition(position)) {
            return getHeaderView(getSectionForPosition(position), convertView, parent);
        }
        return getItemView(getSectionForPosition(position), getPositionInSectionForPosition(position), convertView, parent);
    }

    @Override
    public final int getItemViewType(int position) {
        return isHeaderPosition(position) ? HEADER_VIEW_TYPE : ITEM_VIEW_TYPE;
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    /**
     * Section of the list position.
     */
    public final int getSectionForPosition(int position) {
        // -1 serves as the missing marker because real sections start at 0.
        int cached = sectionCache.get(position, -1);
        if (cached >= 0) {
            return cached;
        }
        int sectionStart = 0;
        for (int i = 0; i < internalGetSectionCount(); i++) {
            // With counts 2 and 3, section 0 covers positions 0 to 2 and section 1 covers
            // positions 3 to 6, so position 5 gives section 1.
            int sectionEnd = sectionStart + internalGetCountForSection(i) + 1;
            if (position >= sectionStart && position < sectionEnd) {
                sectionCache.put(position, i);
                return i;
            }
            sectionStart = sectionEnd;
        }
        // A position past the end gives section 0, and that result is not cached.
        return 0;
    }

    /**
     * Index of the list position within its section (-1 for the header row).
     */
    public int getPositionInSectionForPosition(int position) {
        // -2 serves as the missing marker here, because -1 is a valid result for a header row.
        int cached = sectionPositionCache.get(position, -2);
        if (cached != -2) {
            return cached;
        }
        int sectionStart = 0;
        for (int i = 0; i < internalGetSectionCount(); i++) {
            int sectionEnd = sectionStart + internalGetCountForSection(i) + 1;
            if (position >= sectionStart && position < sectionEnd) {
                // The header sits at sectionStart, so item indexes start one row later. Position 5
                // in section 1 (start 3) gives 5-3-1 = 1, and position 3 gives -1.
                int positionInSection = position - sectionStart - 1;
                sectionPositionCache.put(position, positionInSection);
                return positionInSection;
            }
            sectionStart = sectionEnd;
        }
        // A position past the end gives 0, and that result is not cached.
        return 0;
    }

    /**
     * List position of the header row of the section.
     */
    public int getPositionForSection(int section) {
        int position = 0;
        // A section number at or beyond the section count gives the total row count, the position
        // just past the end. With counts 2 and 3, section 2 gives 3+4 = 7.
        for (int i = 0; i < section && i < internalGetSectionCount(); i++) {
            position += internalGetCountForSection(i) + 1;
        }
        return position;
    }

    public final boolean isHeaderPosition(int position) {
        int sectionStart = 0;
        // This lookup is not cached: it walks the sections on every call and stops as soon as it
        // has passed the position.
        for (int i = 0; i < internalGetSectionCount(); i++) {
            if (position == sectionStart) {
                return true;
            } else if (position < sectionStart) {
                return false;
            }
            sectionStart += internalGetCountForSection(i) + 1;
        }
        // A position at or past the end is never a header.
        return false;
    }

    private int internalGetCountForSection(int section) {
        int cached = sectionCountCache.get(section, -1);
        if (cached >= 0) {
            return cached;
        }
        // The subclass is asked for each section's count once, and the answer is kept until the
        // next reset.
        int sectionCount = getCountForSection(section);
        sectionCountCache.put(section, sectionCount);
        return sectionCount;
    }

    private int internalGetSectionCount() {
        if (sectionCount >= 0) {
            return sectionCount;
        }
        // The subclass is asked once; a different value it returns later is not seen until
        // resetSections runs.
        sectionCount = getSectionCount();
        return sectionCount;
    }
}

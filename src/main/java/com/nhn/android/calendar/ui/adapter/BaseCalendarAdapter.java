/*
 * Maps the flat row positions of a list view onto sections, where each section is one header row
 * followed by its child rows, and hands each row to the subclass as a group view or a child view.
 * Subclasses supply group and child counts, views, items and ids, and the base class converts
 * positions with the numbering helpers. getCount fills every position cache in one pass, and the
 * header lookup depends on that pass having run. Lookups cache on demand after that. clearCaches
 * resets all of this and must run before the next getCount whenever the group or child counts
 * change.
 */
package com.nhn.android.calendar.ui.adapter;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class BaseCalendarAdapter extends BaseAdapter {
    private static int defaultViewType = 0;
    private static int defaultChildType = 0;

    /**
     * Keyed by flat position. These two caches hold the section index and the child index of child
     * rows. A missing key reads as -1.
     */
    private SparseIntArray groupIndexCache = new SparseIntArray(9300);
    private SparseIntArray childPositionCache = new SparseIntArray(9300);
    /**
     * Keyed by section index. These hold each section's child count and its first flat position.
     */
    private SparseIntArray sectionSizeCache = new SparseIntArray(1728);
    private SparseIntArray sectionStartCache = new SparseIntArray(1728);
    /**
     * Keyed by the flat position of a header row, with the section index as the value. Only
     * getCount fills it, so it is the sole source for isGroupPosition.
     */
    private SparseIntArray groupStartCache = new SparseIntArray(1728);

    /**
     * A value of -1 means not yet computed. Any value of 0 or more is reused until clearCaches.
     */
    private int cachedCount = -1;
    private int cachedSectionCount = -1;

    private int getSectionCount() {
        int ret = 0;
        if (cachedSectionCount >= 0) {
            ret = cachedSectionCount;
        } else {
            cachedSectionCount = getGroupCount();
            ret = cachedSectionCount;
        }

        return ret;
    }

    private int getSectionSize(int section) {
        int ret = sectionSizeCache.get(section, -1);
        // A size of 0 is a valid cached value. Only the -1 default triggers a call to
        // getChildCount.
        if (ret <= -1) {
            ret = getChildCount(section);
            sectionSizeCache.put(section, ret);
        }
        return ret;
    }

    /**
     * Scans the sections in order. Each section spans its header plus sectionSize rows. With child
     * counts 2 and 3, section 0 covers positions 0–2 and section 1 covers 3–6. A position past the
     * last section falls back to section 0 and is not cached.
     */
    public final int getGroupForPosition(int position) {
        int ret = groupIndexCache.get(position, -1);
        if (ret <= -1) {
            int netCount = 0;
            for (int i = 0; i < getSectionCount(); i++) {
                int sectionSize = getSectionSize(i);
                if (position >= netCount && position < netCount + sectionSize + 1) {
                    groupIndexCache.put(position, i);
                    return i;
                }
                netCount += sectionSize;
                netCount += 1;
            }
            return 0;
        }
        return ret;
    }

    public int getChildViewType(int group, int child) {
        return defaultChildType;
    }

    public abstract View getChildView(int group, int child, View convertView, ViewGroup parent);

    public abstract View getGroupView(int group, View convertView, ViewGroup parent);

    /**
     * Returns the flat position of a group's header as the sum of (children + 1) over the earlier
     * groups. With child counts 2 and 3, group 1 starts at 3. On a cache miss, it stores the
     * starts of the earlier groups as it goes.
     */
    public final int getGroupOffset(int group) {
        int ret = sectionStartCache.get(group, -1);
        if (ret <= -1) {
            int childSum = 0;
            for (int i = 0; i < group; i++) {
                sectionStartCache.put(i, childSum);
                childSum += getChildCount(i);
                childSum += 1;
            }
            ret = childSum;
        }
        return ret;
    }

    public abstract Object getChildItem(int group, int child);

    protected void clearCaches() {
        groupIndexCache.clear();
        childPositionCache.clear();
        sectionSizeCache.clear();
        sectionStartCache.clear();
        groupStartCache.clear();

        cachedCount = -1;
        cachedSectionCount = -1;
    }

    public int getGroupViewTypes() {
        return 1;
    }

    /**
     * Returns the index within the section, found by subtracting the header position and one more.
     * In the 2/3 example, position 5 gives 5 - 3 - 1 = 1. A header position yields -1. A position
     * past the end yields 0.
     */
    public int getChildPosition(int position) {
        int ret = childPositionCache.get(position, -1);
        if (ret <= -1) {
            int netCount = 0;
            for (int i = 0; i < getSectionCount(); i++) {
                int sectionSize = getSectionSize(i);
                if (position >= netCount && position < netCount + sectionSize + 1) {
                    ret = position - netCount - 1;
                    childPositionCache.put(position, ret);
                    return ret;
                }
                netCount += sectionSize;
                netCount += 1;
            }
            return 0;
        }
        return ret;
    }

    public abstract long getChildId(int group, int child);

    public int getChildViewTypes() {
        return 1;
    }

    /**
     * Before getCount has run, every position reports false, so each row would be treated as a
     * child.
     */
    public final boolean isGroupPosition(int position) {
        int ret = groupStartCache.get(position, -1);
        if (ret <= -1) {
            return false;
        }
        return true;
    }

    public abstract int getGroupCount();

    public int getGroupViewType(int group) {
        return defaultViewType;
    }

    public abstract int getChildCount(int group);

    @Override
    public final int getCount() {
        int ret = 0;
        if (cachedCount >= 0) {
            ret = cachedCount;
        } else {
            int netCount = 0;
            // Assigns every position in a single pass. The header sits at netCount, and children
            // fill netCount+1 through netCount+sectionSize with child indexes 0 through
            // sectionSize-1. The total is the sum of (children + 1), so 2 and 3 children give 7
            // rows.
            for (int i = 0; i < getSectionCount(); i++) {
                sectionStartCache.put(i, netCount);
                groupStartCache.put(netCount, i);
                int sectionSize = getSectionSize(i);
                sectionSizeCache.put(i, sectionSize);
                for (int j = 1; j <= sectionSize; j++) {
                    groupIndexCache.put(netCount + j, i);
                    childPositionCache.put(netCount + j, j - 1);
                }
                netCount += sectionSize;
                netCount += 1;
            }
            ret = netCount;
            cachedCount = ret;
        }
        return ret;
    }

    @Override
    public final Object getItem(int position) {
        // For a header position the child index passed on is -1, so getChildItem and getChildId
        // must tolerate it.
        return getChildItem(getGroupForPosition(position), getChildPosition(position));
    }

    @Override
    public final long getItemId(int position) {
        return getChildId(getGroupForPosition(position), getChildPosition(position));
    }

    @Override
    public final int getItemViewType(int position) {
        int ret = 0;
        if (isGroupPosition(position)) {
            // Group types are offset by getChildViewTypes(). With the defaults, headers get type 1
            // and children type 0, out of a count of 2.
            ret = getChildViewTypes() + getGroupViewType(getGroupForPosition(position));
        } else {
            ret = getChildViewType(getGroupForPosition(position), getChildPosition(position));
        }
        return ret;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View ret;
        if (isGroupPosition(position)) {
            ret = getGroupView(getGroupForPosition(position), convertView, parent);
        } else {
            ret = getChildView(getGroupForPosition(position), getChildPosition(position), convertView, parent);
        }
        return ret;
    }

    @Override
    public final int getViewTypeCount() {
        // Child types take the range 0 to getChildViewTypes()-1, and group types are stacked above
        // that range. The total must cover both ranges for view recycling to stay in bounds.
        return getGroupViewTypes() + getChildViewTypes();
    }
    
    public void refresh() {
        super.notifyDataSetChanged();
    }
}

package com.nhn.android.calendar.event;

import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.works.calendar.R;

public enum TodoDateFilter {
    ALL("all", R.string.todo_menu_collect_all),
    TODAY("today", R.string.todo_menu_collect_today),
    THIS_WEEK("thisweek", R.string.todo_menu_collect_this_week),
    LATER("later", R.string.todo_menu_collect_later),
    NO_COMPLETED_DATE("no_completed_date", R.string.todo_menu_collect_no_completed_date),;

    private String key;
    private int labelResId;

    TodoDateFilter(String key, int textId) {
        this.key = key;
        this.labelResId = textId;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        return ResourceUtils.getString(labelResId);
    }

    /**
     * A null or unknown key gives ALL, because equals never matches null.
     */
    public static TodoDateFilter fromKey(String value) {
        for (TodoDateFilter filter : values()) {
            if (filter.getKey().equals(value)) {
                return filter;
            }
        }

        return ALL;
    }

    /**
     * Uses declaration order, so 0 is ALL and 4 is NO_COMPLETED_DATE. Moving a constant changes
     * which filter a stored index selects, and any out-of-range index gives ALL.
     */
    public static TodoDateFilter fromOrdinal(int value) {
        for (TodoDateFilter filter : values()) {
            if (filter.ordinal() == value) {
                return filter;
            }
        }

        return ALL;
    }

    public String getValue() {
        return key;
    }

    public static TodoDateFilter fromValue(String value) {
        return fromKey(value);
    }

    public static TodoDateFilter fromIndex(int index) {
        return fromOrdinal(index);
    }
}

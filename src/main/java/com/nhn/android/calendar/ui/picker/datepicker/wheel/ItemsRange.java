/*
 * A span of wheel item indexes, given by a first index and a count, with an inclusive last index;
 * the fields have no setters.
 */
package com.nhn.android.calendar.ui.picker.datepicker.wheel;

/**
 * Range of wheel items: the first index and the number of items.
 */
public class ItemsRange {
    private int first;
    private int count;

    public ItemsRange() {
        this(0, 0);
    }

    public ItemsRange(int first, int count) {
        this.first = first;
        this.count = count;
    }

    public int getFirst() {
        return first;
    }

    /**
     * The last index is inclusive: first 3 and count 4 give 6, while a count of 0 gives first - 1,
     * so contains is false for every index.
     */
    public int getLast() {
        return getFirst() + getCount() - 1;
    }

    public int getCount() {
        return count;
    }

    public boolean contains(int index) {
        return index >= getFirst() && index <= getLast();
    }
}

/*
 * Picker item for years counted from a fixed start of 1900: the value and index are the year minus
 * 1900, the label is the year itself, and next and skip return new items.
 */
package com.nhn.android.calendar.ui.picker;

public class YearItem implements PickerItem {
    public static final int BASE_YEAR = 1900;
    int start;
    int current;

    public YearItem(int current) {
        this.start = 1900;
        this.current = current;
    }

    public YearItem increment() {
        return new YearItem(this.current + 1);
    }

    /**
     * Counts from 1900, not from the current year: offset(5) gives current 1905.
     */
    public YearItem offset(int w) {
        return new YearItem(this.start + w);
    }

    public Integer getIndex() {
        return this.current - this.start;
    }

    @Override
    public String getLabel(int index) {
        return String.valueOf(this.start + index);
    }

    public int getCurrent() {
        return this.current;
    }

    @Override
    public PickerItem skip(int w) {
        return this.offset(w);
    }

    @Override
    public Object getValue() {
        // Returns the index, so year 1905 has value 5; selection matching compares these values,
        // not the years.
        return this.getIndex();
    }

    @Override
    public PickerItem next() {
        return this.increment();
    }

    @Override
    public String toString() {
        return this.getLabel(this.current - this.start);
    }
}

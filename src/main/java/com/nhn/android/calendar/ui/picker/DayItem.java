/*
 * Labels count from start, which is always 1, so index 0 is "01". skip and next build new items
 * rather than changing this one.
 */
package com.nhn.android.calendar.ui.picker;

/**
 * Day-of-month entry (1..31) of the date pickers; like TwoDigitItem, but its value is the day
 * itself.
 */
public class DayItem implements PickerItem {
    public static final int BASE_INDEX = 1;
    int start;
    int current;

    public DayItem(int current) {
        this.current = current;
        this.start = BASE_INDEX;
    }

    @Override
    public String getLabel(int index) {
        // Index 8 gives 9, shown as "09"; index 30 gives "31".
        int value = this.start + index;
        return value < 10 ? "0" + value : Integer.toString(value);
    }

    public int getCurrent() {
        return this.current;
    }

    @Override
    public PickerItem skip(int offset) {
        return new DayItem(this.start + offset);
    }

    @Override
    public Integer getValue() {
        return this.current;
    }

    @Override
    public PickerItem next() {
        return new DayItem(this.current + 1);
    }

    @Override
    public String toString() {
        // current 7 gives index 6 and so the label "07".
        return this.getLabel(this.current - this.start);
    }
}

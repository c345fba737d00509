/*
 * Picker item for numbers counted from a fixed start of 1 and labeled with at least two digits;
 * its value and index are current minus 1, and next and skip return new items.
 */
package com.nhn.android.calendar.ui.picker;

public class TwoDigitItem implements PickerItem {
    public static final int BASE_INDEX = 1;
    int start;
    int current;

    public TwoDigitItem(int current) {
        this.current = current;
        this.start = 1;
    }

    public TwoDigitItem increment() {
        return new TwoDigitItem(this.current + 1);
    }

    /**
     * Counts from 1, not from the current number: offset(4) gives current 5.
     */
    public TwoDigitItem offset(int value) {
        return new TwoDigitItem(this.start + value);
    }

    public Integer getIndex() {
        return this.current - this.start;
    }

    @Override
    public String getLabel(int index) {
        int value = this.start + index;
        StringBuilder builder = new StringBuilder();
        // Values below 10 get a leading zero, so 7 shows as "07"; values of 10 or more print
        // unchanged.
        if (value < 10) {
            builder.append("0");
        }

        builder.append(value);
        return builder.toString();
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
        // The zero-based index, not the displayed number: the item showing "05" has value 4.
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

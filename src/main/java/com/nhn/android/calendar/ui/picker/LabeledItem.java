/*
 * Picker item with a fixed display label and an arbitrary value: toString gives the label and
 * getValue the value, which is what an adapter rendering via toString and matching selection via
 * getValue reads.
 */
package com.nhn.android.calendar.ui.picker;

public class LabeledItem implements PickerItem {
    private final String label;
    private final Object value;

    public LabeledItem(String label, Object value) {
        this.label = label;
        this.value = value;
    }


    @Override
    public String getLabel(int labelOffset) {
        return null;
    }

    @Override
    public PickerItem skip(int totalOffset) {
        return null;
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public PickerItem next() {
        return null;
    }

    @Override
    public String toString() {
        return label;
    }
}

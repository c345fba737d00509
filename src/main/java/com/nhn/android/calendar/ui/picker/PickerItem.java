/*
 * Contract for picker entries: labels by offset, items at an offset or next position, and a value
 * matched for selection.
 */
package com.nhn.android.calendar.ui.picker;

/**
 * Picker item.
 */
public interface PickerItem {
    public String getLabel(int labelOffset);

    public PickerItem skip(int totalOffset);

    public Object getValue();

    public String toString();

    public PickerItem next();

}

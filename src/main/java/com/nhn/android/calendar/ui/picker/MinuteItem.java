/*
 * Picker item for minutes in five-minute slots: start and current count slots, the value is their
 * difference, and labels are the slot times five, formatted with a resource string. next and skip
 * return new items that keep start.
 */
package com.nhn.android.calendar.ui.picker;

import com.nhn.android.calendar.CalendarApplication;
import com.nhn.android.works.calendar.R;

public class MinuteItem implements PickerItem {
    public static final int BASE_INDEX = 0;
    private static final int SLOTS_PER_HOUR = 12;
    int start;
    int current;

    public MinuteItem(int currentSlot) {
        this.start = currentSlot;
        this.current = currentSlot;
    }

    public MinuteItem(int start, int currentSlot) {
        this.start = start;
        this.current = currentSlot;
    }

    private String formatMinute(int slot) {
        // Slots of 12 or more are folded to slot mod 12 before formatting, so slot 14 gives 10
        // minutes (2 × 5).
        return slot < 12 ? String.format(CalendarApplication.getInstance().getResources().getString(R.string.picker_minute), new Object[]{Integer.valueOf(slot * 5)}) : this.formatMinute(slot % 12);
    }

    public MinuteItem increment() {
        return new MinuteItem(this.start, this.current + 1);
    }

    /**
     * current becomes start plus the offset, so the offset counts from start, not from the current
     * slot.
     */
    public MinuteItem offset(int labelOffset) {
        return new MinuteItem(this.start, this.start + labelOffset);
    }

    public Integer getIndex() {
        return this.current - this.start;
    }

    @Override
    public String getLabel(int slotOffset) {
        return this.formatMinute(this.start + slotOffset);
    }

    /**
     * Converts the current slot to minutes, e.g. slot 9 gives 45; unlike the label, this does not
     * wrap after 12 slots, so slot 13 gives 65.
     */
    public int getCurrentMinute() {
        return this.current * 5;
    }

    @Override
    public PickerItem skip(int labelOffset) {
        return this.offset(labelOffset);
    }

    @Override
    public Object getValue() {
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

/*
 * Picker item with the same slot arithmetic as the minute item: five-minute slots counted from
 * start, a value of current minus start, and labels that wrap every 12 slots. Unlike that item,
 * getCurrent returns the raw slot rather than minutes.
 */
package com.nhn.android.calendar.ui.picker;

import com.nhn.android.calendar.CalendarApplication;
import com.nhn.android.works.calendar.R;

public class MinuteLabelItem implements PickerItem {
    public static final int BASE_INDEX = 0;
    private static final int SLOTS_PER_HOUR = 12;
    int start;
    int current;

    public MinuteLabelItem(int start) {
        this.start = start;
        this.current = start;
    }

    public MinuteLabelItem(int start, int current) {
        this.start = start;
        this.current = current;
    }

    /**
     * A slot at or past 12 is folded to slot mod 12 before formatting, so slot 23 shows 55 minutes
     * (11 × 5).
     */
    private String formatMinute(int slot) {
        return slot < 12 ? String.format(CalendarApplication.getInstance().getResources().getString(R.string.picker_minute), new Object[]{Integer.valueOf(slot * 5)}) : this.formatMinute(slot % 12);
    }

    public MinuteLabelItem increment() {
        return new MinuteLabelItem(this.start, this.current + 1);
    }

    /**
     * Absolute offset from start: offset(3) on start 2 gives current 5, whatever the current was.
     */
    public MinuteLabelItem offset(int slotOffset) {
        return new MinuteLabelItem(this.start, this.start + slotOffset);
    }

    public Integer getIndex() {
        return this.current - this.start;
    }

    @Override
    public String getLabel(int slotOffset) {
        return this.formatMinute(this.start + slotOffset);
    }

    /**
     * Raw slot number, not minutes; multiply by 5 to get minutes.
     */
    public int getCurrent() {
        return this.current;
    }

    @Override
    public PickerItem skip(int slotOffset) {
        return this.offset(slotOffset);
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

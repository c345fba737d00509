/*
 * Picker item for hours of the day, kept as an immutable pair of a fixed start hour and a current
 * hour whose difference is the item's value and index. next and skip return new items that keep
 * the same start. Labels are computed from start plus an offset and formatted as a 12-hour AM or
 * PM string taken from app resources.
 */
package com.nhn.android.calendar.ui.picker;

import com.nhn.android.calendar.CalendarApplication;
import com.nhn.android.works.calendar.R;

public class HourItem implements PickerItem {
    public static final int BASE_INDEX = 0;
    private static final int HOURS_PER_DAY = 24;
    int start;
    int current;

    public HourItem(int start) {
        this.start = start;
        this.current = start;
    }

    public HourItem(int start, int current) {
        this.start = start;
        this.current = current;
    }

    /**
     * Hours of 24 or more are reduced mod 24 by one recursive call, so hour 25 formats as hour 1.
     * Hour 0 shows as 12 in the AM format and hour 12 as 12 in the PM format; hour 15 gives 3 in
     * the PM format.
     */
    private String formatHour(int hour) {
        if (hour < 24) {
            String hourFormat;
            if (hour < 12) {
                int amHour = hour == 0 ? 12 : hour;
                hourFormat = String.format(CalendarApplication.getInstance().getResources().getString(R.string.week_time_am_hour_format), amHour);
            } else {
                int pmHour = hour - 12;
                pmHour = pmHour == 0 ? 12 : pmHour;
                hourFormat = String.format(CalendarApplication.getInstance().getResources().getString(R.string.week_time_pm_hour_format), pmHour);
            }

            return hourFormat;
        } else {
            return this.formatHour(hour % 24);
        }
    }

    public HourItem increment() {
        return new HourItem(this.start, this.current + 1);
    }

    /**
     * The new current is start plus totalOffset, not current plus it, so the offset is absolute
     * from start: offset(3) on start 8 gives current 11 whatever the current was.
     */
    public HourItem offset(int totalOffset) {
        return new HourItem(this.start, this.start + totalOffset);
    }

    /**
     * Distance from start; getValue and toString both go through it, so two items with equal
     * distances report equal values.
     */
    public Integer getIndex() {
        return this.current - this.start;
    }

    @Override
    public String getLabel(int byIndex) {
        return this.formatHour(this.start + byIndex);
    }

    public int getCurrent() {
        return this.current;
    }

    @Override
    public PickerItem skip(int totalOffset) {
        return this.offset(totalOffset);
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

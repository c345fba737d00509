/*
 * Picker item for months with a fixed start of 1, so its value and index are the month minus 1.
 * Labels are made by moving a copy of a shared CalendarDate to day 1 of the target month and
 * formatting it with this item's SimpleDateFormat: English short month names by default, or a
 * Korean pattern with a month suffix from resources when the locale is Korean.
 */
package com.nhn.android.calendar.ui.picker;

import com.nhn.android.calendar.common.LocaleUtil;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.works.calendar.R;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class MonthItem implements PickerItem {
    public static final int BASE_INDEX = 1;
    /**
     * Static and shared by every instance; getLabel formats copies of it and does not change it.
     */
    private static CalendarDate calendar = new CalendarDate();
    private SimpleDateFormat df = new SimpleDateFormat("MMM", Locale.ENGLISH);
    int start;
    int current;

    public MonthItem(int current) {
        this.start = 1;
        this.current = current;
    }

    public MonthItem increment() {
        return new MonthItem(this.current + 1);
    }

    public MonthItem offset(int i) {
        // Returns the month start + i, so offset(0) is month 1 and offset(11) is month 12.
        return new MonthItem(this.start + i);
    }

    public Integer getIndex() {
        return this.current - this.start;
    }

    @Override
    public String getLabel(int i) {
        int month = this.start + i;
        // The day is set to 1 before the month is changed, keeping the day valid for every month;
        // month - 1 matches the zero-based month used with CalendarDate elsewhere in this package.
        CalendarDate c = calendar.copy().setDayOfMonth(1).setMonth(month - 1);
        if (LocaleUtil.isKorean()) {
            // The pattern and symbols are applied to this instance's formatter and remain in
            // effect for its later calls.
            this.df.applyPattern("MM'" + ResourceUtils.getString(R.string.gnb_month) + "'");
            this.df.setDateFormatSymbols(new DateFormatSymbols(Locale.KOREAN));
        }

        return this.df.format(c.toDate());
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

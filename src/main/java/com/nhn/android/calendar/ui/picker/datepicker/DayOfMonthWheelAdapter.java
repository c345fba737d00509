/*
 * Supplies the day-of-month items of a wheel for one month, which can be solar or lunar (plain or
 * leap). setDate must run first. It stores the year, month and type and fixes the item count.
 * getItemText then maps index i to day i+1, builds a label from that date and styles the label's
 * last character. The constructor measures one sample day-of-week label, which the wheel uses as a
 * fixed item width.
 */
package com.nhn.android.calendar.ui.picker.datepicker;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.TextView;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.date.CalendarUtils;
import com.nhn.android.calendar.date.LunarDate;
import com.nhn.android.calendar.event.LunarType;
import com.nhn.android.calendar.ui.picker.datepicker.wheel.adapter.AbstractWheelAdapter;
import com.nhn.android.works.calendar.R;

public class DayOfMonthWheelAdapter extends AbstractWheelAdapter {
    public static final int VISIBLE_ITEMS = 9;
    private static final int DEFAULT_OFFSET = 0;
    private int year;
    private int month;
    private LunarType dateType;
    private int itemWidth = 0;
    private int dayCount = 0;

    public DayOfMonthWheelAdapter(Context context) {
        this(context, DEFAULT_OFFSET, VISIBLE_ITEMS);
    }

    public DayOfMonthWheelAdapter(Context context, int offset, int visible) {
        super(context, R.layout.wheel_date_time_item);

        // This view is inflated only to be measured and is never added to the wheel.
        TextView textView = (TextView) inflater.inflate(R.layout.wheel_date_time_item, null);

        CalendarDate calendarDate = new CalendarDate(2014, 8, 22);
        textView.setText(calendarDate.getDayOfWeekLabel());
        textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // getItemWidth returns this value, so every item is as wide as this one sample day-of-week
        // label.
        itemWidth = textView.getMeasuredWidth();
    }

    @Override
    public int getItemsCount() {
        // The count stays zero until setDate runs, so the wheel shows no items before then.
        return dayCount;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < getItemsCount()) {
            // Items are zero-based and days are one-based, so index 0 is day 1 and index 29 is day
            // 30.
            int currIndex = index + 1;

            String dayString = null;
            if (dateType == LunarType.NOT_LUNAR) {
                if (TextUtils.isEmpty(labelText)) {
                    // The adapter keeps month one-based, so month - 1 is passed to CalendarDate.
                    dayString = new CalendarDate(year, month - 1, currIndex).getDayOfWeekLabel();
                } else {
                    dayString = new CalendarDate(year, month - 1, currIndex).toLocalizedDay();
                }
            } else {
                LunarDate lunarDate = new LunarDate(year, month, currIndex, dateType == LunarType.LEAP);
                if (TextUtils.isEmpty(labelText)) {
                    // A lunar label is the day number plus the day unit plus the weekday label of
                    // the matching solar date.
                    dayString = Integer.toString(currIndex) + (CalendarDate.getDayUnit()) + lunarDate.toSolarDate().getWeekSpacedLabel();
                } else {
                    dayString = Integer.toString(currIndex) + (CalendarDate.getDayUnit());
                }
            }
            SpannableStringBuilder coloredString = new SpannableStringBuilder(dayString);
            // Only the final character gets the day-of-week style. When a label text is set for a
            // lunar date, that final character is the day unit.
            coloredString.setSpan(new TextAppearanceSpan(context, R.style.date_picker_day_of_week_text), dayString.length() - 1, dayString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return coloredString;
        }

        // An index outside 0..dayCount-1 yields null.
        return null;
    }

    public void setDate(int year, int month, LunarType dateType) {
        this.year = year;
        this.month = month;
        this.dateType = dateType;

        if (dateType == LunarType.NOT_LUNAR) {
            dayCount = CalendarDate.getDaysInMonth(year, month);
        } else {
            // A lunar month has 30 days when its 30th exists, otherwise 29.
            dayCount = CalendarUtils.isValidLunarDate(year, month, 30, dateType == LunarType.LEAP) ? 30 : 29;
        }
    }

    /**
     * This is the same value as getItemsCount, the number of days setDate found for the current
     * month.
     */
    public int getDayCount() {
        return dayCount;
    }

    @Override
    public int getItemWidth() {
        return itemWidth;
    }
}

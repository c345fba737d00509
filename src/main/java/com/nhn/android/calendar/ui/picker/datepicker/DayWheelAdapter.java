/*
 * Supplies one wheel item per day in the span CalendarDate.getDaysInYearRange returns for minYear
 * to maxYear. Position n is labelled with the day-of-week label of startDate plus n days. Only the
 * label's last character gets the day-of-week text appearance.
 */
package com.nhn.android.calendar.ui.picker.datepicker;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.ui.picker.datepicker.wheel.adapter.AbstractWheelAdapter;
import com.nhn.android.works.calendar.R;

public class DayWheelAdapter extends AbstractWheelAdapter {

    public static final int DEFAULT_ITEM_COUNT = 9;
    
    private static final int DEFAULT_INDEX = 0;

	private int maxYear = 2037;
    private int minYear = 1971;

    /**
     * Anchor for position 0; every label is computed by offsetting this date, so changing it
     * shifts every item's label.
     */
    private CalendarDate startDate = new CalendarDate(1971, DEFAULT_INDEX, 1, 1, DEFAULT_INDEX);

    public DayWheelAdapter(Context context) {
        this(context, DEFAULT_INDEX, DEFAULT_ITEM_COUNT);
    }

    public DayWheelAdapter(Context context, int startOfWeek, int itemCount) {
        super(context, R.layout.wheel_date_time_item);
    }

    @Override
    public int getItemsCount() {
        return CalendarDate.getDaysInYearRange(minYear, maxYear);
    }

    @Override
    public CharSequence getItemText(int position) {
        // Positions outside 0 to getItemsCount() minus 1 yield null; the count is recomputed from
        // the year bounds on every call.
        if (position >= DEFAULT_INDEX && position < getItemsCount()) {
            String text = startDate.plusDays(position).getDayOfWeekLabel();

            SpannableStringBuilder builder = new SpannableStringBuilder(text);

            // Styles the trailing day-of-week character.
            TextAppearanceSpan daySpan = new TextAppearanceSpan(context, R.style.date_picker_day_of_week_text);
            // The span runs from length-1 to length, so only the final character is styled.
            builder.setSpan(daySpan, text.length() - 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            return builder;
        }
        return null;
    }
}

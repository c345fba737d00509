/*
 * Supplies the twelve short localized month names for the month wheel, mapping index 0 to 11 to a
 * month of a fixed year through CalendarDate. It also reports a fixed item width, measured once in
 * the constructor from a sample label.
 */
package com.nhn.android.calendar.ui.picker.datepicker;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.ui.picker.datepicker.wheel.adapter.AbstractWheelAdapter;
import com.nhn.android.works.calendar.R;

public class MonthWheelAdapter extends AbstractWheelAdapter {

    private int itemWidth = 0;

    public MonthWheelAdapter(Context context) {
        super(context, R.layout.wheel_date_time_item);

        // Measures a sample month label to size the items.
        TextView view = (TextView) inflater.inflate(
                R.layout.wheel_date_time_item, null);
        // Only this one sample label is measured, and getItemWidth reports its width for every
        // month.
        view.setText(new CalendarDate(2000, 10, 1).toLocalizedMonthShort());

        // Unspecified specs let the view take its natural, unconstrained width, which
        // getMeasuredWidth then reads.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        itemWidth = view.getMeasuredWidth();
    }

    @Override
    public int getItemsCount() {
        return 12;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < getItemsCount()) {
            // The year is fixed because only the month index affects the short label.
            return new CalendarDate(2000, index, 1).toLocalizedMonthShort();
        } else {
            return null;
        }
    }

    @Override
    public int getItemWidth() {
        return itemWidth;
    }

}

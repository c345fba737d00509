/*
 * Adapter that maps wheel index i to the number minValue + i * step. The number is turned into
 * text through an optional String.format pattern, then wrapped in the inherited label format when
 * one is set.
 */
package com.nhn.android.calendar.ui.picker.datepicker.wheel.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.nhn.android.works.calendar.R;

/**
 * Numeric wheel adapter: the values minValue..maxValue in steps of step.
 */
public class NumericWheelAdapter extends AbstractWheelAdapter {

    private int minValue;
    private int maxValue;
    private String format;
    /**
     * Must not be zero, because getItemsCount divides by it.
     */
    private int step;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null, 1);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format, int step) {
        super(context, R.layout.wheel_date_time_item);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
        this.step = step;
    }

    /**
     * Keeps step and format. Observers get onInvalidated rather than onChanged because the item
     * count can change.
     */
    public void setRange(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        notifyDataInvalidatedEvent();
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < getItemsCount()) {
            // Example: min 0, step 5, index 3 gives 15. Format "%02d" gives "15", and a label "%s
            // min" turns that into "15 min".
            int value = minValue + index * step;
            String text = format != null ? String.format(format, value) : Integer.toString(value);
            return TextUtils.isEmpty(labelText) ? text : String.format(labelText, text);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        // Integer division truncates the span: min 0, max 59, step 5 gives 11 + 1 = 12 items
        // (0..55). A max below min gives zero or fewer items.
        return (maxValue - minValue) / step + 1;
    }
}

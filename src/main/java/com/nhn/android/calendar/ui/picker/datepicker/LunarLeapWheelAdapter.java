/*
 * Shows a fixed list of string resources on a wheel. values holds resource ids, and item i shows
 * the string of values[i]. setItemCount can lower the shown count below the array length, which
 * hides the trailing entries.
 */
package com.nhn.android.calendar.ui.picker.datepicker;

import android.content.Context;

import com.nhn.android.calendar.ui.picker.datepicker.wheel.adapter.AbstractWheelAdapter;
import com.nhn.android.works.calendar.R;

public class LunarLeapWheelAdapter extends AbstractWheelAdapter {

    private int itemCount;
    private int[] values;

    public LunarLeapWheelAdapter(Context context, int[] values) {
        super(context, R.layout.wheel_date_time_item);
        this.values = values;
        this.itemCount = values.length;
    }

    @Override
    public CharSequence getItemText(int index) {
        CharSequence itemText = null;
        if (index >= 0 && index < itemCount) {
            itemText = context.getResources().getString(values[index]);
        }
        return itemText;
    }

    @Override
    public int getItemsCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }
}

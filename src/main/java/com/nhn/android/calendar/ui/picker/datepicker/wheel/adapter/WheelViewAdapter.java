/*
 * Contract between a wheel view and its data. It covers the item count, views for real and padding
 * rows built from a reusable convertView, an optional fixed width and text styling.
 * DataSetObserver registration lets the wheel learn when any of these change.
 */
package com.nhn.android.calendar.ui.picker.datepicker.wheel.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel items adapter interface
 */
public interface WheelViewAdapter {
    /**
     * Gets items count
     */
    int getItemsCount();

    /**
     * Get a View that displays the data at the specified position in the data set
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * Get a View that displays an empty wheel item placed before the first or after the last
     * wheel item.
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * Fixed width of the items, or 0 to measure them.
     */
    int getItemWidth();

    /**
     * Format (String.format) applied to the item text, e.g. "%s" followed by a unit.
     */
    void setLabelFormat(String labelFormat);

    /**
     * Text colour applied to item views; AbstractWheelAdapter treats 0 as unset.
     */
    void setSelectedTextColor(int color);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}

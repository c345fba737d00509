/*
 * Base class for wheel adapters in which every row, real or padding, is a TextView inflated from
 * the one layout passed in. Subclasses supply only the item count and getItemText. getItem fills
 * and styles a reused or newly inflated view. Setting the label format or the text colour tells
 * the registered DataSetObservers onChanged so the wheel redraws. Subclasses call
 * notifyDataInvalidatedEvent when the items themselves change.
 */
package com.nhn.android.calendar.ui.picker.datepicker.wheel.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

/**
 * Wheel adapter whose items are text views inflated from one item layout.
 */
public abstract class AbstractWheelAdapter implements WheelViewAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    /**
     * Label format set by setLabelFormat, empty when none.
     */
    protected String labelText;

    /**
     * Layout resource whose root must be a TextView, because getItem and getEmptyItem cast the
     * inflated view.
     */
    private int itemResource;
    /**
     * 0 means unset, and configureTextView then keeps the layout's own colour, so a colour value
     * of 0 cannot be applied.
     */
    private int selectedTextColor;
    private List<DataSetObserver> dataSetObservers;

    protected AbstractWheelAdapter(Context context, int itemResource) {
        this.context = context;
        this.itemResource = itemResource;
        // The inflater is fetched once from the context and reused for every row.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Returns text for the specified item, or null when there is none.
     */
    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Indexes outside 0..getItemsCount()-1 return null instead of a view.
        if (index >= 0 && index < getItemsCount()) {
            if (convertView == null) {
                // A new view is inflated without attaching it to the parent; a recycled
                // convertView is reused and its text overwritten.
                convertView = inflater.inflate(itemResource, parent, false);
            }
            TextView textView = (TextView) convertView;
            CharSequence text = getItemText(index);
            // Null text is shown as an empty string, so a reused view never keeps an old label.
            textView.setText(text == null ? "" : text);
            configureTextView(textView);
            return convertView;
        }
        return null;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(itemResource, parent, false);
        }
        ((TextView) convertView).setText("");
        return convertView;
    }

    protected void configureTextView(TextView view) {
        if (selectedTextColor != 0) {
            view.setTextColor(selectedTextColor);
        }
    }

    @Override
    public int getItemWidth() {
        // Returns 0, which in WheelViewAdapter means no fixed width.
        return 0;
    }

    @Override
    public void setLabelFormat(String labelFormat) {
        // A new label changes the text of every item, so observers are told onChanged.
        this.labelText = labelFormat;
        notifyDataChangedEvent();
    }

    @Override
    public void setSelectedTextColor(int color) {
        this.selectedTextColor = color;
        notifyDataChangedEvent();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // The list is created on the first registration, and notifying before that does nothing.
        // An observer registered twice is notified twice, and each unregister removes one entry.
        if (dataSetObservers == null) {
            dataSetObservers = new LinkedList<DataSetObserver>();
        }
        dataSetObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (dataSetObservers != null) {
            dataSetObservers.remove(observer);
        }
    }

    /**
     * Iterates the live list, so an observer that registers or unregisters during onChanged would
     * break the iteration.
     */
    protected void notifyDataChangedEvent() {
        if (dataSetObservers != null) {
            for (DataSetObserver observer : dataSetObservers) {
                observer.onChanged();
            }
        }
    }

    /**
     * For changes to the items themselves, such as NumericWheelAdapter.setRange.
     */
    protected void notifyDataInvalidatedEvent() {
        if (dataSetObservers != null) {
            for (DataSetObserver observer : dataSetObservers) {
                observer.onInvalidated();
            }
        }
    }
}

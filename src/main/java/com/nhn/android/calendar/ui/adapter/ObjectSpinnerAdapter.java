/*
 * Feeds a spinner from an array of objects and shows each one's toString in both the closed view
 * and the drop-down. The items come from a string-array resource or from a caller array, and
 * setItems can replace them later. The closed view uses either a caller-supplied layout or a
 * default settings layout, and either one must contain a spinner_text TextView.
 */
package com.nhn.android.calendar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nhn.android.works.calendar.R;

public class ObjectSpinnerAdapter<T> extends ArrayAdapter<T> {
    private final LayoutInflater inflater;
    T[] items;
    private int viewResId = 0;

    public ObjectSpinnerAdapter(Context context, int itemRes) {
        super(context, android.R.layout.simple_spinner_item, itemRes);

        // The string array is cast to T[]. This only holds when T is String or one of its
        // supertypes.
        items = (T[]) getContext().getResources().getStringArray(itemRes);
        inflater = LayoutInflater.from(context);
    }

    public ObjectSpinnerAdapter(Context context, T[] items) {
        super(context, android.R.layout.simple_spinner_item, items);
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    public ObjectSpinnerAdapter(Context context, T[] items, int viewResId) {
        super(context, viewResId, items);
        this.items = items;
        this.viewResId = viewResId;
        inflater = LayoutInflater.from(context);
    }

    public void setItems(T[] items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null array counts as an empty spinner.
        return (items == null) ? 0 : items.length;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled drop-down row is reused as is. Only its text1 label is rewritten.
            convertView = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, null);
        }
        T item = getItem(position);
        TextView itemText = (TextView) convertView.findViewById(android.R.id.text1);
        itemText.setText(item.toString());
        return convertView;
    }

    @Override
    public T getItem(int position) {
        // When there are no items, an empty string is returned as T, which again holds only when T
        // is String.
        if (items == null || items.length == 0) {
            return (T) "";
        }
        // Out-of-range positions are clamped to the last item. With 3 items, position 5 returns
        // items[2]. Negative positions are not clamped.
        position = (position >= items.length) ? (items.length) - 1 : position;
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = null;
        SpinnerViewHolder holder = null;

        if (convertView == null) {
            // A viewResId of 0 means no custom layout was given, so the default layout is used.
            if (viewResId != 0) {
                rowView = inflater.inflate(viewResId, parent, false);
            } else {
                rowView = inflater.inflate(R.layout.setting_spinner, parent, false);
            }

            holder = new SpinnerViewHolder();
            holder.text = (TextView) rowView.findViewById(R.id.spinner_text);
            rowView.setTag(holder);
        } else {
            rowView = convertView;
            holder = (SpinnerViewHolder) rowView.getTag();
        }

        T item = getItem(position);

        if (item != null) {
            holder.text.setText(item.toString());
        }

        return rowView;
    }

    public class SpinnerViewHolder {
        public TextView text;
    }
}

/*
 * List adapter for single-line checked rows, where each row shows one string from the given array.
 * A row's check mark is read from the hosting ListView's choice state rather than kept in the
 * adapter. Rows are recycled through a holder stored in the view tag, so findViewById runs once
 * per inflated view.
 */
package com.nhn.android.calendar.ui.write;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.nhn.android.works.calendar.R;

public class CalendarListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Held as given, not copied; getCount, getItem and getView index it directly.
     */
    private String[] items;

    public CalendarListAdapter(Context context, String[] list) {
        inflater = LayoutInflater.from(context);
        items = list;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when no recycled view is offered; otherwise its holder comes back
        // from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.write_calendar_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.checkedTextView = (CheckedTextView)convertView.findViewById(R.id.write_calendar_item);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        viewHolder.checkedTextView.setText(items[position]);
        // Drawables are cleared on every bind, so any left on a recycled row do not carry over.
        viewHolder.checkedTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // The parent must be a ListView or this cast fails; the check state mirrors its
        // item-checked state for this position.
        viewHolder.checkedTextView.setChecked(((ListView)parent).isItemChecked(position));

        return convertView;
    }

    private class ViewHolder {
        CheckedTextView checkedTextView;
    }
}

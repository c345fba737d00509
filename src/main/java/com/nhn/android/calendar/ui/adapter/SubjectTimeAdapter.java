/*
 * Lists time slots as checkable rows, each numbered and formatted as a lunar date range. Null
 * entries in the input list are dropped before display. When the first input entry was null, the
 * shown numbers shift up by one so they keep counting from the caller's original list.
 * setSelectedSlot changes which rows appear selected and triggers a redraw.
 */
package com.nhn.android.calendar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.nhn.android.calendar.date.DateRange;
import com.nhn.android.works.calendar.R;

import java.util.ArrayList;

/**
 * 과목 시간 목록 어댑터.
 */
public class SubjectTimeAdapter extends ArrayAdapter {
    private Context context;
    private LayoutInflater inflater;

    private ArrayList<DateRange> visibleItems;
    private DateRange selected;
    private int nullOffset = 0;

    public SubjectTimeAdapter(Context context, ArrayList<DateRange> items, DateRange selected) {
        // The superclass receives the raw list including any nulls. Counts and items here come
        // only from visibleItems.
        super(context, 0, items);

        this.context = context;
        inflater = LayoutInflater.from(context);
        // Only a null in the first slot shifts the numbering. For input [null, A, B], the visible
        // rows are A and B, numbered 1 and 2. Without the leading null, the rows would be numbered
        // 0 and 1.
        this.nullOffset = (!items.isEmpty() && items.get(0) == null) ? 1 : 0;
        visibleItems = filterNulls(items);
        this.selected = selected;
    }

    private ArrayList<DateRange> filterNulls(ArrayList<DateRange> items) {
        final ArrayList<DateRange> result = new ArrayList<DateRange>();
        for (DateRange item : items) {
            if (item != null) {
                result.add(item);
            }
        }
        return result;
    }

    public DateRange getSelected() {
        return this.selected;
    }

    /**
     * Indexes the filtered list, so positions skip every removed null.
     */
    public DateRange getSlot(int position) {
        return visibleItems.get(position);
    }

    public void setSelectedSlot(DateRange selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return visibleItems.size();
    }

    @Override
    public Object getItem(int position) {
        return getSlot(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SubjectViewHolder holder = null;

        if (convertView != null) {
            holder = (SubjectViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.write_class_list_item, null);
            holder = new SubjectViewHolder();
            holder.text = (CheckedTextView) convertView.findViewById(R.id.write_class_item);
            convertView.setTag(holder);
        }

        DateRange range = getSlot(position);
        // The format takes two arguments: the row number with the offset added, and the formatted
        // start–end range.
        String itemText = String.format(context.getString(R.string.subject_time_string_format), position
            + nullOffset, DateRange.formatLunarRange(range.getStart(), range.getEnd()));
        holder.text.setText(itemText);
        // A row is marked selected when the selected range contains its slot, as
        // DateRange.contains decides. selected must be non-null here.
        holder.text.setSelected(selected.contains(getSlot(position)));

        return convertView;
    }

    public class SubjectViewHolder {
        public CheckedTextView text;
    }

}

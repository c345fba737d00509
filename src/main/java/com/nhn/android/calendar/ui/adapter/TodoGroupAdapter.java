/*
 * Backs an expandable list of to-do calendars, where each calendar expands into its to-do groups.
 * Children are shown as two lines, the group name and then the calendar name in a smaller size. A
 * child is checked when both its calendar id and its group server id match the current selection.
 * groups and children are parallel lists indexed by group position. setSelection and updateData
 * replace the selection, or the data and the selection together, and then trigger a redraw.
 */
package com.nhn.android.calendar.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.nhn.android.calendar.model.TodoCalendar;
import com.nhn.android.calendar.model.TodoGroup;
import com.nhn.android.works.calendar.R;

import java.util.ArrayList;

public class TodoGroupAdapter extends BaseExpandableListAdapter {
    private final LayoutInflater inflater;
    private ArrayList<TodoCalendar> groups;
    /**
     * The entry at index i holds the children of the calendar at index i in groups. Both lists
     * must have the same length.
     */
    private ArrayList<ArrayList<TodoGroup>> children;

    private long selectedCalendarId;
    private long selectedGroupId;

    public TodoGroupAdapter(Context context, ArrayList<TodoCalendar> groups,
            ArrayList<ArrayList<TodoGroup>> children, long selectedCalendarId, long selectedGroupId) {
        this.inflater = LayoutInflater.from(context);
        this.groups = groups;
        this.children = children;

        this.selectedCalendarId = selectedCalendarId;
        this.selectedGroupId = selectedGroupId;
    }

    public TodoCalendar getCalendarAt(int groupPosition) {
        return groups.get(groupPosition);
    }
    
    public TodoGroup getGroupItem(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    public void setSelection(long selectedCalendarId, long selectedGroupId) {
        this.selectedCalendarId = selectedCalendarId;
        this.selectedGroupId = selectedGroupId;
        notifyDataSetChanged();
    }

    // do not check reference
    public void updateData(ArrayList<TodoCalendar> groups,
            ArrayList<ArrayList<TodoGroup>> children, long selectedCalendarId, long selectedGroupId) {
        this.groups = groups;
        this.children = children;

        this.selectedCalendarId = selectedCalendarId;
        this.selectedGroupId = selectedGroupId;

        notifyDataSetChanged();
    }

    public Object getChild(int groupPosition, int childPosition) {
        return getGroupItem(groupPosition, childPosition);
    }

    /**
     * Ids are positions within their level, so ids move when rows are reordered.
     */
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            holder = new ChildViewHolder();

            convertView = inflater.inflate(R.layout.write_group_list_item, null);
            holder.text = (CheckedTextView) convertView.findViewById(R.id.write_group_item);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        TodoGroup group = children.get(groupPosition).get(childPosition);

        // Clears any compound drawables left on a recycled row.
        holder.text.setCompoundDrawables(null, null, null, null);
        // The newline splits the text into two lines, with the group's display name first and its
        // calendar's display name second.
        String displayFormat = group.getDisplayName() + '\n'
                + groups.get(groupPosition).getDisplayName();

        SpannableStringBuilder primaryAddression = new SpannableStringBuilder(
                displayFormat);
        // The span runs from the newline to the end, so only the calendar line is drawn at 12dp.
        // The true flag makes the size density-independent.
        primaryAddression.setSpan(new AbsoluteSizeSpan(12, true),
                displayFormat.indexOf('\n'), displayFormat.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.text.setText(primaryAddression,
                BufferType.SPANNABLE);

        // Both ids must match. A group with the selected server id under a different calendar
        // stays unchecked.
        boolean selected = group.todoCalendarId == selectedCalendarId
                && group.groupServerId == selectedGroupId;
        holder.text.setChecked(selected);

        return convertView;
    }

    public int getChildrenCount(int groupPosition) {
        return children.get(groupPosition).size();
    }

    public Object getGroup(int groupPosition) {
        return getCalendarAt(groupPosition);
    }

    public int getGroupCount() {
        return groups.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        GroupViewHolder holder;

        // Header rows are inflated from the category layout, and no calendar data is bound to
        // them.
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.write_group_list_category, parent, false);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        return convertView;
    }

    public boolean hasStableIds() {
        return true;
    }

    /**
     * Every child row can be selected.
     */
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class ChildViewHolder {
        public CheckedTextView text;
    }

    class GroupViewHolder {
        public TextView title;
    }
}

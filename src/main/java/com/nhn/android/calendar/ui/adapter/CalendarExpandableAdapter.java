/*
 * Feeds an expandable list of calendars grouped by account; each CalendarGroup supplies a group id
 * and its list of CalendarEntity children. Group headers show the my-calendar title for group id 0
 * and otherwise the account name from ExternalAccountManager, and the header is hidden when there
 * is only one group. Child rows show the calendar's name, a colour swatch and a check mark styled
 * by calendarType, and the row whose rowId equals selectedId is checked. setSelectedId and
 * setCalendarType only change state that later binds read.
 */
package com.nhn.android.calendar.ui.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.nhn.android.calendar.colors.CalendarColors;
import com.nhn.android.calendar.data.ExternalAccountManager;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.calendar.ui.write.CalendarSelectController;
import com.nhn.android.works.calendar.R;

import java.util.ArrayList;

public class CalendarExpandableAdapter extends BaseExpandableListAdapter {

	private Context context;
	/**
	 * rowId of the calendar shown as checked.
	 */
	private long selectedId;
	/**
	 * Null or any non-anniversary type uses the plan styling.
	 */
	private EventType calendarType;

	private ArrayList<CalendarSelectController.CalendarGroup> groups;
	private ExternalAccountManager accountManager;
	private View parentView;

	public CalendarExpandableAdapter(Context context, ArrayList<CalendarSelectController.CalendarGroup> groups, long selectedId) {
		this.context = context;
		this.groups = groups;
		this.selectedId = selectedId;
		this.accountManager = new ExternalAccountManager();
	}

	/**
	 * The view the list is shown in.
	 */
	public void setParentView(View parentView) {
		this.parentView = parentView;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getChildItem(groupPosition, childPosition);
	}

	public CalendarEntity getChildItem(int groupPosition, int childPosition) {
		// Throws if either position is out of range for groups or for that group's calendar list.
		return groups.get(groupPosition).getCalendars().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		ChildHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.write_calendar_list_item, parent, false);
			holder = new ChildHolder();
			holder.checkedView = (CheckedTextView) convertView.findViewById(R.id.write_calendar_item);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}

		CalendarEntity item = getChildItem(groupPosition, childPosition);
		// Only calendars with a positive rowId get their text, swatch and check state set.
		if (item.rowId > 0) {
			holder.checkedView.setText(item.name);

			// mutate() gives this row its own drawable state, so its colour and stroke don't
			// change the same shape resource drawn in other rows.
			GradientDrawable drawable = (GradientDrawable) ResourcesCompat.getDrawable(convertView.getResources(), R.drawable.shape_write_calendar_list, null).mutate();
			drawable.setColor(CalendarColors.getItemColor(item.color));
			// A 1-pixel stroke in the calendar's text colour outlines the fill colour.
			drawable.setStroke(1, CalendarColors.getItemTextColor(item.color));
			holder.checkedView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

			if (calendarType == EventType.ANNIVERSARY) {
				holder.checkedView.setTextColor(context.getResources().getColorStateList(R.color.text_selector_write_calendar_list_anniversary));
				holder.checkedView.setCheckMarkDrawable(R.drawable.selector_anniversary_check);
			} else {
				holder.checkedView.setTextColor(context.getResources().getColorStateList(R.color.text_selector_write_calendar_list));
				holder.checkedView.setCheckMarkDrawable(R.drawable.selector_plan_check);
			}
			if (item.rowId == selectedId) {
				holder.checkedView.setChecked(true);
			} else {
				holder.checkedView.setChecked(false);
			}
		}
		return convertView;
	}

	public ArrayList<CalendarEntity> getChildren(int groupPosition) {
		return this.groups.get(groupPosition).getCalendars();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).getCalendars().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns the group's calendar list rather than the CalendarGroup itself.
		return getChildren(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		GroupHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.calendar_list_header, parent, false);

			holder = new GroupHolder();

			holder.titleView = (TextView) convertView.findViewById(R.id.manage_my_calendar);
			// Header styling is set once at inflation, and recycled header views keep it.
			convertView.findViewById(R.id.gap).setVisibility(View.GONE);
			convertView.findViewById(R.id.header_title_container).setBackgroundColor(context.getResources().getColor(R.color.gray_f2f4f5));
			convertView.findViewById(R.id.header_gap_top_line).setBackgroundColor(context.getResources().getColor(R.color.gray_b2b2b2));
			convertView.findViewById(R.id.header_gap_bottom_line).setBackgroundColor(context.getResources().getColor(R.color.gray_d2d3d3));

			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}

		int groupId = groups.get(groupPosition).getCalendarId();
		// Group id 0 means the user's own calendars; any other id is looked up as an external
		// account on every bind.
		String title = groupId == 0 ? context.getString(R.string.my_calendar) : accountManager.getAccount(groupId).accountName;
		holder.titleView.setText(title);
		// With a single group the whole header title area is hidden, so the list looks flat.
		convertView.findViewById(R.id.header_title_container).setVisibility(groups.size() == 1 ? View.GONE : View.VISIBLE);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}

	/**
	 * Takes effect on the next bind; rows already on screen redraw only after
	 * notifyDataSetChanged.
	 */
	public void setSelectedId(long selectedId) {
		this.selectedId = selectedId;
	}

	public void setCalendarType(EventType calendarType) {
		this.calendarType = calendarType;
	}

	private class ChildHolder {
		CheckedTextView checkedView;
	}

	private class GroupHolder {
		TextView titleView;
	}
}

/*
 * Flat-list form of the calendar picker rows. Each CalendarEntity gets its name, a swatch coloured
 * from its colour value and a check mark styled by calendarType, and the entity whose rowId equals
 * selectedId is checked. The row view and its ViewHolder are reused when the list passes one in.
 */
package com.nhn.android.calendar.ui.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.nhn.android.calendar.colors.CalendarColors;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.works.calendar.R;

import java.util.ArrayList;

public class CalendarListAdapter extends ArrayAdapter<CalendarEntity> {

	public class ViewHolder {
		public CheckedTextView checkedView;
	}

	private LayoutInflater inflater;

	/**
	 * The same list handed to ArrayAdapter, so getCount reads its size directly.
	 */
	private ArrayList<CalendarEntity> items;

	/**
	 * The default 0 checks nothing, since only rows with a positive rowId get a check state.
	 */
	private long selectedId = 0;

	private EventType calendarType;

	public CalendarListAdapter(Context context, ArrayList<CalendarEntity> items, long selectedId) {
		super(context, 0, items);
		inflater = LayoutInflater.from(context);
		this.items = items;
		this.selectedId = selectedId;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.write_calendar_list_item, null);
			holder = new ViewHolder();
			holder.checkedView = (CheckedTextView) convertView.findViewById(R.id.write_calendar_item);

			convertView.setTag(holder);
		}

		CalendarEntity item = getItem(position);
		if (item.rowId > 0) {
			holder.checkedView.setText(item.name);

			// mutate() keeps the colour change on this row's drawable only.
			GradientDrawable drawable = (GradientDrawable) ResourcesCompat.getDrawable(convertView.getResources(), R.drawable.shape_write_calendar_list, null).mutate();
			drawable.setColor(CalendarColors.getItemColor(item.color));
			drawable.setStroke(1, CalendarColors.getItemTextColor(item.color));
			holder.checkedView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

			if (calendarType == EventType.ANNIVERSARY) {
				holder.checkedView.setTextColor(getContext().getResources().getColorStateList(R.color.text_selector_write_calendar_list_anniversary));
				holder.checkedView.setCheckMarkDrawable(R.drawable.selector_anniversary_check);
			} else {
				holder.checkedView.setTextColor(getContext().getResources().getColorStateList(R.color.text_selector_write_calendar_list));
				holder.checkedView.setCheckMarkDrawable(R.drawable.selector_plan_check);

			}

			// Both branches set the state, because a reused view may still carry the previous
			// row's check.
			if (item.rowId == selectedId) {
				holder.checkedView.setChecked(true);
			} else {
				holder.checkedView.setChecked(false);
			}
		}
		return convertView;
	}

	/**
	 * Rows on screen are not redrawn until the list refreshes, so pair this with
	 * notifyDataSetChanged.
	 */
	public void setSelectedId(long selectedId) {
		this.selectedId = selectedId;
	}

	public void setCalendarType(EventType calendarType) {
		this.calendarType = calendarType;
	}
}

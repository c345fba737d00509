/*
 * Shows AnniversaryListItem rows, each with a title built from the item's offset and header flag
 * and a dotted date with its weekday. getView reuses the row view and its ViewHolder when the list
 * passes one in.
 */
package com.nhn.android.calendar.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.works.calendar.R;

import java.util.ArrayList;

public class AnniversaryListAdapter extends ArrayAdapter<AnniversaryListItem> {

	private class ViewHolder {
		private TextView titleView;
		private TextView dateView;
	}

	private LayoutInflater inflater;

	public AnniversaryListAdapter(Context context, ArrayList<AnniversaryListItem> items) {
		super(context, 0, items);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflated without a parent; the TextViews found are kept in the tag so recycled rows skip
		// findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.anniversary_view_list_detail_row, null);
			viewHolder = new ViewHolder();
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.anniversary_view_list_detail_row_title);
			viewHolder.dateView = (TextView) convertView.findViewById(R.id.anniversary_view_list_detail_row_date);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		AnniversaryListItem item = getItem(position);
		if (item != null) {

			int days = item.offset;
			String title;
			// Offset 0 always shows the one-day title, even in a header row. A header row shows
			// whole years by integer division, so 730 and 800 both give 2. Other rows show the
			// number followed by the day string, e.g. 100.
			if (days == 0) {
				title = ResourceUtils.getString(R.string.for_one_day);
			} else if (item.header) {
				title = String.format(ResourceUtils.getString(R.string.for_year), days / 365);
			} else {
				title = days + ResourceUtils.getString(R.string.day);
			}
			viewHolder.titleView.setText(title);
			viewHolder.dateView.setText(item.date.toDottedDateWeek());
		}
		return convertView;
	}

}

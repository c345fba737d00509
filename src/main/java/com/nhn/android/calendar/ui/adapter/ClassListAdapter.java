/*
 * Lists picker values, class numbers or minutes, as checkable text rows formatted by the
 * PickerType string. The values are expected to be Integers, since format and indexOfValue both
 * cast each one. setSelected and setTextColor store their value and call notifyDataSetChanged so
 * that visible rows redraw.
 */
package com.nhn.android.calendar.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.works.calendar.R;

import java.util.ArrayList;

public class ClassListAdapter extends ArrayAdapter<Object> {

	public enum PickerType {
		TYPE_CLASS(R.string.time_table_picker_class),
		TYPE_MINUTE(R.string.time_table_picker_minute);

		private int stringResId;

		PickerType(int stringResId) {
			this.stringResId = stringResId;
		}

		/**
		 * The string resource is used as a format pattern with the value as its one Integer
		 * argument; a non-Integer value throws ClassCastException.
		 */
		public String format(Object value) {
			return String.format(ResourceUtils.getString(stringResId), (Integer)value);
		}

	}

	public class ViewHolder {
		public CheckedTextView checkedView;
	}

	private LayoutInflater inflater;

	private final ArrayList<Object> items;

	private Object selected;

	private ColorStateList colorStateList;

	private ClassListAdapter.PickerType type = ClassListAdapter.PickerType.TYPE_CLASS;

	public ClassListAdapter(Context context, ArrayList<Object> items, ClassListAdapter.PickerType type, Object selected) {
		super(context, 0, items);
		inflater = LayoutInflater.from(context);
		this.items = items;
		this.type = type;
		this.selected = selected;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.write_class_list_item, null);
			holder = new ViewHolder();
			holder.checkedView = (CheckedTextView) convertView.findViewById(R.id.write_class_item);

			convertView.setTag(holder);
		}

		// A null colour list leaves the row's current text colour in place.
		if (this.colorStateList != null) {
			holder.checkedView.setTextColor(colorStateList);
		}

		holder.checkedView.setText(this.type.format(getItem(position)));
		// Selection is compared by reference (==), not equals, so selected must be the very object
		// held in items for its row to show as selected.
		holder.checkedView.setSelected(selected == getItem(position));
		return convertView;
	}

	/**
	 * Returns the first index whose Integer equals id, or -1 when none does; a null item throws
	 * when it is unboxed.
	 */
	public int indexOfValue(int id) {
		int N = items.size();
		for (int i = 0; i < N; i++) {
			if ((Integer)items.get(i) == id) {
				return i;
			}
		}

		return -1;
	}

	public Object getSelected() {
		return selected;
	}

	public void setTextColor(ColorStateList textcolor) {
		colorStateList = textcolor;
		notifyDataSetChanged();

	}

	public void setSelected(Object selected) {
		this.selected = selected;
		notifyDataSetChanged();

	}
}

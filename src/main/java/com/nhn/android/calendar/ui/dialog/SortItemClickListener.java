package com.nhn.android.calendar.ui.dialog;

import android.view.View;
import android.widget.AdapterView;

class SortItemClickListener implements AdapterView.OnItemClickListener {
	final TodoSortDialog dialog;
	final TodoSortDialog.SortAdapter adapter;
	
	SortItemClickListener(TodoSortDialog dialog, TodoSortDialog.SortAdapter adapter) {
		this.dialog = dialog;
		this.adapter = adapter;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A null listener still dismisses the dialog. The choice is simply dropped.
		if (dialog.listener != null) {
			dialog.listener.onSortSelected(adapter.getSortOption(position));
		}
		dialog.dismiss();
	}
}

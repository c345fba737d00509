package com.nhn.android.calendar.ui.write;

import com.nhn.android.calendar.model.TodoCalendar;
import com.nhn.android.calendar.model.TodoGroup;

public interface OnItemChangedListener {

	void onItemChanged(TodoGroup group, TodoCalendar item);

}

package com.nhn.android.calendar.dao;

import android.content.ContentValues;

import com.nhn.android.calendar.model.ContentValuesSource;
import com.nhn.android.calendar.database.table.TodoCalendarTable.TodoCalendarColumn;

class TodoCalendarVisibilityValues implements ContentValuesSource {
    final TodoCalendarRepository owner;
    final boolean visible;

    TodoCalendarVisibilityValues(TodoCalendarRepository owner, boolean visible) {
        this.owner = owner;
        this.visible = visible;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // When this reaches SQLite through Android's database classes, the Boolean is bound as 1
        // or 0, which is what findVisibleIds matches with "1".
        values.put(TodoCalendarColumn.VISIBLE_YN.getName(), visible);
        return values;
    }
}

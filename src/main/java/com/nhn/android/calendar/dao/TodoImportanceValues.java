package com.nhn.android.calendar.dao;

import android.content.ContentValues;

import com.nhn.android.calendar.database.table.TodoTable;
import com.nhn.android.calendar.event.Importance;
import com.nhn.android.calendar.model.ContentValuesSource;

/**
 * ContentValues source for an update that writes only the IMPORTANT_TYPE column.
 */
class TodoImportanceValues implements ContentValuesSource {

    final Importance importance;

    TodoImportanceValues(Importance importance) {
        this.importance = importance;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(TodoTable.TodoColumn.IMPORTANT_TYPE.getName(), importance.getValue());
        return values;
    }
}

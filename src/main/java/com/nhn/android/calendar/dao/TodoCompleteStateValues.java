package com.nhn.android.calendar.dao;

import android.content.ContentValues;

import com.nhn.android.calendar.database.table.TodoTable;
import com.nhn.android.calendar.event.TodoCompleteState;
import com.nhn.android.calendar.model.ContentValuesSource;

/**
 * ContentValues source for an update that changes only COMPLETE_TYPE and leaves other columns
 * untouched.
 */
class TodoCompleteStateValues implements ContentValuesSource {

    final TodoCompleteState completeState;

    TodoCompleteStateValues(TodoCompleteState completeState) {
        this.completeState = completeState;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(TodoTable.TodoColumn.COMPLETE_TYPE.getName(), completeState.getValue());

        return values;
    }
}

package com.nhn.android.calendar.model;

import com.nhn.android.calendar.event.RepeatFrequency;
import android.content.ContentValues;

import com.nhn.android.calendar.database.table.TodoRepetitionTable.TodoRepetitionColumn;

public class TodoRepeat extends RepeatRule {
    public TodoRepeat() {
        unlimitRepeat = true;
        repeatMonth = 0;
        repeatWeek = 0;
        repeatDay = 0;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(TodoRepetitionColumn.TODO_ID.getName(), eventId);
        // repeatType must be non-null, because its code is read directly.
        contentValues.put(TodoRepetitionColumn.REPEAT_TYPE.getName(), repeatType.getCode());
        contentValues.put(TodoRepetitionColumn.REPEAT_CYCLE.getName(), repeatCycle);
        contentValues.put(TodoRepetitionColumn.UNLIMIT_REPEAT_YN.getName(), unlimitRepeat);
        contentValues.put(TodoRepetitionColumn.REPEAT_MONTH.getName(), repeatMonth);
        contentValues.put(TodoRepetitionColumn.REPEAT_WEEK.getName(), repeatWeek);
        contentValues.put(TodoRepetitionColumn.REPEAT_DAY.getName(), repeatDay);
        return contentValues;
    }

    @Override
    public RepeatRule copy() {
        // Routes through copyRepeat, so this override and clone return the same kind of copy.
        return copyRepeat();
    }

    public TodoRepeat copyRepeat() {
        return (TodoRepeat) super.copy();
    }

    @Override
    public Object clone() {
        return copyRepeat();
    }

    public void setTodoId(long eventId) {
        this.eventId = eventId;
    }

    public void setRepeatType(RepeatFrequency repeatType) {
        this.repeatType = repeatType;
    }

    public void setRepeatCycle(int repeatCycle) {
        this.repeatCycle = repeatCycle;
    }

    public void setUnlimited(boolean unlimitRepeat) {
        this.unlimitRepeat = unlimitRepeat;
    }

    public void setRepeatMonth(int repeatMonth) {
        this.repeatMonth = repeatMonth;
    }

    public void setRepeatWeek(int repeatWeek) {
        this.repeatWeek = repeatWeek;
    }

    public void setRepeatDay(int repeatDay) {
        this.repeatDay = repeatDay;
    }
}

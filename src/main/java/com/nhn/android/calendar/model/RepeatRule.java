/*
 * Holds the repetition settings of one event and maps them to RepetitionTable columns; copy and
 * clone make shallow copies, and toString joins type, cycle, month, week and day with slashes.
 */
package com.nhn.android.calendar.model;

import android.content.ContentValues;

import com.nhn.android.calendar.database.table.RepetitionTable.RepetitionColumn;
import com.nhn.android.calendar.event.RepeatFrequency;

public class RepeatRule implements ContentValuesSource, Cloneable {
    /** 아이디 */
    public long eventId;

    /** 반복타입 */
    public RepeatFrequency repeatType;

    /** 반복텀 */
    public int repeatCycle;

    /** 무한반복 여부 */
    public boolean unlimitRepeat = false;

    /** 반복날짜 */
    public int repeatMonth =- 1;
    /**
     * repeatMonth, repeatWeek and repeatDay all start at -1 (the "=- 1" above assigns -1), and
     * toContentValues writes that value unchanged when they are not set.
     */
    public int repeatWeek = -1;
    public int repeatDay = -1;

    public RepeatRule() {
    }
    @Override
    public ContentValues toContentValues() {

        final ContentValues values = new ContentValues();
        values.put(RepetitionColumn.EVENT_ID.getName(), this.eventId);
        // repeatType must be non-null here, whereas toString prints a null type as "null".
        values.put(RepetitionColumn.REPEAT_TYPE.getName(), this.repeatType.getCode());
        values.put(RepetitionColumn.REPEAT_CYCLE.getName(), this.repeatCycle);
        // Put as a Boolean, with no conversion to an int in this method.
        values.put(RepetitionColumn.UNLIMIT_REPEAT_YN.getName(), this.unlimitRepeat);
        values.put(RepetitionColumn.REPEAT_MONTH.getName(), this.repeatMonth);
        values.put(RepetitionColumn.REPEAT_WEEK.getName(), this.repeatWeek);
        values.put(RepetitionColumn.REPEAT_DAY.getName(), this.repeatDay);

        return values;
    }
    public RepeatRule copy() {
        try {
            return (RepeatRule) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }
    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public String toString() {
        return this.repeatType + "/" + this.repeatCycle + "/" + this.repeatMonth + "/" + this.repeatWeek + "/" + this.repeatDay;
    }
}

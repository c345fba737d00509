/*
 * Reads a repetition row into a RepeatRule, with each RepetitionColumn read at its ordinal plus an
 * offset; the one-argument map uses offset 0. The frequency code is decoded through
 * RepeatFrequency.fromCode and the unlimited flag is true only for a stored 1. Month, week and day
 * stay raw ints.
 */
package com.nhn.android.calendar.db.mapper;

import android.database.Cursor;

import com.nhn.android.calendar.model.RepeatRule;
import com.nhn.android.calendar.database.table.RepetitionTable.RepetitionColumn;
import com.nhn.android.calendar.event.RepeatFrequency;
import com.nhn.android.calendar.event.WeekDayFlag;

public class RepeatMapper implements CursorMapper<RepeatRule> {

    @Override
    public RepeatRule map(Cursor cursor) {
        return mapRowAt(cursor, 0);
    }

    public RepeatRule map(Cursor cursor, int offset) {
        return mapRowAt(cursor, offset);
    }

    private RepeatRule mapRowAt(Cursor cursor, int offset) {
        RepeatRule repeat = new RepeatRule();

        RepetitionColumn column = RepetitionColumn.EVENT_ID;
        repeat.eventId = cursor.getLong(column.ordinal() + offset);

        column = RepetitionColumn.REPEAT_TYPE;
        repeat.repeatType = RepeatFrequency.fromCode(cursor.getInt(column.ordinal() + offset));

        column = RepetitionColumn.REPEAT_CYCLE;
        repeat.repeatCycle = cursor.getInt(column.ordinal() + offset);

        column = RepetitionColumn.UNLIMIT_REPEAT_YN;
        repeat.unlimitRepeat = cursor.getInt(column.ordinal() + offset) == 1;

        column = RepetitionColumn.REPEAT_MONTH;
        repeat.repeatMonth = cursor.getInt(column.ordinal() + offset);

        column = RepetitionColumn.REPEAT_WEEK;
        repeat.repeatWeek = cursor.getInt(column.ordinal() + offset);

        column = RepetitionColumn.REPEAT_DAY;
        repeat.repeatDay = cursor.getInt(column.ordinal() + offset);

        // A weekday rule without a valid day falls back to a plain weekly rule.
        if (repeat.repeatType == RepeatFrequency.WEEKLY_DAY && !WeekDayFlag.isValidDay(repeat.repeatDay)) {
            repeat.repeatType = RepeatFrequency.WEEKLY;
        }

        return repeat;
    }

}

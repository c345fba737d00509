/*
 * Turns one timetable row into a TimetableSettings, reading every column at its TimetableColumn
 * ordinal with no offset. Codes are decoded as they are read: the type through
 * CalendarCategory.fromCode and the end day through Weekday.fromOrder. The semester dates become
 * CalendarDate objects built from their stored strings. Display times stay as strings and the
 * lesson, rest, lunch and clean values as plain ints.
 */
package com.nhn.android.calendar.db.mapper;

import android.database.Cursor;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.model.TimetableSettings;
import com.nhn.android.calendar.database.table.TimetableTable.TimetableColumn;
import com.nhn.android.calendar.event.CalendarCategory;
import com.nhn.android.calendar.event.Weekday;

public class TimetableMapper implements CursorMapper<TimetableSettings> {

    @Override
    public TimetableSettings map(Cursor cursor) {
        TimetableSettings settings = new TimetableSettings();

        TimetableColumn column = TimetableColumn.CALENDAR_ID;
        settings.calendarId = cursor.getLong(column.ordinal());

        column = TimetableColumn.TIMETABLE_TYPE;
        settings.timetableType = CalendarCategory.fromCode(cursor.getInt(column.ordinal()));

        column = TimetableColumn.SEMESTER_START_DATE;
        settings.semesterStartDate = new CalendarDate(cursor.getString(column.ordinal()));

        column = TimetableColumn.SEMESTER_END_DATE;
        settings.semesterEndDate = new CalendarDate(cursor.getString(column.ordinal()));

        column = TimetableColumn.END_DAY_TYPE;
        settings.endDayType = Weekday.fromOrder(cursor.getInt(column.ordinal()));

        column = TimetableColumn.DISPLAY_START_TIME;
        settings.displayStartTime = cursor.getString(column.ordinal());

        column = TimetableColumn.DISPLAY_END_TIME;
        settings.displayEndTime = cursor.getString(column.ordinal());

        column = TimetableColumn.LESSON_MINUTE;
        settings.lessonMinute = cursor.getInt(column.ordinal());

        column = TimetableColumn.REST_MINUTE;
        settings.restMinute = cursor.getInt(column.ordinal());

        column = TimetableColumn.INCLUDE_ZERO_LESSON;
        // Only a stored 1 turns zero-lesson inclusion on; any other value leaves it off.
        settings.includeZeroLesson = cursor.getInt(column.ordinal()) == 1;

        column = TimetableColumn.LUNCH_AFTER_LESSON;
        // The after-lesson positions for lunch and cleaning are read as plain ints, as are their
        // minute counts, with no range check made here.
        settings.lunchAfterLesson = cursor.getInt(column.ordinal());

        column = TimetableColumn.LUNCH_MINUTE;
        settings.lunchMinute = cursor.getInt(column.ordinal());

        column = TimetableColumn.CLEAN_AFTER_LESSON;
        settings.cleanAfterLesson = cursor.getInt(column.ordinal());

        column = TimetableColumn.CLEAN_MINUTE;
        settings.cleanMinute = cursor.getInt(column.ordinal());

        return settings;
    }

}

/*
 * Stores timetable settings per calendar in the timetable table of the default USER store. Every
 * lookup, update and delete filters on calendar id, except findFirst.
 */
package com.nhn.android.calendar.dao;

import android.database.Cursor;

import com.nhn.android.calendar.model.TimetableSettings;
import com.nhn.android.calendar.db.mapper.TimetableMapper;
import com.nhn.android.calendar.database.table.TimetableTable.TimetableColumn;

public class TimetableRepository extends ContentRepository {

    @Override
    protected String getTableName() {
        return "timetable";
    }

    private Query buildCalendarIdQuery(long calendarId) {
        return new Query.Builder().addWhereEquals(TimetableColumn.CALENDAR_ID, String.valueOf(calendarId)).build();
    }

    public int deleteByCalendarId(long calendarId) {
        return super.delete(buildCalendarIdQuery(calendarId));
    }

    public int update(TimetableSettings settings) {
        return super.update(settings, buildCalendarIdQuery(settings.calendarId));
    }

    /**
     * Uses plain insert rather than replace, so a clash with an existing key is handled by the
     * backend's insert.
     */
    public long insert(TimetableSettings settings) {
        return super.insert(settings);
    }

    public TimetableSettings findByCalendarId(long calendarId) {
        return findOne(new TimetableMapper(), null, buildCalendarIdQuery(calendarId));
    }

    public Cursor queryByCalendarId(long calendarId) {
        return queryWithColumns(null, buildCalendarIdQuery(calendarId));
    }

    /**
     * Returns whichever row the backend yields first under limit 1, since no order is given, or
     * null for an empty table.
     */
    public TimetableSettings findFirst() {
        Query query = new Query.Builder().setLimit(1).build();
        return findOne(new TimetableMapper(), null, query);
    }
}

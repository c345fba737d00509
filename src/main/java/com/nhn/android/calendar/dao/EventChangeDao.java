/*
 * Looks up, updates and deletes eventChange rows by local schedule id, local calendar id or both,
 * and lists them by account through a statement kept in a string resource. Each filter is built by
 * one of three private query helpers. Update matches on the entity's own localScheduleId and
 * localCalendarId, so the pair it carries decides which rows are rewritten.
 */
package com.nhn.android.calendar.dao;

import com.nhn.android.calendar.model.ScheduleException;
import com.nhn.android.calendar.db.mapper.ScheduleExceptionCursorMapper;
import com.nhn.android.calendar.database.table.EventChangeTable.EventChangeColumn;
import com.nhn.android.calendar.database.table.ExternalAccountTable.ExternalAccountColumn;
import com.nhn.android.works.calendar.R;

import java.util.ArrayList;

public class EventChangeDao extends ContentRepository {

    private Query scheduleCalendarQuery(long scheduleId, long calendarId) {
        // Both conditions are joined with AND, and each id is bound as its own string argument.
        return new Query.Builder().addWhereEquals(EventChangeColumn.LOCAL_SCHEDULE_ID, String.valueOf(scheduleId))
                .addWhereEquals(EventChangeColumn.LOCAL_CALENDAR_ID, String.valueOf(calendarId)).build();
    }

    private Query scheduleIdQuery(long scheduleId) {
        return new Query.Builder().addWhereEquals(EventChangeColumn.LOCAL_SCHEDULE_ID, String.valueOf(scheduleId))
                .build();
    }

    private Query calendarIdQuery(long calendarId) {
        return new Query.Builder().addWhereEquals(EventChangeColumn.LOCAL_CALENDAR_ID, String.valueOf(calendarId))
                .build();
    }

    @Override
    protected String getTableName() {
        return "eventChange";
    }

    public ArrayList<ScheduleException> getAll() {
        // Delegates with account id 0, so the listing filters on an account id of 0.
        return getByAccountId(0);
    }

    public ScheduleException getByScheduleAndCalendar(long scheduleId, long calendarId) {
        return findOne(new ScheduleExceptionCursorMapper(), null, scheduleCalendarQuery(scheduleId, calendarId));
    }

    public ScheduleException getByScheduleId(long scheduleId) {
        return findOne(new ScheduleExceptionCursorMapper(), null, scheduleIdQuery(scheduleId));
    }

    public ScheduleException getByCalendarId(long calendarId) {
        return findOne(new ScheduleExceptionCursorMapper(), null, calendarIdQuery(calendarId));
    }

    public int deleteByCalendarId(long calendarId) {
        return delete(calendarIdQuery(calendarId));
    }

    public int deleteByScheduleAndCalendar(long scheduleId, long calendarId) {
        return delete(scheduleCalendarQuery(scheduleId, calendarId));
    }

    public int deleteByScheduleId(long scheduleId) {
        return delete(scheduleIdQuery(scheduleId));
    }

    public int update(ScheduleException exception) {
        // Matching uses the ids stored in the exception itself, so changing them before the call
        // targets a different row.
        return update(exception, scheduleCalendarQuery(exception.localScheduleId, exception.localCalendarId));
    }

    public ArrayList<ScheduleException> getByAccountId(long accountId) {
        // The filter column comes from the external account table, not from eventChange.
        Query query = new Query.Builder().addWhereEquals(ExternalAccountColumn.ACCOUNT_ID, String.valueOf(accountId))
                .build();
        // findListById takes the resource id of the select statement instead of a column list, and
        // the query supplies the account-id condition.
        return findListById(new ScheduleExceptionCursorMapper(), R.string.select_event_change_log, query);
    }
}

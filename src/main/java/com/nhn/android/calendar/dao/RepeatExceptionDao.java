/*
 * Maintains the repeatException table, whose rows tie an exception date of a recurring event to a
 * PARENT_EVENT_ID and an EVENT_ID. The private helpers at the top build the WHERE clauses on those
 * three columns, and the public insert, update, delete and find methods pass them to the inherited
 * ContentRepository operations, with RecurrenceException serving both as written content and as
 * mapped result. Date-range methods pair an equality on PARENT_EVENT_ID with a strict greater-than
 * or less-than on EXCEPTION_DATE. findByScheduleUidAndDate instead runs a SQL statement held in a
 * string resource, filtered on event columns as well.
 */
package com.nhn.android.calendar.dao;

import android.database.Cursor;

import com.nhn.android.calendar.model.ContentValuesSource;
import com.nhn.android.calendar.model.RecurrenceException;
import com.nhn.android.calendar.db.mapper.DateCursorMapper;
import com.nhn.android.calendar.db.mapper.ExceptionMapper;
import com.nhn.android.calendar.db.mapper.LongMapper;
import com.nhn.android.calendar.database.table.EventTable.EventColumn;
import com.nhn.android.calendar.database.table.RepeatExceptionTable.RepeatExceptionColumn;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.works.calendar.R;

import java.util.ArrayList;

public class RepeatExceptionDao extends ContentRepository {
    @Override
    protected String getTableName() {
        return "repeatException";
    }

    //region helper
    private Query eventIdCondition(long eventId) {
        // Each helper turns numeric ids into decimal strings for the equality match, e.g. eventId
        // 7 becomes "7".
        return new Query.Builder()
                .addWhereEquals(RepeatExceptionColumn.EVENT_ID, String.valueOf(eventId))
                .build();
    }

    private Query parentEventIdCondition(long parentEventId) {
        return new Query.Builder()
                .addWhereEquals(RepeatExceptionColumn.PARENT_EVENT_ID, String.valueOf(parentEventId))
                .build();
    }

    private Query parentEventIdAndExceptionDate(long parentEventId, String exceptionDate) {
        // Locates an occurrence of a series by its parent event and its exception date.
        return new Query.Builder()
                .addWhereEquals(RepeatExceptionColumn.PARENT_EVENT_ID, String.valueOf(parentEventId))
                .addWhereEquals(RepeatExceptionColumn.EXCEPTION_DATE, exceptionDate)
                .build();
    }

    private Query eventIdAndExceptionDate(long eventId, String exceptionDate) {
        return new Query.Builder()
                .addWhereEquals(RepeatExceptionColumn.EVENT_ID, String.valueOf(eventId))
                .addWhereEquals(RepeatExceptionColumn.EXCEPTION_DATE, exceptionDate)
                .build();
    }

    private Query eventIdAndExceptionDateKey(long eventId, String exceptionDate) {
        // Builds the same condition as eventIdAndExceptionDate; findByEventIdAndDateKey uses it.
        return new Query.Builder()
                .addWhereEquals(RepeatExceptionColumn.EVENT_ID, String.valueOf(eventId))
                .addWhereEquals(RepeatExceptionColumn.EXCEPTION_DATE, exceptionDate)
                .build();
    }
    //endregion

    public long insertException(long parentEventId, String exceptionDate) {
        // The cast selects the inherited insert(ContentValuesSource) directly instead of the
        // insert(RecurrenceException) overload below; the new row is built with false as the third
        // argument, while saveException passes true.
        return insert((ContentValuesSource) new RecurrenceException(parentEventId, exceptionDate, false));
    }

    public int saveException(long parentEventId, String exceptionDate) {
        // The condition compares EVENT_ID with parentEventId and EXCEPTION_DATE with
        // exceptionDate; the result is the count update reports.
        return update(
                new RecurrenceException(parentEventId, exceptionDate, true),
                eventIdAndExceptionDate(parentEventId, exceptionDate)
        );
    }

    /**
     * Both bounds are strict: with date D, deleteAfterDate removes dates above D and
     * deleteBeforeDate those below, so a row dated exactly D survives both calls.
     */
    public int deleteAfterDate(long parentEventId, String exceptionDate) {
        Query query = new Query.Builder()
                .addWhereEquals(RepeatExceptionColumn.PARENT_EVENT_ID, String.valueOf(parentEventId))
                .addWhere(RepeatExceptionColumn.EXCEPTION_DATE, SqlOperator.GREATER_THAN, exceptionDate)
                .build();

        return delete(query);
    }

    public int deleteBeforeDate(long parentEventId, String exceptionDate) {
        // Mirror of deleteAfterDate with LESS_THAN; only rows under the given parent are touched.
        Query query = new Query.Builder()
                .addWhereEquals(RepeatExceptionColumn.PARENT_EVENT_ID, String.valueOf(parentEventId))
                .addWhere(RepeatExceptionColumn.EXCEPTION_DATE, SqlOperator.LESS_THAN, exceptionDate)
                .build();

        return delete(query);
    }

    public int deleteByEventIdAndDate(long eventId, String exceptionDate) {
        return delete(eventIdAndExceptionDate(eventId, exceptionDate));
    }

    public int deleteByParentEventId(long parentEventId) {
        // Removes every exception of the series, whatever its date.
        return delete(parentEventIdCondition(parentEventId));
    }

    public long insert(RecurrenceException exception) {
        // The cast makes Java resolve the call to the inherited insert(ContentValuesSource);
        // without it this method would call itself without end.
        return insert((ContentValuesSource) exception);
    }

    public int updateByEventId(RecurrenceException exception) {
        // The exception's own eventId picks the rows to overwrite, while
        // updateByParentEventIdAndDate uses the parentEventId and exceptionDate of the same object
        // instead.
        return update(exception, eventIdCondition(exception.eventId));
    }

    public int updateByParentEventIdAndDate(RecurrenceException exception) {
        return update(
                exception,
                parentEventIdAndExceptionDate(exception.parentEventId, exception.exceptionDate)
        );
    }

    public RecurrenceException findByEventId(long eventId) {
        return findOne(new ExceptionMapper(), null, eventIdCondition(eventId));
    }

    public RecurrenceException findByParentAndDate(long parentEventId, String exceptionDate) {
        return findOne(new ExceptionMapper(), null, parentEventIdAndExceptionDate(parentEventId, exceptionDate));
    }

    public RecurrenceException findByEventIdAndDateKey(long eventId, String exceptionDate) {
        // Same condition as findByEventIdAndDate, but findOne returns a single RecurrenceException
        // instead of a list.
        return findOne(new ExceptionMapper(), null, eventIdAndExceptionDateKey(eventId, exceptionDate));
    }

    public RecurrenceException findByScheduleUidAndDate(String scheduleId, String uid, String exceptionDate) {
        Query query = new Query.Builder()
                .addWhereEquals(EventColumn.SCHEDULE_ID, scheduleId)
                .addWhereEquals(EventColumn.UID, uid)
                .addWhereEquals(EventColumn.UID, uid)
                .addWhereEquals(RepeatExceptionColumn.EXCEPTION_DATE, exceptionDate)
                .build();

        // findById runs the SQL in R.string.sql_select_event_with_exceptiondate with these
        // conditions; SCHEDULE_ID and UID are event table columns, EXCEPTION_DATE belongs to this
        // table.
        return findById(new ExceptionMapper(), R.string.sql_select_event_with_exceptiondate, query);
    }

    public ArrayList<RecurrenceException> findAll() {
        // Query.create() adds no condition, so every exception row is mapped.
        return findListByColumns(new ExceptionMapper(), null, Query.create());
    }

    public ArrayList<RecurrenceException> findByParentEventId(long parentEventId) {
        return findListByColumns(new ExceptionMapper(), null, parentEventIdCondition(parentEventId));
    }

    public ArrayList<RecurrenceException> findAllByEventId(long eventId) {
        return findListByColumns(new ExceptionMapper(), null, eventIdCondition(eventId));
    }

    public ArrayList<RecurrenceException> findByEventIdAndDate(long eventId, String exceptionDate) {
        return findListByColumns(new ExceptionMapper(), null, eventIdAndExceptionDate(eventId, exceptionDate));
    }

    public ArrayList<CalendarDate> findExceptionDatesByParent(long parentEventId) {
        // Selects only EXCEPTION_DATE, which DateCursorMapper turns into CalendarDate values.
        return findListByColumns(
                new DateCursorMapper(),
                new String[]{RepeatExceptionColumn.EXCEPTION_DATE.getName()},
                parentEventIdCondition(parentEventId)
        );
    }

    public ArrayList<CalendarDate> findExceptionDatesByEventIdAndDate(long eventId, String exceptionDate) {
        // Same column as findExceptionDatesByParent, filtered by event id and exception date
        // instead.
        return findListByColumns(
                new DateCursorMapper(),
                new String[]{RepeatExceptionColumn.EXCEPTION_DATE.getName()},
                eventIdAndExceptionDate(eventId, exceptionDate)
        );
    }

    public ArrayList<Long> findEventIds(long parentEventId) {
        // Reads only EVENT_ID of every exception under the parent.
        return findListByColumns(
                new LongMapper(),
                new String[]{RepeatExceptionColumn.EVENT_ID.getName()},
                parentEventIdCondition(parentEventId)
        );
    }

    public ArrayList<Long> findEventIdsByParent(long parentEventId) {
        // Runs the same query as findEventIds.
        return findListByColumns(
                new LongMapper(),
                new String[]{RepeatExceptionColumn.EVENT_ID.getName()},
                parentEventIdCondition(parentEventId)
        );
    }

    public ArrayList<Long> findEventIdsAfterDate(long parentEventId, String exceptionDate) {
        Query query = new Query.Builder()
                .addWhereEquals(RepeatExceptionColumn.PARENT_EVENT_ID, String.valueOf(parentEventId))
                .addWhere(RepeatExceptionColumn.EXCEPTION_DATE, SqlOperator.GREATER_THAN, exceptionDate)
                .build();

        // Uses the same strict bound as deleteAfterDate, so calling this first lists the event ids
        // that deleteAfterDate would then remove.
        return findListByColumns(
                new LongMapper(),
                new String[]{RepeatExceptionColumn.EVENT_ID.getName()},
                query
        );
    }

    public ArrayList<Long> findEventIdsBeforeDate(long parentEventId, String exceptionDate) {
        Query query = new Query.Builder()
                .addWhereEquals(RepeatExceptionColumn.PARENT_EVENT_ID, String.valueOf(parentEventId))
                .addWhere(RepeatExceptionColumn.EXCEPTION_DATE, SqlOperator.LESS_THAN, exceptionDate)
                .build();

        // Counterpart of findEventIdsAfterDate with LESS_THAN, matching the rows deleteBeforeDate
        // removes.
        return findListByColumns(
                new LongMapper(),
                new String[]{RepeatExceptionColumn.EVENT_ID.getName()},
                query
        );
    }

    public Long findParentEventId(long eventId) {
        // Returns the boxed PARENT_EVENT_ID that LongMapper reads from the row whose EVENT_ID
        // matches.
        return findOne(
                new LongMapper(),
                new String[]{RepeatExceptionColumn.PARENT_EVENT_ID.getName()},
                eventIdCondition(eventId)
        );
    }

    public Cursor getExceptionDatesCursor(long parentEventId) {
        // The cursor holds only the EXCEPTION_DATE column and goes to the caller, who must close
        // it.
        return queryWithColumns(
                new String[]{RepeatExceptionColumn.EXCEPTION_DATE.getName()},
                parentEventIdCondition(parentEventId)
        );
    }
}

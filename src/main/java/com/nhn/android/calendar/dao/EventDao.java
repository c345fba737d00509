/*
 * Reads and writes rows of the event table on top of ContentRepository. Each lookup builds a Query
 * with Query.Builder (where clauses, IN lists, grouping, offset and limit) and hands it with a row
 * mapper to an inherited find or query method. That method runs either against the table's columns
 * or against SQL text from string resources. Each small change wraps a ContentValuesSource from
 * this package and applies it with update, usually keyed by event id through
 * buildEventIdCondition. Date-range listings all pass through queryEventCursor, which reads the
 * completed-visible preference on every call.
 */
package com.nhn.android.calendar.dao;

import android.database.Cursor;
import android.text.TextUtils;

import com.nhn.android.works.calendar.R;
import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.dao.Query.Builder;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.date.DateRange;
import com.nhn.android.calendar.model.ContentValuesSource;
import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.model.ScheduleEntity;
import com.nhn.android.calendar.db.mapper.EventCursorMapper;
import com.nhn.android.calendar.db.mapper.EventMapper;
import com.nhn.android.calendar.db.mapper.FirstColumnStringMapper;
import com.nhn.android.calendar.db.mapper.IntegerMapper;
import com.nhn.android.calendar.db.mapper.LongMapper;
import com.nhn.android.calendar.db.mapper.ScheduleCursorMapper;
import com.nhn.android.calendar.database.table.EventTable.EventColumn;
import com.nhn.android.calendar.database.table.RepeatExceptionTable.RepeatExceptionColumn;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.event.RepeatType;
import com.nhn.android.calendar.util.CalendarLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EventDao extends ContentRepository {
    /**
     * Log tag shortened by CalendarLog.truncateTag; used when no external account id is found for
     * an event.
     */
    private static final String TAG = CalendarLog.truncateTag("EventDAO");
    /**
     * Preference store read by isShowCompleted each time a date-range query is built, so a changed
     * setting applies to the next query.
     */
    private CalendarPrefs settings = new CalendarPrefs();
    /**
     * Left join, so events with no repetition row are still returned, with empty repetition
     * columns.
     */
    public static final String SQL_EVENT_REPEAT = "SELECT * FROM event LEFT JOIN repetition ON event.eventId = repetition.eventId";
    /**
     * Adds the repeat-exception table and counts its rows per event. COUNT is an aggregate, so
     * users of this text must group by event id, as queryEventCursor does, or all matching rows
     * collapse into one.
     */
    public static final String SQL_EVENT_REPEAT_EXCEPTION = "SELECT *, COUNT(repeatException.parentEventId) FROM event LEFT JOIN repetition ON event.eventId = repetition.eventId LEFT JOIN repeatException ON event.eventId = repeatException.parentEventId";

    /**
     * Runs the shared date-range query and maps every row with EventMapper; the flag chooses
     * between the full listing and the anniversary-only listing.
     */
    private ArrayList<ScheduleEntity> loadSchedules(CalendarDate start, CalendarDate end, ArrayList<Long> calendars, boolean anniversaryOnly) {
        Cursor cursor = queryEventCursor(start, end, calendars, anniversaryOnly);
        return readList(new EventMapper(), cursor);
    }

    /**
     * An event matches when its repeat end date is on or after start and its start datetime is on
     * or before end, so any event that overlaps the window is included, not only those wholly
     * inside it.
     */
    private Cursor queryEventCursor(CalendarDate start, CalendarDate end, ArrayList<Long> calendars, boolean anniversaryOnly) {
        String sql;
        Builder builder = new Builder().addWhere(EventColumn.REPEAT_END_YMD, SqlOperator.GREATER_THAN_OR_EQUAL, start.toString()).addWhere(EventColumn.START_DATETIME, SqlOperator.LESS_THAN_OR_EQUAL, end.toString());
        // A calendar id of -10 in a non-empty list disables the calendar filter
        if (calendars != null && (calendars.isEmpty() || !calendars.contains(-10L))) {
            // Null calendars skip the filter, while an empty list still reaches addWhereIn; e.g.
            // [3, 5] restricts rows to calendars 3 and 5, and [3, -10] returns every calendar.
            builder.addWhereIn(EventColumn.CALENDAR_ID, calendars);
        }
        if (anniversaryOnly) {
            // Schedule type is compared as the decimal string of the anniversary value.
            builder.addWhereEquals(EventColumn.SCHEDULE_TYPE, String.valueOf(EventType.ANNIVERSARY.getValue()));
        }
        if (!isShowCompleted()) {
            // Completed rows are hidden unless the preference is exactly "1"; any other value adds
            // COMPLETE_YN = "0".
            builder.addWhereEquals(EventColumn.COMPLETE_YN, "0");
        }
        if (anniversaryOnly) {
            // The anniversary listing uses the plain repeat join without grouping, so no exception
            // count is read for it.
            sql = SQL_EVENT_REPEAT;
        } else {
            sql = SQL_EVENT_REPEAT_EXCEPTION;
            // Grouping by the event-qualified id keeps one row per event for the COUNT; the table
            // alias is needed because repetition also has an eventId column.
            builder.addGroupByWithAlias("event", EventColumn.EVENT_ID);
        }
        return queryRaw(sql, builder.build());
    }

    /**
     * Treats an incoming event as a duplicate when a stored row has the same calendar, content,
     * start, end and repeat-or-not composition, and also the same place and repeat type.
     */
    public boolean isSimilarSchedule(EventBundle eventData) {
        Query query = new Builder().addWhereEquals(EventColumn.CALENDAR_ID, String.valueOf(eventData.getSchedule().calendarId))
                .addWhereEquals(EventColumn.CONTENT, eventData.getSchedule().content)
                .addWhereEquals(EventColumn.START_DATETIME, eventData.getSchedule().getStartDate().toString())
                .addWhereEquals(EventColumn.END_DATETIME, eventData.getSchedule().getEndDate().toString())
                .addWhereEquals(EventColumn.REPEAT_COMPOSITION_TYPE, eventData.getSchedule().isRepeat() ? String.valueOf(RepeatType.REPEAT.getValue()) : String.valueOf(RepeatType.NONE.getValue()))
                .build();
        // The five column matches run through the SQL stored in the string resource and come back
        // as an EventBundle.
        EventBundle event = findById(new EventCursorMapper(), R.string.sql_schedule_select_by_similar, query);
        boolean similar = false;
        // No candidate row means the event is not similar.
        if (event == null) {
            return false;
        }
        // TextUtils.equals treats two null places as equal, so events without a place still match
        // each other; the repeat types come from the repeat parts of both bundles.
        if (TextUtils.equals(event.getSchedule().place, eventData.getSchedule().place) && event.getRepeat().repeatType == eventData.getRepeat().repeatType) {
            similar = true;
        }
        return similar;
    }

    /**
     * ColorGroupValues also writes the current time, so this refreshes the last update datetime as
     * well.
     */
    public int updateColorGroupId(long eventId, long colorGroupId) {
        return update(new ColorGroupValues(this, colorGroupId), buildEventIdCondition(eventId));
    }

    /**
     * StickerValues also writes the current time, so this refreshes the last update datetime as
     * well.
     */
    public int updateStickerId(long eventId, int stickerId) {
        return update(new StickerValues(this, stickerId), buildEventIdCondition(eventId));
    }

    /**
     * No where clause: every row of the event table, mapped with ScheduleCursorMapper.
     */
    public ArrayList<ScheduleEntity> listAllSchedules() {
        return findListByColumns(new ScheduleCursorMapper(), null, new Builder().build());
    }

    public ArrayList<ScheduleEntity> listSchedulesByCalendar(long calendarId) {
        return findListByColumns(new ScheduleCursorMapper(), null, new Builder().addWhereEquals(EventColumn.CALENDAR_ID, String.valueOf(calendarId)).build());
    }

    public ArrayList<ScheduleEntity> listSchedulesById(String scheduleId) {
        return findListByColumns(new ScheduleCursorMapper(), null, new Builder().addWhereEquals(EventColumn.SCHEDULE_ID, scheduleId).build());
    }

    /**
     * Both calendar and path must match; the same path under another calendar is not returned.
     */
    public ArrayList<ScheduleEntity> listSchedulesByPath(long calendarId, String schedulePath) {
        Builder builder = new Builder().addWhereEquals(EventColumn.CALENDAR_ID, String.valueOf(calendarId))
                .addWhereEquals(EventColumn.SCHEDULE_PATH, schedulePath);
        return findListByColumns(new ScheduleCursorMapper(), null, builder.build());
    }

    /**
     * Full listing, not anniversary-only, so rows come from the exception join grouped per event.
     */
    public ArrayList<ScheduleEntity> listSchedulesBetween(CalendarDate startDate, CalendarDate endDate, ArrayList<Long> calendars) {
        return loadSchedules(startDate, endDate, calendars, false);
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    public Cursor openCalendarCursor(long calendarId) {
        return queryWithColumns(null, new Builder().addWhereEquals(EventColumn.CALENDAR_ID, String.valueOf(calendarId)).build());
    }

    /**
     * Matches on path alone, across all calendars and composition types.
     */
    public ScheduleEntity findByPath(String schedulePath) {
        Query query = new Builder().addWhereEquals(EventColumn.SCHEDULE_PATH, schedulePath).build();
        return findOne(new ScheduleCursorMapper(), null, query);
    }

    public ScheduleEntity findByEventId(long eventId) {
        Query query = new Builder().addWhereEquals(EventColumn.EVENT_ID, String.valueOf(eventId)).build();
        return findOne(new ScheduleCursorMapper(), null, query);
    }

    /**
     * Limited to the repeating main row, so exception rows that share the path are not returned.
     */
    public ScheduleEntity findRepeatByPath(String schedulePath) {
        Query query = new Builder().addWhereEquals(EventColumn.SCHEDULE_PATH, schedulePath)
                .addWhereEquals(EventColumn.REPEAT_COMPOSITION_TYPE, String.valueOf(RepeatType.REPEAT.getValue())).build();
        return findOne(new ScheduleCursorMapper(), null, query);
    }

    /**
     * Limited to the repeating main row, so exception rows that share the schedule id are not
     * returned.
     */
    public ScheduleEntity findRepeatByScheduleId(String scheduleId) {
        Query query = new Builder().addWhereEquals(EventColumn.SCHEDULE_ID, scheduleId)
                .addWhereEquals(EventColumn.REPEAT_COMPOSITION_TYPE, String.valueOf(RepeatType.REPEAT.getValue())).build();
        return findOne(new ScheduleCursorMapper(), null, query);
    }

    /**
     * Accepts composition type NONE or REPEAT and leaves out EXCEPT rows, so it finds the main row
     * of a schedule whether or not it repeats.
     */
    public ScheduleEntity findRepeatOrNoneByScheduleId(String scheduleId) {
        Query query = new Builder().addWhereEquals(EventColumn.SCHEDULE_ID, scheduleId)
                .addWhereIn(EventColumn.REPEAT_COMPOSITION_TYPE,
                        new ArrayList(Arrays.asList(new Integer[]{Integer.valueOf(RepeatType.NONE.getValue()), Integer.valueOf(RepeatType.REPEAT.getValue())}))).build();
        return findOne(new ScheduleCursorMapper(), null, query);
    }

    /**
     * An exception row matches only if it lies wholly inside the range: its start is on or after
     * the range start and its end is on or before the range end.
     */
    public ScheduleEntity findExceptionInRange(String scheduleId, DateRange range) {
        Query query = new Builder().addWhereEquals(EventColumn.SCHEDULE_ID, scheduleId)
                .addWhereEquals(EventColumn.REPEAT_COMPOSITION_TYPE, String.valueOf(RepeatType.EXCEPT.getValue()))
                .addWhere(EventColumn.START_DATETIME, SqlOperator.GREATER_THAN_OR_EQUAL, range.getStart().toString())
                .addWhere(EventColumn.END_DATETIME, SqlOperator.LESS_THAN_OR_EQUAL, range.getEnd().toString()).build();
        return findOne(new ScheduleCursorMapper(), null, query);
    }

    /**
     * The query filters on a repeat-exception column, so it runs the joined SQL resource rather
     * than a plain event-table query; exceptionDate is compared as given.
     */
    public ScheduleEntity findExceptionByDate(String scheduleId, String exceptionDate) {
        Query query = new Builder().addWhereEquals(EventColumn.SCHEDULE_ID, scheduleId)
                .addWhereEquals(RepeatExceptionColumn.EXCEPTION_DATE, exceptionDate).build();
        return findById(new ScheduleCursorMapper(), R.string.select_event_with_exception, query);
    }

    /**
     * Loads the event with its joined data as an EventBundle; openEventDataCursor runs the same
     * SQL and returns the raw cursor instead.
     */
    public EventBundle findEventDataById(long eventId) {
        Query query = new Builder().addWhereEquals(EventColumn.EVENT_ID, String.valueOf(eventId)).build();
        return findById(new EventCursorMapper(), R.string.sql_event_eventData_join, query);
    }

    public Cursor openEventDataCursor(long eventId) {
        return queryRow(R.string.sql_event_eventData_join, new Builder().addWhereEquals(EventColumn.EVENT_ID, String.valueOf(eventId)).build());
    }

    /**
     * Runs the same SQL as openExceptionCursor, with the rows mapped to bundles.
     */
    public ArrayList<EventBundle> listExceptionsByEventId(long eventId) {
        Query query = new Builder().addWhereEquals(EventColumn.EVENT_ID, String.valueOf(eventId)).build();
        return findListById(new EventCursorMapper(), R.string.select_event_list_with_exception, query);
    }

    public Cursor openExceptionCursor(long eventId) {
        return queryRow(R.string.select_event_list_with_exception, new Builder().addWhereEquals(EventColumn.EVENT_ID, String.valueOf(eventId)).build());
    }

    /**
     * Returns a row only when the event id exists and its schedule type is anniversary.
     */
    public ScheduleEntity findAnniversaryEvent(long eventId) {
        Query query = new Builder().addWhereEquals(EventColumn.EVENT_ID, String.valueOf(eventId))
                .addWhereEquals(EventColumn.SCHEDULE_TYPE, String.valueOf(EventType.ANNIVERSARY.getValue())).build();
        return findById(new EventMapper(), R.string.select_anniversary_event, query);
    }

    /**
     * Covers the whole supported date range with no calendar filter and returns anniversaries
     * only.
     */
    public ArrayList<ScheduleEntity> listCurrentRangeSchedules() {
        return loadSchedules(CalendarDate.getMinDate(), CalendarDate.getMaxDate(), null, true);
    }

    /**
     * The search text is matched with LIKE against the content column, and only rows with goal
     * type "0" are kept.
     */
    public ArrayList<ScheduleEntity> searchSchedulesByContent(String query) {
        Cursor cursor = queryRaw(SQL_EVENT_REPEAT, new Builder().addWhere(EventColumn.CONTENT, SqlOperator.LIKE, query)
                .addWhereEquals(EventColumn.GOAL_TYPE, "0")
                .addHaving(EventColumn.START_DATETIME, SortOrder.ASC).build());
        return readList(new EventMapper(), cursor);
    }

    /**
     * fromDate is compared as a string with the stored start datetime, so it must use the same
     * format as the CalendarDate strings stored there.
     */
    public ArrayList<ScheduleEntity> listSchedulesFromDate(long calendarId, String fromDate) {
        Query query = new Builder().addWhereEquals(EventColumn.CALENDAR_ID, String.valueOf(calendarId))
                .addWhere(EventColumn.START_DATETIME, SqlOperator.GREATER_THAN_OR_EQUAL, fromDate).build();
        return findListByColumns(new ScheduleCursorMapper(), null, query);
    }

    public int countAnniversaries() {
        Query query = new Builder().addWhereEquals(EventColumn.SCHEDULE_TYPE, String.valueOf(EventType.ANNIVERSARY.getValue())).build();
        // COUNT_COLUMNS read through IntegerMapper gives the count; a null result is reported as
        // 0.
        Integer count = findOne(new IntegerMapper(), COUNT_COLUMNS, query);
        return count == null ? 0 : count.intValue();
    }

    /**
     * Lists events that await a response: wait flag "1", appointment type "2", not yet viewed
     * ("0"), in the given calendars, and with a repeat end after the start of today from
     * TimeZoneManager, so events that ended before today drop out.
     */
    public ArrayList<ScheduleEntity> listWaitSchedules(ArrayList<Long> calendarIds) {
        String todayStart = TimeZoneManager.getInstance().getTodayStartString();
        Builder builder = new Builder().addWhereEquals(EventColumn.WAIT_SCHEDULE_YN, "1")
                .addWhereEquals(EventColumn.APPOINTMENT_TYPE, "2")
                .addWhereIn(EventColumn.CALENDAR_ID, calendarIds)
                .addWhereEquals(EventColumn.VIEW_SCHEDULE_YN, "0")
                .addWhere(EventColumn.REPEAT_END_YMD, SqlOperator.GREATER_THAN, todayStart)
                .addHaving(EventColumn.EVENT_ID, SortOrder.DESC);
        return findListByColumns(new ScheduleCursorMapper(), null, builder.build());
    }

    /**
     * Returns -1 and logs an error when the stored query yields no account id for the event.
     */
    public long selectExternalAccountId(long eventId) {
        Long result = findById(new LongMapper(), R.string.select_external_account_id, buildEventIdCondition(eventId));
        if (result == null) {
            CalendarLog.error(TAG, "selectExternalAccountId result is null(eventId : " + eventId + ")");
            return -1;
        }
        return result.longValue();
    }

    /**
     * Writes the new start and end through DateRangeValues for one event id.
     */
    public int updateRepeatRange(long eventId, CalendarDate startDate, CalendarDate endDate) {
        return update(new DateRangeValues(this, startDate, endDate), buildEventIdCondition(eventId));
    }

    /**
     * String.valueOf turns a null path into the text "null", so a null argument searches for that
     * literal; only the event id column is read, through LongMapper.
     */
    public List<Long> listEventIdsByPath(String schedulePath) {
        Query query = new Builder().addWhereEquals(EventColumn.SCHEDULE_PATH, String.valueOf(schedulePath)).build();
        return findListByColumns(new LongMapper(), new String[]{EventColumn.EVENT_ID.getName()}, query);
    }

    public int updateCalendarInfo(long eventId, Long calendarId, String calendarType, String accountId, String contactId) {
        // Builds EventSyncValues from the event id, calendar id and contact id and applies it to
        // that event.
        return update(new EventSyncValues(this, eventId, calendarId, contactId), buildEventIdCondition(eventId));
    }

    @Override
    protected String getTableName() {
        // Table name handed to ContentRepository for the inherited column queries, updates and
        // deletes.
        return "event";
    }

    /**
     * Updates only the last update datetime; refreshEvent writes the same column through
     * LastUpdateValues.
     */
    public int touchEvent(long eventId) {
        return update(new LastUpdateOnlyValues(this), buildEventIdCondition(eventId));
    }

    public int updateNotification(long eventId, boolean notification) {
        return update(new NotificationValues(this, notification), buildEventIdCondition(eventId));
    }

    public int updateWaitSchedule(long eventId, boolean waitSchedule) {
        return update(new WaitScheduleValues(this, waitSchedule), buildEventIdCondition(eventId));
    }

    /**
     * All ids go into one IN clause, so the rows are removed with a single delete.
     */
    public int deleteByIds(ArrayList<Long> eventIds) {
        return delete(buildEventIdsCondition(eventIds));
    }

    /**
     * Applies AppointmentTypeValues to one event; convertToAppointment calls this method.
     */
    public int hideEvent(long eventId) {
        return update(new AppointmentTypeValues(this), buildEventIdCondition(eventId));
    }

    /**
     * Sets the view flag to "1", which takes the event out of listWaitSchedules, since that list
     * requires "0".
     */
    public int showEvent(long eventId) {
        return update(new ViewScheduleValues(this), buildEventIdCondition(eventId));
    }

    public int updateCompleteYn(long eventId, boolean complete) {
        return update(new CompleteValues(this, complete), buildEventIdCondition(eventId));
    }

    public int deleteEvent(long eventId) {
        return delete(buildEventIdCondition(eventId));
    }

    /**
     * Removes every row that shares the path, across all calendars.
     */
    public int deleteBySchedulePath(String schedulePath) {
        return delete(new Builder().addWhereEquals(EventColumn.SCHEDULE_PATH, schedulePath).build());
    }

    /**
     * The entity itself supplies the content values, and its localId selects the row, so localId
     * must hold the event id.
     */
    public int updateSchedule(ScheduleEntity schedule) {
        return update(schedule, buildEventIdCondition(schedule.localId));
    }

    /**
     * Moves the event so it starts at changeStartDateTime and keeps its length; e.g. 10:00 to
     * 11:30 (90 minutes) moved to 14:00 becomes 14:00 to 15:30. Only the repeat range columns are
     * written, through updateRepeatRange.
     */
    public int updateScheduleForRange(ScheduleEntity schedule, CalendarDate changeStartDateTime) {
        DateRange changedRepeatRange = schedule.timeZone.copy();
        if (changedRepeatRange != null) {
            // The duration must be read before setStart changes the start, or it would be measured
            // from the new start.
            long originDiff = changedRepeatRange.getDurationMillis();
            changedRepeatRange.setStart(changeStartDateTime.copy());
            changedRepeatRange.setEnd(changeStartDateTime.copy().addMillis(originDiff));
        }
        if (schedule.isRepeat()) {
        }
        return updateRepeatRange(schedule.localId, changedRepeatRange.getStart(), changedRepeatRange.getEnd());
    }

    public ArrayList<ScheduleEntity> listSchedulesByCalendarPage(long calendarId, int pageIndex, int pageCount) {
        // The offset is the page index itself and the limit is index plus count; e.g. index 20 and
        // count 10 give offset 20 and limit 30.
        Query query = new Builder().addWhereEquals(EventColumn.CALENDAR_ID, String.valueOf(calendarId))
                .setOffset(pageIndex).setLimit(pageIndex + pageCount).build();
        return findListByColumns(new ScheduleCursorMapper(), null, query);
    }

    public ArrayList<ScheduleEntity> listSchedulesByColorGroup(long colorGroupId, int pageIndex, int pageCount) {
        // Same paging arithmetic as listSchedulesByCalendarPage, filtered by color group instead
        // of calendar.
        Query query = new Builder().addWhereEquals(EventColumn.COLOR_GROUP_ID, String.valueOf(colorGroupId))
                .setOffset(pageIndex).setLimit(pageIndex + pageCount).build();
        return findListByColumns(new ScheduleCursorMapper(), null, query);
    }

    public int refreshEvent(long eventId) {
        return update(new LastUpdateValues(this), buildEventIdCondition(eventId));
    }

    /**
     * Returns only the place column of rows whose place matches the LIKE pattern, read with
     * FirstColumnStringMapper.
     */
    public ArrayList<String> searchPlaces(String place) {
        Builder builder = new Builder().addWhere(EventColumn.PLACE, SqlOperator.LIKE, place)
                .addHaving(EventColumn.START_DATETIME, SortOrder.DESC);
        return findListByColumns(new FirstColumnStringMapper(), new String[]{EventColumn.PLACE.getName()}, builder.build());
    }

    public ScheduleEntity findById(long eventId) {
        return findOne(new ScheduleCursorMapper(), null, buildEventIdCondition(eventId));
    }

    /**
     * Picks a single occurrence of a schedule by its recurrence id.
     */
    public ScheduleEntity findByRecurrenceId(String scheduleId, String recurrenceId) {
        Query query = new Builder().addWhereEquals(EventColumn.SCHEDULE_ID, scheduleId)
                .addWhereEquals(EventColumn.RECURRENCE_ID, recurrenceId).build();
        return findOne(new ScheduleCursorMapper(), null, query);
    }

    public ScheduleEntity findByUid(String scheduleId, String uid) {
        Query query = new Builder().addWhereEquals(EventColumn.SCHEDULE_ID, scheduleId).addWhereEquals(EventColumn.UID, uid)
                .addWhereEquals(EventColumn.UID, uid).build();
        return findById(new ScheduleCursorMapper(), R.string.select_event_by_uid, query);
    }

    /**
     * Cursor form of listSchedulesBetween, with the same filters and grouping; the caller reads
     * and closes the cursor.
     */
    public Cursor openEventCursor(CalendarDate startDate, CalendarDate endDate, ArrayList<Long> calendars) {
        return queryEventCursor(startDate, endDate, calendars, false);
    }

    @Override
    public long insert(ContentValuesSource values) {
        return super.insert(values);
    }

    public ScheduleEntity findByKeys(String uid, String scheduleId) {
        return findByUid(uid);
    }

    /**
     * Matches the argument against the schedule id column.
     */
    public ScheduleEntity findByUid(String uid) {
        return findOne(new ScheduleCursorMapper(), null, new Builder().addWhereEquals(EventColumn.SCHEDULE_ID, uid).build());
    }

    /**
     * Same lookup as findRepeatOrNoneByScheduleId.
     */
    public ScheduleEntity findByServerId(String scheduleId) {
        return findRepeatOrNoneByScheduleId(scheduleId);
    }

    public ScheduleEntity findByEventKey(String schedulePath) {
        return findByPath(schedulePath);
    }

    /**
     * Collects the UID column of every row with this schedule id, one string per row.
     */
    public ArrayList<String> findUids(String scheduleId) {
        Query query = new Builder().addWhereEquals(EventColumn.SCHEDULE_ID, scheduleId).build();
        return findListByColumns(new FirstColumnStringMapper(), new String[]{EventColumn.UID.getName()}, query);
    }

    public int count() {
        // Counts every event row; a null result is reported as 0.
        Integer count = findOne(new IntegerMapper(), COUNT_COLUMNS, new Builder().build());
        return count == null ? 0 : count.intValue();
    }

    public int countByCalendar(long calendarId) {
        Query query = new Builder().addWhereEquals(EventColumn.CALENDAR_ID, String.valueOf(calendarId)).build();
        Integer count = findOne(new IntegerMapper(), COUNT_COLUMNS, query);
        return count == null ? 0 : count.intValue();
    }

    /**
     * Counted through RepeatExceptionDao from the event ids listed under this parent, not through
     * the event table.
     */
    public int countExceptions(long parentEventId) {
        return new RepeatExceptionDao().findEventIdsByParent(parentEventId).size();
    }

    public int updateTentative(long eventId, boolean tentative) {
        // Alias of updateWaitSchedule.
        return updateWaitSchedule(eventId, tentative);
    }

    public int convertToAppointment(long eventId) {
        // Alias of hideEvent.
        return hideEvent(eventId);
    }

    /**
     * Shared by every update, delete and lookup of a single event by id in this class; the id is
     * compared as its decimal string.
     */
    private Query buildEventIdCondition(long eventId) {
        return new Builder().addWhereEquals(EventColumn.EVENT_ID, String.valueOf(eventId)).build();
    }

    /**
     * One IN clause over all the given ids.
     */
    private Query buildEventIdsCondition(ArrayList<Long> eventIds) {
        return new Builder().addWhereIn(EventColumn.EVENT_ID, eventIds).build();
    }

    /**
     * True only when the stored preference is exactly "1".
     */
    private boolean isShowCompleted() {
        return this.settings.getSetting(CalendarPrefs.TODO_COMPLETE_VISIBLE).equals("1");
    }
}

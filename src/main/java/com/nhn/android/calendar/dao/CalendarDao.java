/*
 * Data access for the calendar table, wrapping ContentRepository queries and writes with filters
 * on calendar id, account, type, visibility and domain flag. Most reads build a Query with
 * Query.Builder and hand it to findListByColumns, findOne or queryWithColumns together with a row
 * mapper. The CalendarCache singleton is shared state: the overridden update, insert, replace,
 * delete and deleteAll each clear it before delegating. Any write made through this class
 * therefore drops cached calendars before the table changes.
 */
package com.nhn.android.calendar.dao;

import android.database.Cursor;

import com.nhn.android.works.calendar.R;
import com.nhn.android.calendar.cache.CalendarCache;
import com.nhn.android.calendar.database.table.CalendarTable;
import com.nhn.android.calendar.database.table.CalendarTable.CalendarColumn;
import com.nhn.android.calendar.db.mapper.CalendarCursorMapper;
import com.nhn.android.calendar.db.mapper.FirstColumnStringMapper;
import com.nhn.android.calendar.db.mapper.IntegerMapper;
import com.nhn.android.calendar.db.mapper.LongMapper;
import com.nhn.android.calendar.event.CalendarKind;
import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.calendar.model.ContentValuesSource;
import com.nhn.android.calendar.model.MemberGrade;

import java.util.ArrayList;

@SuppressWarnings("UnusedDeclaration")
public class CalendarDao extends ContentRepository {
    /**
     * Raw selection text made of the CALENDAR_TYPE column name, the not-equal SQL operator and the
     * goal kind's code, used wherever goal calendars must be left out.
     */
    private static final String nonGoalCondition = CalendarTable.CalendarColumn.CALENDAR_TYPE.getName()
            + SqlOperator.NOT_EQUAL.toSql() + CalendarKind.GOAL.getCode();

    @Override
    protected String getTableName() {
        return "calendar";
    }

    /**
     * Equality filter on CALENDAR_ID shared by single-calendar reads, updates and deletes.
     */
    private Query selectionByCalendarId(final long calendarId) {
        return new Query.Builder()
                .addWhereEquals(CalendarColumn.CALENDAR_ID, String.valueOf(calendarId))
                .build();
    }

    /**
     * Drops only this one calendar's entry from the cache.
     */
    private void clearCalendarCache(final long calendarId) {
        final CalendarCache calendarCache = CalendarCache.getInstance();
        calendarCache.remove(calendarId);
    }

    private void clearCacheIfNotGoal() {
        clearCacheIfNotGoal(null);
    }

    /**
     * Clears the whole cache unless the entity is a goal calendar; a null entity counts as
     * non-goal, so the no-argument form always clears.
     */
    private void clearCacheIfNotGoal(final CalendarEntity calendarEntity) {
        if (calendarEntity == null || calendarEntity.calendarKind != CalendarKind.GOAL) {
            final CalendarCache calendarCache = CalendarCache.getInstance();
            calendarCache.clear();
        }
    }

    /**
     * With isGoalIncluded false, the goal exclusion becomes the selection; with true no filter is
     * set and every calendar row is returned.
     */
    public ArrayList<CalendarEntity> queryCalendars(final boolean isGoalIncluded) {
        final Query.Builder builderCalendar = new Query.Builder();
        if (!isGoalIncluded) {
            builderCalendar.setSelection(nonGoalCondition);
        }
        return findListByColumns(new CalendarCursorMapper(), null, builderCalendar.build());
    }

    /**
     * Same goal handling as queryCalendars, plus an equality filter on ACCOUNT_ID.
     */
    public ArrayList<CalendarEntity> queryCalendarsByAccount(final boolean isGoalIncluded, final long accountId) {
        final Query.Builder builderCalendar = new Query.Builder();
        if (!isGoalIncluded) {
            builderCalendar.setSelection(nonGoalCondition);
        }
        final Query builder = builderCalendar
                .addWhereEquals(CalendarColumn.ACCOUNT_ID, String.valueOf(accountId))
                .build();
        return findListByColumns(new CalendarCursorMapper(), null, builder);
    }

    public ArrayList<CalendarEntity> getNonTimetableCalendars() {
        return queryCalendars(false);
    }

    /**
     * Timetable calendars only, requested in ascending SORT_ORDER.
     */
    public ArrayList<CalendarEntity> getTimetableCalendars() {
        final Query.Builder timetableBuilder = new Query.Builder()
                .addWhereEquals(CalendarColumn.CALENDAR_TYPE, CalendarKind.TIMETABLE.getCodeText());
        timetableBuilder.addHaving(CalendarColumn.SORT_ORDER, SortOrder.ASC);
        return findListByColumns(new CalendarCursorMapper(), null, timetableBuilder.build());
    }

    /**
     * Returns the raw cursor over timetable rows without closing it, so the caller owns it and
     * must close it.
     */
    public Cursor getTimetableCursor() {
        return queryWithColumns(null, new Query.Builder()
                .addWhereEquals(CalendarColumn.CALENDAR_TYPE, CalendarKind.TIMETABLE.getCodeText())
                .build());
    }

    public Cursor getCalendarCursor(final boolean isGoalIncluded) {
        final Query.Builder builderCalendar = new Query.Builder();
        if (!isGoalIncluded) {
            builderCalendar.setSelection(nonGoalCondition);
        }

        return queryWithColumns(null, builderCalendar.build());
    }

    public Cursor getCalendarCursorById(final long calendarId) {
        return queryWithColumns(null, selectionByCalendarId(calendarId));
    }

    /**
     * VISIBLE_YN must be "1" and the type must not be goal.
     */
    public Cursor getVisibleCalendarCursor() {
        return queryWithColumns(null, new Query.Builder()
                .setSelection(nonGoalCondition)
                .addWhereEquals(CalendarColumn.VISIBLE_YN, "1")
                .build());
    }

    public Cursor getGoalCalendarCursor() {
        return queryWithColumns(null, new Query.Builder()
                .addWhereEquals(CalendarColumn.CALENDAR_TYPE, CalendarKind.GOAL.getCodeText())
                .build());
    }

    /**
     * Uses FirstColumnStringMapper, so only the first column of the matching row comes back, as
     * text.
     */
    public String getCalendarStringById(final long calendarId) {
        return findOne(new FirstColumnStringMapper(), null, selectionByCalendarId(calendarId));
    }

    public CalendarEntity getCalendarById(final long calendarId) {
        return findOne(new CalendarCursorMapper(), null, selectionByCalendarId(calendarId));
    }

    public CalendarEntity getCalendarByName(final String calendarName) {
        final Query.Builder builderCalendar = new Query.Builder()
                .addWhereEquals(CalendarColumn.CALENDAR_NAME, calendarName);
        return findOne(new CalendarCursorMapper(), null, builderCalendar.build());
    }

    public CalendarEntity getCalendarByPath(final String calendarPath) {
        final Query.Builder builder = new Query.Builder()
                .addWhereEquals(CalendarColumn.CALENDAR_PATH, calendarPath);
        return findOne(new CalendarCursorMapper(), null, builder.build());
    }
    /**
     * Like the one-argument form, but ACCOUNT_ID must also match.
     */
    public CalendarEntity getCalendarByPath(final String calendarPath, final long accountId) {
        final Query.Builder builder = new Query.Builder()
                .addWhereEquals(CalendarColumn.CALENDAR_PATH, calendarPath)
                .addWhereEquals(CalendarColumn.ACCOUNT_ID, String.valueOf(accountId));
        return findOne(new CalendarCursorMapper(), null, builder.build());
    }

    public ArrayList<CalendarEntity> getCalendars() {
        return queryCalendars(true);
    }

    public CalendarEntity getGoalCalendar() {
        final Query.Builder timetableBuilder = new Query.Builder()
                .addWhereEquals(CalendarColumn.CALENDAR_TYPE, CalendarKind.GOAL.getCodeText());
        return findOne(new CalendarCursorMapper(), null, timetableBuilder.build());
    }

    public ArrayList<CalendarEntity> getCalendarsByAccountId(long accountId) {
        return findListByColumns(new CalendarCursorMapper(), null, new Query.Builder()
                .addWhereEquals(CalendarColumn.ACCOUNT_ID, String.valueOf(accountId))
                .build());
    }

    /**
     * Counts non-goal calendars by selecting the inherited COUNT_COLUMNS and reading the result
     * with IntegerMapper.
     */
    public int countNonGoalCalendars() {
        Query fixedQuery = new Query.Builder()
                .setSelection(nonGoalCondition)
                .build();
        return findOne(new IntegerMapper(), COUNT_COLUMNS, fixedQuery);
    }

    /**
     * Both branches drop goal and timetable calendars, require a grade code of master, manager,
     * member or delegater, and request ascending SORT_ORDER; they differ only in the account
     * filter.
     */
    public ArrayList<CalendarEntity> getCalendarsForGrades(boolean isExcludeGoal) {
        final ArrayList<Integer> possibleGradeCodes = new ArrayList<>();
        possibleGradeCodes.add(MemberGrade.MASTER.getCode());
        possibleGradeCodes.add(MemberGrade.MANAGER.getCode());
        possibleGradeCodes.add(MemberGrade.MEMBER.getCode());
        possibleGradeCodes.add(MemberGrade.DELEGATER.getCode());

        final ExternalAccountDao externalAccountDao = new ExternalAccountDao();
        final ArrayList<Integer> possibleAccountIds = externalAccountDao.findWriteAccountIds();
        possibleAccountIds.add(0);  // also match calendars whose account id is 0

        // When isExcludeGoal is true, the account id may be any write-enabled external account id
        // or 0; for example, [3, 7] from findWriteAccountIds becomes the IN list [3, 7, 0]. When
        // it is false, only account 0 passes.
        final Query fixedQueryWith = isExcludeGoal ?
                new Query.Builder()
                        .setSelection(nonGoalCondition)
                        .addWhere(CalendarColumn.CALENDAR_TYPE, SqlOperator.NOT_EQUAL, CalendarKind.TIMETABLE.getCodeText())
                        .addWhereIn(CalendarColumn.GRADE_CODE, possibleGradeCodes)
                        .addWhereIn(CalendarColumn.ACCOUNT_ID, possibleAccountIds)
                        .addHaving(CalendarColumn.SORT_ORDER, SortOrder.ASC)
                        .build()
                :
                new Query.Builder()
                        .setSelection(nonGoalCondition)
                        .addWhere(CalendarColumn.CALENDAR_TYPE, SqlOperator.NOT_EQUAL, CalendarKind.TIMETABLE.getCodeText())
                        .addWhere(CalendarColumn.ACCOUNT_ID, SqlOperator.EQUAL, "0")
                        .addWhereIn(CalendarColumn.GRADE_CODE, possibleGradeCodes)
                        .addHaving(CalendarColumn.SORT_ORDER, SortOrder.ASC)
                        .build();

        return findListByColumns(new CalendarCursorMapper(), null, fixedQueryWith);
    }

    /**
     * Non-goal calendars whose IS_DOMAIN_CALENDAR flag is "0", in ascending SORT_ORDER.
     */
    public ArrayList<CalendarEntity> getDomainExcludedCalendars() {
        Query fixedQuery = new Query.Builder()
                .setSelection(nonGoalCondition)
                .addHaving(CalendarColumn.SORT_ORDER, SortOrder.ASC)
                .addWhereEquals(CalendarColumn.IS_DOMAIN_CALENDAR, "0")
                .build();
        return findListByColumns(new CalendarCursorMapper(), null, fixedQuery);
    }

    /**
     * Every calendar with the domain flag "1"; goal calendars are included because no type filter
     * is set.
     */
    public ArrayList<CalendarEntity> getDomainCalendars() {
        Query fixedQuery = new Query.Builder()
                .addWhereEquals(CalendarColumn.IS_DOMAIN_CALENDAR, "1")
                .build();
        return findListByColumns(new CalendarCursorMapper(), null, fixedQuery);
    }

    /**
     * Projects only CALENDAR_NAME so FirstColumnStringMapper reads the name; ties in SORT_ORDER
     * are broken by ascending CALENDAR_ID, which keeps the order stable.
     */
    public ArrayList<String> getCalendarNames() {
        final Query fixedQuery = new Query.Builder()
                .setSelection(nonGoalCondition)
                .addHaving(CalendarColumn.SORT_ORDER, SortOrder.ASC)
                .addHaving(CalendarColumn.CALENDAR_ID, SortOrder.ASC)
                .build();
        return findListByColumns(new FirstColumnStringMapper(),
                new String[]{CalendarColumn.CALENDAR_NAME.getName()}, fixedQuery);

    }

    /**
     * Removes the calendar's own cache entry, then the overridden delete clears the whole cache
     * before deleting; the return value is the number of rows removed.
     */
    public int deleteByCalendarId(final long calendarId) {
        clearCalendarCache(calendarId);
        return delete(selectionByCalendarId(calendarId));
    }

    public int deleteByCalendarId(final long calendarId, final boolean ignoreCache) {
        clearCalendarCache(calendarId);
        return delete(selectionByCalendarId(calendarId));
    }

    /**
     * Sets OPEN_URL on every row whose CALENDAR_PATH equals path; going through the overridden
     * update clears the cache first.
     */
    public int updateOpenUrl(final String path, final String openUrl) {
        return update(new CalendarOpenUrlValues(this, openUrl),
                new Query.Builder().addWhereEquals(CalendarColumn.CALENDAR_PATH, path).build());
    }

    /**
     * Selects MAX(SORT_ORDER) as a single computed column with an empty query, so the aggregate
     * covers every calendar row, goal calendars included.
     */
    public Integer getMaxSortOrder() {
        final String[] userColumns = new String[]{"MAX( " + CalendarColumn.SORT_ORDER.getName() + ")"};
        return findOne(new IntegerMapper(), userColumns, Query.create());
    }

    public ArrayList<Long> getCalendarTypeTwoIds() {
        final Query fixedQuery = new Query.Builder()
                .addWhereEquals(CalendarColumn.CALENDAR_TYPE, "2")  // todo : 암시적 상수. CalendarKind에 무슨 타입인지 코드 반환하는 메소드라도 둡시다..
                .build();
        return findListByColumns(new LongMapper(), null, fixedQuery);
    }

    /**
     * Same filter as getVisibleCalendarCursor, with rows read through LongMapper.
     */
    public ArrayList<Long> getVisibleCalendarIds() {
        final Query fixedQuery = new Query.Builder()
                .setSelection(nonGoalCondition)
                .addWhereEquals(CalendarColumn.VISIBLE_YN, "1")
                .build();
        return findListByColumns(new LongMapper(), null, fixedQuery);
    }

    public ArrayList<CalendarEntity> getVisibleCalendars() {
        final Query fixedQuery = new Query.Builder()
                .setSelection(nonGoalCondition)
                .addWhereEquals(CalendarColumn.VISIBLE_YN, "1")
                .build();
        return findListByColumns(new CalendarCursorMapper(), null, fixedQuery);
    }

    /**
     * Calendar whose DEFAULT_CALENDAR_YN is "1"; findOne yields a single entity.
     */
    public CalendarEntity getDefaultCalendar() {
        Query fixedQuery = new Query.Builder()
                .addWhereEquals(CalendarColumn.DEFAULT_CALENDAR_YN, "1")
                .build();
        return findOne(new CalendarCursorMapper(), null, fixedQuery);
    }

    /**
     * Runs a SQL statement stored as a string resource with an empty query and maps each row to an
     * Integer.
     */
    public ArrayList<Integer> getUsedColors() {
        return findListById(new IntegerMapper(), R.string.sql_used_color_of_calendar_select, Query.create());
    }

    public CalendarEntity getFacebookCalendar() {
        final Query.Builder builder = new Query.Builder()
                .addWhere(CalendarColumn.CALENDAR_TYPE, SqlOperator.EQUAL, CalendarKind.FACEBOOK.getCodeText());
        return findOne(new CalendarCursorMapper(), null, builder.build());
    }

    /**
     * Writes only VISIBLE_YN through CalendarVisibleValues; the cache is cleared here and again
     * inside the overridden update.
     */
    public int updateVisible(final long calendarId, final boolean isVisible) {
        clearCacheIfNotGoal();
        return update(new CalendarVisibleValues(this, isVisible), selectionByCalendarId(calendarId));
    }

    /**
     * Rows are matched by rowId against CALENDAR_ID; the overridden update below clears the cache
     * unconditionally, so saving a goal entity still empties it.
     */
    public int update(final CalendarEntity eventEntity) {
        clearCacheIfNotGoal(eventEntity);
        return update(eventEntity, selectionByCalendarId(eventEntity.rowId));
    }

    /**
     * Each write override clears the cache before delegating to ContentRepository, so no change
     * made through this class leaves stale cached calendars.
     */
    @Override
    public int update(ContentValuesSource newValues, Query query) {
        clearCacheIfNotGoal();
        return super.update(newValues, query);
    }

    @Override
    public long insert(final ContentValuesSource values) {
        clearCacheIfNotGoal();
        return super.insert(values);
    }

    @Override
    public long replace(ContentValuesSource values) {
        clearCacheIfNotGoal();
        return super.replace(values);
    }

    @Override
    public int deleteAll() {
        clearCacheIfNotGoal();
        return super.deleteAll();
    }

    @Override
    public int delete(Query query) {
        clearCacheIfNotGoal();
        return super.delete(query);
    }
}

/*
 * Reads and writes rows of the calendarChange table, keyed by local calendar id, through the
 * ContentRepository helpers. The single-row update, delete and lookup share one equality filter.
 * The list queries run SQL held in string resources, with either an account-id filter or an empty
 * query.
 */
package com.nhn.android.calendar.dao;

import com.nhn.android.works.calendar.R;
import com.nhn.android.calendar.database.table.CalendarChangeTable.CalendarChangeColumn;
import com.nhn.android.calendar.database.table.ExternalAccountTable.ExternalAccountColumn;
import com.nhn.android.calendar.db.mapper.CalendarSyncMapper;
import com.nhn.android.calendar.model.CalendarSync;

import java.util.ArrayList;

public class CalendarChangeDao extends ContentRepository {

    /**
     * Builds the shared filter on LOCAL_CALENDAR_ID; the long is passed as text, so calendar 42 is
     * matched as "42".
     */
    private Query selectionByCalendarId(final long localCalendarId) {
        return new Query.Builder()
                .addWhereEquals(CalendarChangeColumn.LOCAL_CALENDAR_ID, String.valueOf(localCalendarId))
                .build();
    }

    /**
     * Rewrites every row whose local calendar id equals the entity's own localCalendarId and
     * returns the number of rows changed.
     */
    public int updateCalendarChange(final CalendarSync calendarChange) {
        return update(calendarChange, selectionByCalendarId(calendarChange.localCalendarId));
    }

    public int deleteByCalendarId(long calendarId) {
        return delete(selectionByCalendarId(calendarId));
    }

    public CalendarSync getCalendarChangeById(final long calendarId) {
        return findOne(new CalendarSyncMapper(), null, selectionByCalendarId(calendarId));
    }

    public ArrayList<CalendarSync> getAllCalendarChanges() {
        // Passes account id 0 to the account-filtered query rather than running an unfiltered one.
        return getCalendarChangesByAccountId(0);
    }

    public ArrayList<CalendarSync> getInternalAccountCalendarChanges() {
        return findListById(new CalendarSyncMapper(), R.string.select_calendar_change_internal_account_log, Query.create());
    }

    public ArrayList<CalendarSync> getCalendarChangesByAccountId(final long accountId) {
        final Query fixedQuery = new Query.Builder()
                .addWhereEquals(ExternalAccountColumn.ACCOUNT_ID, String.valueOf(accountId))
                .build();
        return findListById(new CalendarSyncMapper(), R.string.select_calendar_change_log, fixedQuery);
    }

    @Override
    protected String getTableName() {
        return "calendarChange";
    }
}

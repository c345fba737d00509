/*
 * Keeps recurrence exception dates per parent event in a static ConcurrentHashMap, with
 * RepeatExceptionDao holding the rows. Writes go to the DAO and keep the map in step in one of two
 * ways. addException, deleteException and deleteByParent edit the cached list directly.
 * updateException, deleteBeforeDate and deleteAfterDate rebuild the parent's entry from the DAO.
 * loadCache rebuilds the whole map from findAll, while findException, getExceptionDates and the
 * cursor query go straight to the DAO without using the map.
 */
package com.nhn.android.calendar.data;

import android.database.Cursor;

import com.nhn.android.calendar.dao.RepeatExceptionDao;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.model.RecurrenceException;
import com.nhn.android.calendar.util.ListUtils;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class EventCache {
    /**
     * Static, so all EventCache instances share one map from parent event id to that parent's
     * exception dates.
     */
    private static ConcurrentHashMap<Long, ArrayList<CalendarDate>> cache = new ConcurrentHashMap<>();
    private RepeatExceptionDao repeatExceptionDao = new RepeatExceptionDao();

    public EventCache() {

    }

    /**
     * Appends the date to the cached list, creating a new list when none exists or the list is
     * empty, then inserts the row and returns the DAO's insert result.
     */
    public long addException(RecurrenceException recurrenceException) {
        ArrayList<CalendarDate> dates = cache.get(recurrenceException.parentEventId);
        if (ListUtils.isNullOrEmpty(dates)) {
            dates = new ArrayList<CalendarDate>();
        }
        dates.add(recurrenceException.toExceptionDate());
        cache.put(recurrenceException.parentEventId, dates);

        return repeatExceptionDao.insert(recurrenceException);
    }

    public RecurrenceException findException(long parentScheduleId, String exceptionDate) {
        return repeatExceptionDao.findByParentAndDate(parentScheduleId, exceptionDate);
    }

    public ArrayList<CalendarDate> getExceptionDates(long parentScheduleId) {
        return repeatExceptionDao.findExceptionDatesByParent(parentScheduleId);
    }

    /**
     * Rebuilds the whole map from findAll: a parent's first row creates its list and later rows
     * append, so three rows for one parent give one list of three dates.
     */
    public void loadCache() {
        if (cache.size() > 0) {
            cache.clear();
        }

        for (RecurrenceException item : repeatExceptionDao.findAll()) {
            ArrayList<CalendarDate> dates = cache.get(item.getParentEventId());
            if (dates == null) {
                dates = new ArrayList<CalendarDate>();
                dates.add(item.toExceptionDate());

                cache.put(item.getParentEventId(), dates);
            } else {
                dates.add(item.toExceptionDate());
            }

        }
    }

    /**
     * Removes a matching date from the cached list when the list has entries, then deletes the row
     * and returns the DAO's delete count.
     */
    public int deleteException(long scheduleId, String calendarDate) {
        ArrayList<CalendarDate> dates = cache.get(scheduleId);
        if (ListUtils.isNotEmpty(dates)) {
            dates.remove(new CalendarDate(calendarDate));
        }
        return repeatExceptionDao.deleteByEventIdAndDate(scheduleId, calendarDate);
    }

    public int updateException(RecurrenceException exceptionDate) {
        int affectRow = repeatExceptionDao.updateByEventId(exceptionDate);
        reloadCache(exceptionDate.parentEventId);
        return affectRow;
    }

    public Cursor getExceptionDatesCursor(long parentScheduleId) {
        return repeatExceptionDao.getExceptionDatesCursor(parentScheduleId);
    }

    /**
     * Package-private; drops the parent's whole cached list together with its rows.
     */
    int deleteByParent(long parentScheduleId) {
        cache.remove(parentScheduleId);
        return repeatExceptionDao.deleteByParentEventId(parentScheduleId);
    }

    int deleteBeforeDate(long parentEventId, String date) {
        int removeCount = repeatExceptionDao.deleteBeforeDate(parentEventId, date);
        reloadCache(parentEventId);
        return removeCount;
    }

    /**
     * Updates through the DAO only; unlike updateException, the cached entry is not rebuilt here.
     */
    public int updateExceptionByParentAndDate(RecurrenceException exceptionDate) {
        return repeatExceptionDao.updateByParentEventIdAndDate(exceptionDate);
    }

    /**
     * Deletes rows after the given date and reloads the cache entry, the mirror of deleteBeforeDate.
     */
    public int deleteAfterDate(long parentEventId, String date) {
        int removeCount = repeatExceptionDao.deleteAfterDate(parentEventId, date);
        reloadCache(parentEventId);
        return removeCount;
    }

    /**
     * Rebuilds one parent's entry from the DAO. When no rows remain, the entry stays removed
     * instead of holding an empty list.
     */
    private void reloadCache(long parentEventId) {
        cache.remove(parentEventId);
        ArrayList<RecurrenceException> events = repeatExceptionDao.findByParentEventId(parentEventId);
        if (!ListUtils.isNullOrEmpty(events)) {
            ArrayList<CalendarDate> dates = new ArrayList<CalendarDate>();
            for (RecurrenceException event : events) {
                dates.add(event.toExceptionDate());
            }
            cache.put(parentEventId, dates);
        }
    }
}

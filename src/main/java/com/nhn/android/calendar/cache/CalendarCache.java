/*
 * Keeps a process-wide map from calendar row id to a CalendarInfo snapshot of color, visibility,
 * editability and one more flag. The snapshots are built from the non-timetable calendars that
 * CalendarDao returns. Each public call locks the singleton, fills the map on first use and then
 * reads it. The visible-id list is derived from the map once and reused until clear() empties
 * both, after which the next call reloads from the DAO.
 */
package com.nhn.android.calendar.cache;

import android.support.v4.util.LongSparseArray;

import com.nhn.android.calendar.dao.CalendarDao;
import com.nhn.android.calendar.model.CalendarEntity;

import java.util.ArrayList;

public class CalendarCache {
    private static final CalendarCache instance = new CalendarCache();
    private LongSparseArray<CalendarInfo> calendars = new LongSparseArray<>();
    private ArrayList<Long> visibleIds = new ArrayList<>();

    public class CalendarInfo {
        long calendarId;
        long color;
        boolean editable;
        boolean selectable;
        boolean visible;

        /**
         * Copies the entity's fields once, so later changes to the entity are not seen until the
         * cache is cleared and reloaded.
         */
        public CalendarInfo(CalendarEntity calendar) {
            this.visible = calendar.visible;
            this.selectable = calendar.isTimetable();
            this.color = calendar.color;
            this.calendarId = calendar.rowId;
            this.editable = calendar.isMaster();
        }

        public boolean isVisible() {
            return this.visible;
        }

        public boolean isSelectable() {
            return this.selectable;
        }
    }

    public static final CalendarCache getInstance() {
        return instance;
    }

    /**
     * The caller must hold the instance lock. The list is rebuilt only while it is empty, so when
     * no calendar is visible the scan repeats on every call.
     */
    private void loadVisibleIds() {
        loadCalendars();
        if (this.visibleIds.size() == 0) {
            for (int i = 0; i < this.calendars.size(); i++) {
                CalendarInfo info = this.calendars.valueAt(i);
                if (info != null && info.isVisible()) {
                    this.visibleIds.add(Long.valueOf(info.calendarId));
                }
            }
        }
    }

    /**
     * Loads only while the map is empty. If the DAO returns nothing, the map stays empty and the
     * DAO is queried again on the next call.
     */
    private void loadCalendars() {
        if (this.calendars.size() == 0) {
            for (CalendarEntity calendar : new CalendarDao().getNonTimetableCalendars()) {
                this.calendars.put(calendar.rowId, new CalendarInfo(calendar));
            }
        }
    }

    public long getColor(long calendarId) {
        synchronized (this) {
            loadCalendars();
            CalendarInfo entity = this.calendars.get(calendarId);
            long color = entity == null ? -16777216L : entity.color;
            return color;
        }
    }

    /**
     * Returns the cached list itself, not a copy, so later clear() or remove() calls change what
     * the caller holds.
     */
    public ArrayList<Long> getVisibleIds() {
        synchronized (this) {
            loadVisibleIds();
            return this.visibleIds;
        }
    }

    public boolean isVisible(long calendarId) {
        boolean z = false;
        synchronized (this) {
            loadCalendars();
            CalendarInfo entity = this.calendars.get(calendarId);
            if (entity == null) {
                z = false;
            } else {
                z = entity.selectable;
            }
        }
        return z;
    }

    public void clear() {
        synchronized (this) {
            this.calendars.clear();
            this.visibleIds.clear();
        }
    }

    public boolean isEditable(long calendarId) {
        boolean z = false;
        synchronized (this) {
            loadCalendars();
            CalendarInfo entity = this.calendars.get(calendarId);
            if (entity == null) {
                z = false;
            } else {
                z = entity.editable;
            }
        }
        return z;
    }

    public void remove(long calendarId) {
        synchronized (this) {
            this.calendars.remove(calendarId);
            // Boxing the id to Long selects remove(Object), so the id is removed by value rather
            // than an element by index.
            this.visibleIds.remove(Long.valueOf(calendarId));
        }
    }
}

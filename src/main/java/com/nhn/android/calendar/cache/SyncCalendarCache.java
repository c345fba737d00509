package com.nhn.android.calendar.cache;

import android.support.v4.util.LongSparseArray;

import com.nhn.android.calendar.dao.TodoCalendarRepository;
import com.nhn.android.calendar.model.TodoCalendar;

import java.util.ArrayList;

public class SyncCalendarCache {
    private static final SyncCalendarCache instance = new SyncCalendarCache();
    private LongSparseArray<SyncCalendarInfo> entries = new LongSparseArray<>();
    private ArrayList<Long> visibleIds = new ArrayList<>();

    public class SyncCalendarInfo {
        long color;
        long id;
        boolean visible;

        public SyncCalendarInfo(TodoCalendar calendar) {
            this.visible = calendar.visibleYn;
            this.color = calendar.color;
            this.id = calendar.todoCalendarId;
        }

        public boolean isVisible() {
            return this.visible;
        }
    }

    public static final SyncCalendarCache getInstance() {
        return instance;
    }

    /**
     * The caller holds the lock. The list is rebuilt only while it is empty, so when no calendar
     * is visible the scan repeats on each call.
     */
    private void loadVisibleIds() {
        loadEntries();
        if (this.visibleIds.size() == 0) {
            for (int i = 0; i < this.entries.size(); i++) {
                SyncCalendarInfo info = this.entries.valueAt(i);
                if (info != null && info.isVisible()) {
                    this.visibleIds.add(Long.valueOf(info.id));
                }
            }
        }
    }

    private void loadEntries() {
        if (this.entries.size() == 0) {
            for (TodoCalendar calendar : new TodoCalendarRepository().findAllOrdered()) {
                this.entries.put(calendar.todoCalendarId, new SyncCalendarInfo(calendar));
            }
        }
    }

    public long getColor(long calendarId) {
        synchronized (this) {
            loadEntries();
            SyncCalendarInfo entity = this.entries.get(calendarId);
            // Unknown ids get a fixed default color rather than an error, including when the
            // repository returned nothing.
            long color = entity == null ? -16777216L : entity.color;
            return color;
        }
    }

    public ArrayList<Long> getVisibleIds() {
        synchronized (this) {
            loadVisibleIds();
            // Returns the live list, so a later clear() empties what earlier callers hold.
            return this.visibleIds;
        }
    }

    public void clear() {
        synchronized (this) {
            this.entries.clear();
            this.visibleIds.clear();
        }
    }
}

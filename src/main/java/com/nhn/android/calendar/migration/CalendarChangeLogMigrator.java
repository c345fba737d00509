/*
 * Replays the old calendarChange log into the new event store. loadChanges reads every log row and
 * collapses them into at most one net change per local calendar id. applyChanges then turns each
 * change into an EventManager call: a removal becomes a delete record whose path is built from the
 * CalDAV home-set, and any other change re-reads the calendar row and saves it as a new or
 * modified calendar. migrate(ownerId) must set migrationPath before the replay, because
 * saveCalendar falls back to it for rows with an empty owner id.
 */
package com.nhn.android.calendar.migration;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.data.EventManager;
import com.nhn.android.calendar.cursor.CalendarSyncCursorMapper;
import com.nhn.android.calendar.cursor.CalendarCursorMapper;
import com.nhn.android.calendar.database.entity.CalendarRecord;
import com.nhn.android.calendar.database.entity.CalendarSyncRecord;
import com.nhn.android.calendar.event.AlarmType;
import com.nhn.android.calendar.event.CalendarKind;
import com.nhn.android.calendar.event.SyncAction;
import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.calendar.model.MemberGrade;
import com.nhn.android.calendar.util.CalendarLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CalendarChangeLogMigrator {
    private SQLiteDatabase database = null;

    public CalendarChangeLogMigrator(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Returns the number of rows in calendarChange, or -1 when rawQuery yields no cursor.
     */
    private int countChangeLogs() {
        int result = -1;
        String sql = "SELECT * from calendarChange";
        Cursor c = database.rawQuery(sql, null);

        if (null != c) {
            result = c.getCount();
        }

        return result;
    }

    /**
     * A null map fails and an empty map succeeds at once. Otherwise each change is applied in key
     * order until one save returns -1; that returns false and leaves the changes already applied
     * in place.
     */
    private boolean applyChanges(Map<Long, CalendarSyncRecord> changes) {
        if (null == changes) {
            return false;
        }

        if (changes.size() == 0) {
            return true;
        }

        CalendarPrefs prefs = new CalendarPrefs();
        Set<Long> keys = changes.keySet();
        // The key set is copied to an array and read by index, so the loop never iterates the
        // map's live view.
        Object[] objects = keys.toArray();
        long count = keys.size();
        // This owner path is the home-set preference, not the ownerId passed to migrate().
        String ownerId = prefs.getSetting(CalendarPrefs.CALDAV_USER_HOMESET);

        for (int index = 0; index < count; index++) {
            Long key = (Long) objects[index];

            if (null == key) {
                continue;
            }

            CalendarSyncRecord dao = changes.get(key);
            // key = localCalendarId, dao = CalendarChange
            int status = Integer.valueOf(dao.status);

            if (SyncAction.REMOVE.getCode() == status) {
                // The delete path is the home-set plus the server id without its "CA:" prefix,
                // e.g. "/h/" and "CA:42" give "/h/42/".
                String path = dao.serverCalendarId.replace("CA:", "");
                CalendarEntity dto = new CalendarEntity();
                dto.path = ownerId + path + "/";
                dto.name = "migrationCalendar";

                if (-1 == calendarDao.addEventWithDeleteRecord(dto)) {
                    return false;
                }
            } else {
                // For a non-removal the current calendar row is loaded again, and a calendar that
                // no longer exists is skipped without failing the migration.
                CalendarRecord calendar = findCalendar(key);

                if (null == calendar) {
                    continue;
                } else {
                    // The status goes in as the save type, so a CREATE status adds a new calendar
                    // and any other status writes a modify record.
                    if (-1 == saveCalendar(calendar, status, ownerId)) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Builds a map keyed by local calendar id and keeps the first row seen for each id. A later
     * REMOVE after a kept CREATE drops the id entirely. A later REMOVE after a kept MODIFY
     * overwrites the kept entry's fields. Any other later row is ignored. If an id is dropped, a
     * further row for it starts a new entry. A null database gives an empty map. An exception is
     * logged and the rows read so far are returned, so the result is never null.
     */
    private Map<Long, CalendarSyncRecord> loadChanges() {
        Map<Long, CalendarSyncRecord> map = new HashMap<Long, CalendarSyncRecord>();

        if (null != database) {
            CalendarSyncCursorMapper cm = new CalendarSyncCursorMapper();
            String sql = "SELECT * from calendarChange";
            Cursor c = database.rawQuery(sql, null);
            if (null == c) {
                return map;
            }

            try {
                if (!c.moveToFirst())
                    return map;

                do {
                    CalendarSyncRecord dao = cm.readRow(c);
                    if (dao == null) {
                        // Inside a do-while, continue jumps to the moveToNext condition, so a row
                        // the mapper cannot read does not stall the loop.
                        continue;
                    }
                    // The local calendar id must be numeric to become the map key.
                    long key = Long.valueOf(dao.localCalendarId);
                    CalendarSyncRecord value = map.get(key);
                    if (value == null) {
                        map.put(key, dao);
                    } else {
                        int status = Integer.valueOf(dao.status);
                        int statusChanged = Integer.valueOf(value.status);

                        // CREATE - REMOVE
                        if (SyncAction.CREATE.getCode() == statusChanged) {
                            // CREATE 후 REMOVE 되면 기존 맵의 엔트리를 삭제한다.
                            if (SyncAction.REMOVE.getCode() == status) {
                                map.remove(key);
                            }
                        }
                        // MODIFY - REMOVE
                        else if (SyncAction.MOIDFY.getCode() == statusChanged) {
                            // MODIFY 후 REMOVE 되면 REMOVE 엔트리를 반영한다.
                            if (SyncAction.REMOVE.getCode() == status) {
                                value.localCalendarId = dao.localCalendarId;
                                value.serverCalendarId = dao.serverCalendarId;
                                value.registerDatetime = dao.registerDatetime;
                                value.modifyDatetime = dao.modifyDatetime;
                                value.status = dao.status;
                            }
                        }
                    }
                } while (c.moveToNext());
            } catch (Exception e) {
                CalendarLog.errorWithException(TAG, "", e);
            } finally {
                c.close();
            }
        }

        return map;
    }

    /**
     * Copies an old calendar row into a CalendarEntity, using defaults for null columns: color 1,
     * kind NORMAL, grade MASTER, and false for every "1"/other flag. It then adds the calendar
     * (type CREATE) or writes a modify record for it. The result is -1 if any step throws, or if a
     * modify is requested for a row without a local id.
     */
    public long saveCalendar(CalendarRecord calendar, long type, String path) {
        long result = -1;
        CalendarEntity entity = new CalendarEntity();

        try {
            entity.name = calendar.calendarName;
            entity.description = calendar.calendarDesc;
            if (calendar.calendarColor == null) {
                entity.color = 1;
            } else {
                entity.color = Integer.valueOf(calendar.calendarColor);
            }
            if (calendar.calendarType == null) {
                entity.calendarKind = CalendarKind.NORMAL;
            } else {
                entity.calendarKind = CalendarKind.fromCode(Integer.valueOf(calendar.calendarType)
                        .intValue());
            }
            if (calendar.shareYN != null) {
                if (calendar.shareYN.equals("1")) {
                    entity.shared = true;
                } else {
                    entity.shared = false;
                }
            } else {
                entity.shared = false;
            }
            if (calendar.gradeCode == null) {
                entity.grade = MemberGrade.MASTER;
            } else {
                entity.grade = MemberGrade.fromCode(Integer.valueOf(calendar.gradeCode).intValue());
            }
            if (calendar.sortOrder == null) {
                // With no stored order, the calendar gets Integer.MAX_VALUE - 1, which places it
                // after any calendar with an ordinary order.
                entity.sortOrder = Integer.MAX_VALUE - 1;
            } else {
                entity.sortOrder = Integer.valueOf(calendar.sortOrder);
            }
            if (calendar.visibleYN != null) {
                if (calendar.visibleYN.equals("1")) {
                    entity.visible = true;
                } else {
                    entity.visible = false;
                }
            } else {
                entity.visible = false;
            }
            // The alarm type is set to POPUP whatever the old row's notification setting was.
            entity.actionType = AlarmType.POPUP;
            entity.scheduleNotiTime = calendar.scheduleNotiTime;
            entity.anniversaryNotiTime = calendar.anniversaryNotiTime;
            if (calendar.defaultCalendarYN != null) {
                if (calendar.defaultCalendarYN.equals("1")) {
                    entity.defaultCalendar = true;
                } else {
                    entity.defaultCalendar = false;
                }
            } else {
                entity.defaultCalendar = false;
            }
            // An empty owner id is replaced by the migrationPath set in migrate(). A null owner id
            // throws here, and the catch turns that into -1.
            if (calendar.ownerId.length() == 0) {
                entity.ownerId = migrationPath;
            } else {
                entity.ownerId = calendar.ownerId;
            }
            entity.openUrl = calendar.openUrl;
            if (calendar.isTimetable != null) {
                if (calendar.isTimetable.equals("1")) {
                    entity.timeTable = true;
                } else {
                    entity.timeTable = false;
                }
            } else {
                entity.timeTable = false;
            }
            if (calendar.openYN != null) {
                if (calendar.openYN.equals("1"))
                    entity.open = true;
                else {
                    entity.open = false;
                }
            } else {
                entity.open = false;
            }
            entity.domainName = calendar.domainName;
            if (calendar.isDomainCalendar != null) {
                if (calendar.isDomainCalendar.equals("1"))
                    entity.domainCalendar = true;
                else {
                    entity.domainCalendar = false;
                }
            } else {
                entity.domainCalendar = false;
            }
            entity.domainId = "0";
            entity.importId = calendar.importId;
            if (SyncAction.CREATE.getCode() == type) {
                result = calendarDao.addEventAndSync(entity);
            } else {
                if (calendar.localCalendarId != null) {
                    entity.rowId = Long.valueOf(calendar.localCalendarId);
                    // The modify path is the given base path plus the server id without "CA:" and
                    // a trailing slash. A null server id throws and gives -1.
                    entity.path = path + calendar.serverCalendarId.replace("CA:", "") + "/";
                    result = calendarDao.addEventWithModifyRecord(entity);
                }
            }
        } catch (Exception e) {
            CalendarLog.errorWithException(TAG, "", e);
        }

        return result;
    }

    /**
     * Looks up one old calendar row by local id and maps the first match. It returns null when the
     * database is null, no cursor is returned or no row matches.
     */
    public CalendarRecord findCalendar(long id) {
        CalendarRecord calendar = null;
        String sql = "SELECT * from calendar WHERE localCalendarId="
                + String.valueOf(id);

        if (null != database) {
            Cursor c = database.rawQuery(sql, null);
            if (null != c) {
                try {
                    if (!c.moveToFirst()) {
                        return null;
                    }

                    CalendarCursorMapper cm = new CalendarCursorMapper();

                    calendar = cm.readCalendar(c);
                } finally {
                    c.close();
                }
            }
        }

        return calendar;
    }

    /**
     * migrationPath is assigned first so that saveCalendar can use it as the fallback owner while
     * the changes are applied.
     */
    public boolean migrate(String ownerId) {
        migrationPath = ownerId;
        Map<Long, CalendarSyncRecord> changes = loadChanges();

        if (null == changes) {
            return false;
        }

        boolean result = applyChanges(changes);

        return result;
    }

    /**
     * Each migrator creates its own EventManager, which it uses for every add, modify and delete
     * record.
     */
    private EventManager calendarDao = new EventManager();
    private String migrationPath = "";
    private static final String TAG = CalendarLog
            .truncateTag("CalendarChangeLogMigrationBO");
}

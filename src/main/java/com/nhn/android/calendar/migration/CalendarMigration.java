/*
 * Moves every row of the old calendar table into the new store. A calendar without a usable server
 * id is first created on the server through CalendarSettings, and the returned id is written back
 * to the old row. Timetable calendars also copy their timetable settings, keyed by the new row id,
 * so the calendar must be inserted before its timetable. After all rows are copied, migrateChanges
 * copies the matching calendarChange entries into the new change log. cTag is borrowed to carry
 * each calendar's old local id so those entries can be matched to the new row ids.
 */
package com.nhn.android.calendar.migration;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.nhn.android.calendar.dao.CalendarChangeDao;
import com.nhn.android.calendar.dao.TimetableRepository;
import com.nhn.android.calendar.data.EventManager;
import com.nhn.android.calendar.cursor.CalendarSyncCursorMapper;
import com.nhn.android.calendar.cursor.CalendarCursorMapper;
import com.nhn.android.calendar.cursor.TimetableCursorMapper;
import com.nhn.android.calendar.database.entity.CalendarRecord;
import com.nhn.android.calendar.database.entity.CalendarSyncRecord;
import com.nhn.android.calendar.database.entity.TimetableRecord;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.event.AlarmType;
import com.nhn.android.calendar.event.CalendarCategory;
import com.nhn.android.calendar.event.CalendarKind;
import com.nhn.android.calendar.event.SyncAction;
import com.nhn.android.calendar.event.Weekday;
import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.calendar.model.CalendarSync;
import com.nhn.android.calendar.model.MemberGrade;
import com.nhn.android.calendar.model.TimetableSettings;
import com.nhn.android.calendar.sync2.caldav.CalendarSettings;
import com.nhn.android.calendar.sync2.caldav.data.exception.ApiException;
import com.nhn.android.calendar.sync2.caldav.data.exception.ApiResponseException;
import com.nhn.android.calendar.util.CalendarLog;

import java.util.ArrayList;

public class CalendarMigration extends BaseMigration {
    private static final String TAG = CalendarLog.getTag(CalendarMigration.class);
    private EventManager calendarDao;
    private TimetableRepository timetableDao;
    private CalendarChangeDao changeLogDao;
    private CalendarSettings remoteApi;
    private final String calendarPrefix = "CA:";

    public CalendarMigration(SQLiteDatabase database) {
        super(database);
        calendarDao = new EventManager();
        timetableDao = new TimetableRepository();
        changeLogDao = new CalendarChangeDao();
        remoteApi = CalendarSettings.getInstance();
    }

    /**
     * Stores the server id with the "CA:" prefix on the old row and returns the number of rows
     * updated.
     */
    private int updateServerId(String localId, String serverId) {
        int result = 0;
        ContentValues values = new ContentValues();

        values.put("serverCalendarId", calendarPrefix + serverId);
        result = db.update("calendar", values, "localCalendarId = " + localId, null);

        return result;
    }

    /**
     * Every numeric column is parsed strictly, so a missing or malformed value throws.
     * findTimetable catches that and returns null.
     */
    private TimetableSettings toTimetable(TimetableRecord dao) {
        TimetableSettings dto = new TimetableSettings();

        dto.calendarId = parseLong(dao.localCalendarId);
        dto.timetableType = CalendarCategory.fromCode(
                parseInt(dao.timetableType));
        dto.semesterStartDate = new CalendarDate(dao.semesterStartDate);
        dto.semesterEndDate = new CalendarDate(dao.semesterEndDate);
        dto.endDayType = Weekday.fromOrder(parseInt(dao.endDayType));
        dto.displayStartTime = dao.displayStartTime;
        dto.displayEndTime = dao.displayEndTime;
        dto.lessonMinute = parseInt(dao.lessonMinute);
        dto.restMinute = parseInt(dao.restMinute);
        dto.includeZeroLesson = isTrueString(dao.includeZeroLesson);
        // University timetables get -1 for lunchAfterLesson, and their lunch column is not parsed.
        dto.lunchAfterLesson = (dto.timetableType == CalendarCategory.UNIVERSITY)
                ? -1
                : parseInt(dao.lunchAfterLesson);
        dto.lunchMinute = parseInt(dao.lunchMinute);
        dto.cleanAfterLesson = parseInt(dao.cleanAfterLesson);
        dto.cleanMinute = parseInt(dao.cleanMinute);

        return dto;
    }

    /**
     * Converts an old calendar row field by field. The numeric columns (color, type, grade, sort
     * order) must parse as integers, otherwise the exception leaves migrate().
     */
    private CalendarEntity toCalendar(CalendarRecord dao) {
        CalendarEntity dto = new CalendarEntity();

        dto.path = TextUtils.isEmpty(dao.serverCalendarId) ? "" : dao.serverCalendarId;
        dto.name = dao.calendarName;
        dto.description = dao.calendarDesc;
        // Stored colors are shifted up by one, e.g. an old color 0 becomes 1.
        dto.color = parseInt(dao.calendarColor) + 1;
        dto.calendarKind = CalendarKind.fromCode(parseInt(dao.calendarType));
        dto.shared = isTrueString(dao.shareYN);
        dto.grade = MemberGrade.fromCodeOrNone(parseInt(dao.gradeCode));
        dto.sortOrder = parseInt(dao.sortOrder);
        dto.visible = isTrueString(dao.visibleYN);
        // Notification "1" maps to MAIL_POPUP, and anything else maps to NONE.
        dto.actionType = isTrueString(dao.notificationYN)
                ? AlarmType.MAIL_POPUP
                : AlarmType.NONE;
        dto.scheduleNotiTime = dao.scheduleNotiTime;
        dto.anniversaryNotiTime = dao.anniversaryNotiTime;
        dto.defaultCalendar = isTrueString(dao.defaultCalendarYN);
        dto.ownerId = dao.ownerId;
        dto.timeTable = isTrueString(dao.isTimetable);
        dto.openUrl = dao.openUrl;
        dto.open = isTrueString(dao.openYN);
        dto.domainName = dao.domainName;
        dto.domainCalendar = isTrueString(dao.isDomainCalendar);
        dto.domainId = "0";
        dto.importId = dao.importId;
        // cTag starts empty here; migrate() later fills it with the old local id for change-log
        // matching.
        dto.cTag = "";

        return dto;
    }

    private CalendarSync toChangeEntry(CalendarSyncRecord dao) {
        CalendarSync dto = new CalendarSync();

        // The old local id is negated, e.g. "7" becomes -7, and both timestamps are converted to
        // epoch values through CalendarDate.
        dto.localCalendarId = -parseLong(dao.localCalendarId);
        dto.serverCalendarId = dao.serverCalendarId;
        dto.changeStatus = SyncAction.fromCode(parseInt(dao.status));
        dto.registerDatetime = new CalendarDate(dao.registerDatetime).getTime();
        dto.modifyDatetime = new CalendarDate(dao.modifyDatetime).getTime();

        return dto;
    }

    /**
     * Reads change entries that belong to one of the migrated calendars or have status 2 or 3.
     * REMOVE and MODIFY entries are inserted with their server id rewritten to a full path and no
     * id remapping. Other entries are inserted only when their local id string equals a calendar's
     * cTag; in that case they take that calendar's new row id and path. Unmatched entries are
     * dropped. An exception is logged and stops the remaining rows.
     */
    private void migrateChanges(ArrayList<CalendarEntity> calendars) {
        ArrayList<Integer> calendarIds = new ArrayList<Integer>();

        for (CalendarEntity calendar : calendars) {
            // Every cTag must hold an integer here, which migrate() guarantees by storing the old
            // local id in it.
            calendarIds.add(Integer.parseInt(calendar.cTag));
        }

        // The old ids are joined into the IN list, e.g. [3, 5] gives "(3,5)"; the caller only
        // calls this with a non-empty list, so the list is never empty.
        Cursor c = db.rawQuery("select * from calendarChange "
                + "where localCalendarId in ("
                + TextUtils.join(",", calendarIds) + ") "
                + "or status in (2, 3)", null);

        if (c == null) {
            return;
        }

        try {
            if (c.moveToFirst()) {
                CalendarSyncCursorMapper cm = new CalendarSyncCursorMapper();

                do {
                    CalendarSync cs = toChangeEntry(cm.readRow(c));

                    if (SyncAction.REMOVE == cs.changeStatus
                            || SyncAction.MOIDFY == cs.changeStatus) {
                        cs.serverCalendarId = buildPath(cs.serverCalendarId);
                        changeLogDao.insert(cs);

                        continue;
                    }

                    for (CalendarEntity calendar : calendars) {
                        if (TextUtils.equals(calendar.cTag, String.valueOf(cs.localCalendarId))) {
                            cs.localCalendarId = calendar.rowId;
                            cs.serverCalendarId = calendar.path;
                            changeLogDao.insert(cs);
                            break;
                        }
                    }
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            CalendarLog.errorWithException(TAG, "", e);
        } finally {
            c.close();
        }
    }

    /**
     * Loads the timetable row for an old local calendar id. Any exception while reading or
     * converting is logged and null is returned, so the calendar is then migrated without
     * timetable settings.
     */
    private TimetableSettings findTimetable(String calendarId) {
        TimetableSettings dto = null;
        Cursor c = db.rawQuery("select * from timetable "
                + "where localCalendarId = " + calendarId, null);

        if (c == null) {
            return dto;
        }

        try {
            TimetableCursorMapper cm = new TimetableCursorMapper();

            c.moveToFirst();
            dto = toTimetable(cm.readRow(c));
        } catch (Exception e) {
            CalendarLog.errorWithException(TAG, "", e);
        } finally {
            c.close();
        }

        return dto;
    }

    /**
     * An empty id gives ""; otherwise the result is basePath plus the id without "CA:" and a
     * trailing slash, e.g. "/h/" and "CA:42" give "/h/42/".
     */
    private String buildPath(String identifier) {
        return TextUtils.isEmpty(identifier)
                ? ""
                : basePath + identifier.replace(calendarPrefix, "") + "/";
    }

    /**
     * Returns false only when no cursor is returned; an empty table still returns true. A server
     * create that returns no id throws ApiResponseException(500), which stops the loop, and
     * calendars inserted before that point stay inserted.
     */
    @Override
    public boolean migrate() throws ApiException {
        Cursor c = db.rawQuery("select * from calendar", null);

        if (c == null) {
            return false;
        }

        try {
            if (c.moveToFirst()) {
                CalendarCursorMapper cm = new CalendarCursorMapper();
                ArrayList<CalendarEntity> calendars = new ArrayList<CalendarEntity>();

                do {
                    CalendarRecord cr = cm.readCalendar(c);
                    CalendarEntity calendar = toCalendar(cr);

                    // A server id is kept only if it contains ":" and splits into exactly two
                    // parts, e.g. "CA:42" becomes "/h/42/" while "42" or "CA:4:2" become "" and
                    // trigger a server create.
                    calendar.path = TextUtils.indexOf(calendar.path, SEPARATOR) != -1
                            && TextUtils.split(calendar.path, SEPARATOR).length == 2
                            ? buildPath(calendar.path)
                            : "";

                    TimetableSettings timetable = null;

                    if (calendar.timeTable) {
                        // The timetable flag overrides whatever kind the old row had.
                        calendar.calendarKind = CalendarKind.TIMETABLE;
                        timetable = findTimetable(cr.localCalendarId);
                    }

                    if (TextUtils.isEmpty(calendar.path)) {
                        String targetId = remoteApi.createCalendar(calendar, timetable);

                        if (TextUtils.isEmpty(targetId)) {
                            throw new ApiResponseException(500, "", "");
                        }

                        // The new server id is written back to the old row before the calendar is
                        // inserted into the new store.
                        updateServerId(cr.localCalendarId, targetId);
                        calendar.path = buildPath(targetId);
                    }

                    // The returned row id becomes the new local id for the timetable and for the
                    // change-log entries.
                    long rowId = calendarDao.insertEventIdOnly(calendar);

                    if (timetable != null) {
                        timetable.calendarId = rowId;
                        timetableDao.insert(timetable);
                    }

                    if (!TextUtils.isEmpty(calendar.path)) {
                        // keep the old local id to match the change log entries
                        calendar.rowId = rowId;
                        calendar.cTag = String.valueOf(cr.localCalendarId);
                        calendars.add(calendar);
                    }
                } while (c.moveToNext());

                if (!calendars.isEmpty()) {
                    migrateChanges(calendars);
                }
            }
        } finally {
            c.close();
        }

        return true;
    }
}

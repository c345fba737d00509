/*
 * Coordinates calendar rows stored through CalendarDao with the timetable settings rows in
 * TimetableRepository, the sync records kept by SyncManager, and the cleanup of preferences and
 * widgets. Writes go through insertEvent or updateEvent, which keep rowId on the entity; the
 * sync-aware paths then record an add, modify or delete with the notifier, and the raw variants
 * skip that step. Deletes remove the calendar row, then call ScheduleService for the calendar's
 * schedules, reset related preferences and remove widgets. A timetable calendar is linked to its
 * TimetableSettings row through calendarId, which is set after the calendar is saved.
 */
package com.nhn.android.calendar.data;

import android.database.Cursor;
import android.text.TextUtils;

import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.colors.CalendarColors;
import com.nhn.android.calendar.common.PreferenceStore;
import com.nhn.android.calendar.dao.CalendarDao;
import com.nhn.android.calendar.dao.TimetableRepository;
import com.nhn.android.calendar.event.AlarmType;
import com.nhn.android.calendar.event.CalendarKind;
import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.calendar.model.TimetableSettings;
import com.nhn.android.calendar.sync2.SyncManager;
import com.nhn.android.calendar.sync2.SyncScope;
import com.nhn.android.calendar.ui.widget.config.WidgetPreferences;
import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.works.calendar.R;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EventManager {
    private CalendarDao calendarStore;
    private TimetableRepository timetableStore;
    private CalendarPrefs preferences;
    /**
     * Receives the add, modify and delete records written by the sync-aware save and delete
     * methods below.
     */
    private SyncManager notifier;

    /**
     * Matches the digits directly before a closing parenthesis without consuming it, so group()
     * yields only the number; find() takes the first such run, e.g. "Work (12) (3)" gives 12.
     */
    private static final Pattern NUMBERED_TITLE_PATTERN = Pattern.compile("[\\d]+(?=\\))");

    public EventManager() {
        this.calendarStore = new CalendarDao();
        this.timetableStore = new TimetableRepository();
        this.preferences = new CalendarPrefs();
        this.notifier = SyncManager.getInstance();
    }

    /**
     * Stores the new row id on input as well as returning it, so callers holding the entity see
     * the id.
     */
    private long insertEvent(CalendarEntity input) {
        input.rowId = calendarStore.insert(input);
        return input.rowId;
    }

    /**
     * Only an empty path is filled, copied from the stored row with the same rowId, so that row
     * must exist whenever path is empty.
     */
    private void fillMissingContent(CalendarEntity payload) {
        if (!TextUtils.isEmpty(payload.path)) {
            return;
        }
        CalendarEntity existing = calendarStore.getCalendarById(payload.rowId);
        if (TextUtils.isEmpty(payload.path)) {
            payload.path = existing.path;
        }
    }

    /**
     * Deletes without writing a sync record and without touching timetable rows; the only-calendar
     * preference is reset to -1 when it pointed at this id, and widgets showing the calendar are
     * removed.
     */
    public int deleteEvent(long id) {
        int deleted = calendarStore.deleteByCalendarId(id);
        new ScheduleService().removeAllInExternalAccount(id, SyncScope.NONE);
        if (id == PreferenceStore.getOnlyCalendarId().longValue()) {
            PreferenceStore.setOnlyCalendarId(-1L);
        }
        WidgetPreferences.removeWidgetsByCalendarId(id);
        return deleted;
    }

    public int deleteEventWithMode(long id, SyncScope syncType) {
        boolean wasTimetable = false;
        // The row is read before the delete because afterwards it is gone and neither its
        // timetable flag nor the delete record could be obtained; with NONE no record is written
        // and timetable rows stay.
        if (SyncScope.PARTIAL == syncType) {
            CalendarEntity existing = findEventById(id);
            if (existing != null) {
                wasTimetable = existing.timeTable;
                notifier.recordDeleteSync(existing);
            }
        }
        int deleted = calendarStore.deleteByCalendarId(id);
        if (wasTimetable) {
            timetableStore.deleteByCalendarId(id);
        }
        new ScheduleService().removeAllInExternalAccount(id, SyncScope.NONE);
        if (id == PreferenceStore.getOnlyCalendarId().longValue()) {
            PreferenceStore.setOnlyCalendarId(-1L);
        }
        WidgetPreferences.removeWidgetsByCalendarId(id);
        return deleted;
    }

    /**
     * Inserts the settings row, then calls clearAndStart on the sync manager.
     */
    public long saveEventGroup(TimetableSettings group) {
        long id = timetableStore.insert(group);
        notifier.clearAndStart();
        return id;
    }

    public long saveEvent(CalendarEntity input) {
        // A rowId of -1 marks an unsaved entity; new timetable calendars use the unscoped
        // recordAdd, all others a PARTIAL-scoped add.
        if (input.rowId == -1) {
            return true == input.timeTable ? saveEventWithNotify(input) : saveEventWithMode(input, SyncScope.PARTIAL);
        } else {
            // Existing rows are updated, and the id, not the update count, is returned.
            updateEvent(input, SyncScope.PARTIAL);
            return input.rowId;
        }
    }

    public long saveEventWithMode(CalendarEntity input, SyncScope syncAction) {
        long eventId = insertEvent(input);
        input.rowId = eventId;
        notifier.recordAddScoped(input, syncAction);
        return input.rowId;
    }

    /**
     * Updates an existing row rather than inserting one; a timetableColorId of 0 keeps the current
     * color, and the value returned is updateEvent's update count widened to long.
     */
    public long addTimetableEntry(CalendarEntity payload, TimetableSettings group, AlarmType actionType, String apiTimeOffset, int timetableColorId) {
        payload.timeTable = true;

        if (0 != timetableColorId) {
            payload.color = timetableColorId;
        }

        payload.scheduleNotiTime = apiTimeOffset;
        payload.anniversaryNotiTime = "-PH12H";
        payload.actionType = actionType;

        long eventId = updateEvent(payload, SyncScope.PARTIAL);
        timetableStore.update(group);
        return eventId;
    }

    public long addTimetableEntryByTitle(String title, TimetableSettings group, AlarmType actionType, String apiTimeOffset, int timetableColorId) {
        // Starts from a fresh entity with a generated name, which the given title then replaces;
        // the calendar is hidden and marked as a timetable.
        CalendarEntity payload = createNewEvent();
        payload.name = title;
        payload.calendarKind = CalendarKind.TIMETABLE;
        payload.actionType = actionType;
        payload.visible = false;
        payload.timeTable = true;

        if (0 != timetableColorId) {
            payload.color = timetableColorId;
        }

        // Notification times are set only when an alarm type is chosen; with NONE the fresh
        // entity's values stay.
        if (AlarmType.NONE != actionType) {
            payload.scheduleNotiTime = apiTimeOffset;
            payload.anniversaryNotiTime = "-PH12H";
        }

        long eventId = saveEvent(payload);
        // The saved id links the settings row to its calendar, so it has to be set before
        // saveEventGroup inserts the row.
        group.calendarId = eventId;
        saveEventGroup(group);
        return eventId;
    }

    public CalendarEntity createNewEvent() {
        return createEventWithTitle(this.generateNewCalendarName());
    }

    public CalendarEntity createEventWithTitle(String title) {
        CalendarEntity fresh = new CalendarEntity();
        // New calendars belong to the signed-in user and get a random color and the current
        // maximum sort order exactly as returned, without adding one.
        fresh.ownerId = AuthManager.getAuth().getUserId();
        fresh.color = CalendarColors.getRandomColorId();
        fresh.sortOrder = this.getMaxSortOrder();
        fresh.name = title;
        return fresh;
    }

    public CalendarEntity findEvent(String keyword, long rawId) {
        return calendarStore.getCalendarByPath(keyword, rawId);
    }

    /**
     * Reads the default calendar: with no alarm, date events get the same fixed value that
     * timetable entries use and timed events an empty string; otherwise its stored anniversary or
     * schedule time is returned.
     */
    public String getReminderSuffix(boolean isDate) {
        CalendarEntity primary = calendarStore.getDefaultCalendar();
        if (!primary.hasAlarm()) {
            return isDate ? "-PH12H" : "";
        }

        return isDate ? primary.anniversaryNotiTime : primary.scheduleNotiTime;
    }

    public ArrayList<CalendarEntity> removeGoalEvents(ArrayList<CalendarEntity> entries) {
        // Removing through the iterator avoids ConcurrentModificationException; the same list,
        // changed in place, is returned.
        Iterator<CalendarEntity> iterator = entries.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().calendarKind == CalendarKind.GOAL) {
                iterator.remove();
            }
        }
        return entries;
    }

    public ArrayList<CalendarEntity> getEventsByAccount(boolean goalIncluded, long accountId) {
        return calendarStore.queryCalendarsByAccount(goalIncluded, accountId);
    }

    public void updateEventVisibility(long id, boolean visible) {
        calendarStore.updateVisible(id, visible);
    }

    public void updateOpenUrl(String key, String value) {
        calendarStore.updateOpenUrl(key, value);
    }

    /**
     * Timetable delete path: settings rows are deleted whatever the scope and TIMETABLE_VISIBLE is
     * set to "-1", while the only-calendar preference is left as it is.
     */
    public int removeEvent(long id, SyncScope syncType) {
        if (SyncScope.PARTIAL == syncType) {
            CalendarEntity existing = findEventById(id);
            if (existing != null) {
                notifier.recordDeleteSync(existing);
            }
        }
        int deleted = calendarStore.deleteByCalendarId(id);
        timetableStore.deleteByCalendarId(id);
        preferences.setSetting(CalendarPrefs.TIMETABLE_VISIBLE, String.valueOf(-1L));
        new ScheduleService().removeAllInExternalAccount(id, SyncScope.NONE);
        WidgetPreferences.removeWidgetsByCalendarId(id);
        return deleted;
    }

    public int updateEvent(CalendarEntity payload, SyncScope syncAction) {
        // The path is filled first so the update carries the stored path when the entity has none.
        fillMissingContent(payload);
        int updated = calendarStore.update(payload);
        // The modify record gets null as the previous entity.
        notifier.recordModifyScoped(null, payload, syncAction);
        return updated;
    }

    public long insertEventRecord(CalendarEntity row) {
        return insertEvent(row);
    }

    public AlarmType getAlarmType() {
        CalendarEntity primary = calendarStore.getDefaultCalendar();
        if (!primary.hasAlarm()) {
            return primary.actionType;
        }

        return AlarmType.MAIL_POPUP;
    }

    public CalendarEntity findEventById(long id) {
        return calendarStore.getCalendarById(id);
    }

    public CalendarEntity findEventByName(String name) {
        return calendarStore.getCalendarByName(name);
    }

    public ArrayList<CalendarEntity> getCalendarEvents(boolean merged) {
        return calendarStore.queryCalendars(merged);
    }

    public long getCurrentGroupId() {
        // Returns -1 when no settings row exists, otherwise the calendarId of the first one.
        return timetableStore.findFirst() != null ? timetableStore.findFirst().calendarId : -1L;
    }

    public Cursor queryEventsCursor(long id) {
        return calendarStore.getCalendarCursorById(id);
    }

    public Cursor queryEventListCursor(boolean hideZero) {
        return calendarStore.getCalendarCursor(hideZero);
    }

    public boolean swapPrimaryEvent(CalendarEntity item) {
        // The old default is cleared and saved before the new one is set, so when item is the same
        // row it ends up as the default; the result is always true.
        CalendarEntity existing = getCurrentEventEntry();
        existing.defaultCalendar = false;
        updateEvent(existing, SyncScope.PARTIAL);
        item.defaultCalendar = true;
        updateEvent(item, SyncScope.PARTIAL);
        return true;
    }

    /**
     * Returns the default name with one more than the largest number found before a ")" in
     * existing names, e.g. "(3)" and "(7)" give "(8)"; numbers beyond Integer.MAX_VALUE are
     * skipped.
     */
    public String generateNewCalendarName() {
        int counter = 0;
        ArrayList<String> existingNames = calendarStore.getCalendarNames();
        for (String entry : existingNames) {
            int suffix = 0;
            Matcher matcher = NUMBERED_TITLE_PATTERN.matcher(entry);
            if (matcher.find()) {
                // Comparing as BigInteger first keeps parseInt from throwing NumberFormatException
                // on a number too long for an int.
                if (new BigInteger(matcher.group()).compareTo(BigInteger.valueOf(Integer.MAX_VALUE)) > 0) {
                    continue;
                }
                suffix = Integer.parseInt(matcher.group());
            }

            // Names without a match count as 0, so an empty list or a list with no numbered names
            // gives "(1)".
            if (suffix > counter) {
                counter = suffix;
            }
        }

        return ResourceUtils.getString(R.string.my_calendar) + " (" + (++counter) + ")";
    }

    public ArrayList<CalendarEntity> getEventsWithLinks(boolean hideZero) {
        ArrayList<CalendarEntity> result = calendarStore.getCalendarsForGrades(hideZero);
        for (CalendarEntity e : result) {
            // initOwnerPrefix runs before namePrefix is read; a non-empty prefix is prepended to
            // name, which changes the returned entities themselves.
            e.initOwnerPrefix();
            if (e.namePrefix != null && !TextUtils.isEmpty(e.namePrefix.getValue())) {
                e.name = e.namePrefix.getValue() + e.name;
            }
        }

        return result;
    }

    public long saveEventWithNotify(CalendarEntity row) {
        // Same steps as saveEventWithMode, but with the unscoped recordAdd.
        long rowId = insertEvent(row);
        row.rowId = rowId;
        notifier.recordAdd(row);
        return row.rowId;
    }

    public TimetableSettings findEventGroup(long calendarId) {
        return timetableStore.findByCalendarId(calendarId);
    }

    public CalendarEntity findGoalEvent() {
        return calendarStore.getGoalCalendar();
    }

    public long addEventAndSync(CalendarEntity payload) {
        long eventId = calendarStore.insert(payload);
        payload.rowId = eventId;
        notifier.recordAdd(payload);
        return payload.rowId;
    }

    public Cursor queryEventGroupCursor(long calendarId) {
        return timetableStore.queryByCalendarId(calendarId);
    }

    public long addEventWithModifyRecord(CalendarEntity row) {
        long eventId = calendarStore.insert(row);
        row.rowId = eventId;
        // Inserts the row but records it as a modify with null as the previous entity, not as an
        // add.
        notifier.recordModify(null, row);
        return row.rowId;
    }

    public Cursor queryGoalEventCursor() {
        return calendarStore.getGoalCalendarCursor();
    }

    public boolean hasEventDomain(long eventId) {
        CalendarEntity found = calendarStore.getCalendarById(eventId);
        // False both when no row has this id and when the row's domainName is empty.
        return found != null && !TextUtils.isEmpty(found.domainName);
    }

    public long addEventWithDeleteRecord(CalendarEntity input) {
        long rowId = calendarStore.insert(input);
        input.rowId = rowId;
        // Inserts the row and then records a delete for it, not an add.
        notifier.recordDelete(input);
        return input.rowId;
    }

    public ArrayList<CalendarEntity> getNonDomainEvents() {
        return calendarStore.getDomainExcludedCalendars();
    }

    public ArrayList<CalendarEntity> getEventsForId(long id) {
        return calendarStore.getCalendarsByAccountId(id);
    }

    public int updateEventPartial(CalendarEntity input) {
        return updateEvent(input, SyncScope.PARTIAL);
    }

    public ArrayList<CalendarEntity> getDomainEvents() {
        return calendarStore.getDomainCalendars();
    }

    public int deleteEventByObject(CalendarEntity e) {
        int cnt = 0;
        if (e != null) {
            // Returns 1 for any non-null entity, whatever the delete methods report; both paths
            // pass NONE, so no sync record is written.
            cnt = 1;
            // Timetable calendars go through removeEvent so that their settings rows are deleted
            // as well.
            if (CalendarKind.TIMETABLE == e.calendarKind) {
                removeEvent(e.rowId, SyncScope.NONE);
            } else {
                deleteEventWithMode(e.rowId, SyncScope.NONE);
            }
        }
        return cnt;
    }

    public ArrayList<Long> getVisibleEventIds() {
        return calendarStore.getVisibleCalendarIds();
    }

    public long insertEventIdOnly(CalendarEntity row) {
        // Unlike insertEvent, the new id is not written back to row.
        long rowId = calendarStore.insert(row);
        return rowId;
    }

    public Cursor queryVisibleEventsCursor() {
        return calendarStore.getVisibleCalendarCursor();
    }

    public int countEvents() {
        return calendarStore.countNonGoalCalendars();
    }

    public long updateEventRaw(CalendarEntity row) {
        // Skips fillMissingContent and writes no sync record.
        return calendarStore.update(row);
    }

    public ArrayList<CalendarEntity> getTimetableEvents() {
        return calendarStore.getTimetableCalendars();
    }

    public Cursor queryTimetableCursor() {
        return calendarStore.getTimetableCursor();
    }

    public ArrayList<CalendarEntity> getDisplayedEvents() {
        return getEventsWithLinks(true);
    }

    public ArrayList<CalendarEntity> getVisibleEvents() {
        ArrayList<CalendarEntity> all = calendarStore.getNonTimetableCalendars();
        ArrayList<CalendarEntity> visible = new ArrayList<CalendarEntity>();
        for (CalendarEntity e : all) {
            // Kept only when the calendar is not shared or isMaster() is true, and it is not a
            // timetable.
            if (!e.shared || e.isMaster()) {
                if (!e.isTimetable()) {
                    visible.add(e);
                    continue;
                }
                continue;
            }
            continue;
        }
        return visible;
    }

    public CalendarEntity getCurrentEventEntry() {
        return calendarStore.getDefaultCalendar();
    }

    public Integer getMaxSortOrder() {
        return calendarStore.getMaxSortOrder();
    }

    public long getGoalEventId() {
        CalendarEntity goal = findGoalEvent();
        // -1 stands for no goal calendar.
        return goal != null ? goal.rowId : -1L;
    }

    public ArrayList<CalendarEntity> getEventsList() {
        return calendarStore.getNonTimetableCalendars();
    }

    public long getFacebookEventId() {
        CalendarEntity fb = calendarStore.getFacebookCalendar();
        // -1 stands for no such calendar.
        return fb != null ? fb.rowId : -1L;
    }

    public HashMap<String, CalendarEntity> getEventsByDomainId() {
        HashMap<String, CalendarEntity> map = new HashMap<String, CalendarEntity>();
        for (CalendarEntity e : getDomainEvents()) {
            // When a domainId repeats, the entity that comes last in list order is kept.
            map.put(e.domainId, e);
        }
        return map;
    }
}

package com.nhn.android.calendar.sync;

import com.nhn.android.calendar.sync2.caldav.data.exception.ApiException;
import com.nhn.android.calendar.caldav.response.CalDavResponse;
import com.nhn.android.calendar.event.AllDayAlarmTrigger;
import com.nhn.android.calendar.event.CustomAlarmTime;
import com.nhn.android.calendar.event.CalendarKind;
import com.nhn.android.calendar.event.TimedAlarm;
import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.calendar.model.TimetableSettings;
import com.nhn.android.calendar.model.TodoCalendar;
import com.nhn.android.calendar.model.TodoGroup;
import com.nhn.android.calendar.util.CalendarLog;

import java.util.List;

public class FullSync extends AbstractSync {

    private static final String TAG = CalendarLog.getTag(FullSync.class);

    /**
     * The saved calendar is found by path alone through findEventByName, not by account. Unlike
     * the incremental version, an existing row is not written before the item sync; rowId and the
     * new ctag are set and saved only after syncLocalEvents succeeds. On failure, a newly inserted
     * id-only row stays in place.
     */
    private boolean syncTimetable(CalDavResponse response, CalendarEntity event, String ctag) throws ApiException {
        boolean result = false;

        TimetableSettings timetable = response.getTimetableInfo();
        if (timetable == null) {
            CalendarLog.error(TAG, "response.GetTimetableProperty() is null");

        } else {
            long calendarId;

            CalendarEntity savedEvent = eventStore.findEventByName(event.path);
            if (savedEvent == null) {
                calendarId = eventStore.insertEventIdOnly(event);

            } else {
                calendarId = savedEvent.rowId;
                event.cTag = savedEvent.cTag;
                event.visible = savedEvent.visible;
            }

            // The calendar id is assigned before the lookup so that both update and insert store
            // the settings under the right calendar.
            timetable.calendarId = calendarId;
            TimetableSettings savedTimetable = timetableStore.findByCalendarId(calendarId);
            if (savedTimetable != null) {
                timetableStore.update(timetable);
            } else {
                timetableStore.insert(timetable);
            }

            if (!eventSync.syncLocalEvents(calendarId, event.calendarKind, event.path, FETCH_BATCH_SIZE)) {
                CalendarLog.error(TAG, "Timetable update is failed");

            } else {
                event.rowId = calendarId;
                event.cTag = ctag;
                eventStore.updateEventRaw(event);

                result = true;
            }
        }

        return result;
    }

    /**
     * Here collection is the entry from the list and calendar is the detail from the response. The
     * row is written only once, after the item sync succeeds; a new row keeps its id-only insert
     * if that sync fails.
     */
    private boolean syncEvent(CalendarEntity collection, CalendarEntity calendar, String ctag) throws ApiException {
        boolean result;
        CalendarEntity savedEvent = eventStore.findEvent(calendar.path, calendar.accountIdValue);
        long calendarId;

        if (savedEvent == null) {
            if (!calendarProperty.isPartialUpdate()) {
                // This yields a random color from 1 to 35: a value in [0,1) times 35, truncated,
                // plus 1.
                calendar.color = (int) (Math.random() * 35) + 1;
            }

            calendarId = eventStore.insertEventIdOnly(calendar);

        } else {
            calendarId = savedEvent.rowId;
            calendar.cTag = savedEvent.cTag;
            calendar.visible = savedEvent.visible;

            if (!calendarProperty.isPartialUpdate()) {
                calendar.color = savedEvent.color;
                calendar.actionType = savedEvent.actionType;
                calendar.scheduleNotiTime = savedEvent.scheduleNotiTime;
                calendar.anniversaryNotiTime = savedEvent.anniversaryNotiTime;
            }
        }

        if (!calendarProperty.isPartialUpdate()) {
            calendar.grade = collection.grade;
            calendar.open = collection.open;
        }

        if (calendarProperty.isNameSyncEnabled()) {
            calendar.name = collection.name;
        }

        // fall back to default alarm times when the stored ones are not recognised
        if (!calendarProperty.isPartialUpdate()) {
            // This check runs after the saved notification times have been copied, so an
            // unrecognised stored value is replaced and then saved with the update after a
            // successful sync. A value that findByMillis cannot match at all, or matches as
            // UNKNOWN, becomes BEFORE_10M.
            if (TimedAlarm.findByMillis(calendar.scheduleNotiTime) == null
                    || TimedAlarm.findByMillis(calendar.scheduleNotiTime) == CustomAlarmTime.UNKNOWN) {
                calendar.scheduleNotiTime = TimedAlarm.BEFORE_10M.getValue();
            }

            if (AllDayAlarmTrigger.fromDuration(calendar.anniversaryNotiTime) == CustomAlarmTime.UNKNOWN) {
                calendar.anniversaryNotiTime = AllDayAlarmTrigger.MIDDAY_BEFORE_DAY.getValue();
            }
        }

        if (!eventSync.syncLocalEvents(calendarId, calendar.calendarKind, calendar.path, FETCH_BATCH_SIZE)) {
            CalendarLog.error(TAG, "eventSyncBO.updateEvent() is failed");
            result = false;

        } else {
            calendar.rowId = calendarId;
            calendar.cTag = ctag;
            eventStore.updateEventRaw(calendar);

            result = true;
        }
        return result;
    }

    private boolean syncTodoGroup(CalDavResponse response, CalendarEntity event, String ctag) {
        boolean result = false;

        long todoCalendarId;
        TodoCalendar todoGroup = todoCalendarManager.getTodoByPath(event.path);

        boolean isEventInsert = true;
        if (todoGroup == null) {
            todoGroup = new TodoCalendar();
        } else {
            isEventInsert = false;
        }

        todoGroup.color = event.color;
        todoGroup.name = event.name;
        todoGroup.path = event.path;
        todoGroup.type = CalendarKind.NEWTODO;
        todoGroup.domainName = event.domainName;
        todoGroup.domainId = event.domainId;

        todoGroup.gradeCode = event.grade;
        todoGroup.actionType = event.actionType;
        todoGroup.openYn = event.open;
        todoGroup.openUrl = event.openUrl;
        todoGroup.ownerId = event.ownerId;
        todoGroup.shareYn = event.shared;

        todoGroup.syncToken = event.accountName;

        if (isEventInsert) {
            todoCalendarId = todoCalendarManager.insertTodoBase(todoGroup);

        } else {
            // An existing calendar reuses the id of the loaded row; a new one takes the id
            // returned by insertTodoBase.
            todoCalendarId = todoGroup.todoCalendarId;

            todoCalendarManager.updateTodo(todoGroup);
        }

        List<TodoGroup> todoCalendarList = response.getTaskGroups();
        if (todoCalendarList == null) {
            CalendarLog.error(TAG, "response.getTodoGroupProperty() is null");

        } else if (!processTodoGroupList(todoCalendarList, todoCalendarId)) {
            CalendarLog.error(TAG, "response.processTodoGroupList() is false");

        } else {
            try {
                todoSync.syncTodoPage(todoCalendarId, event.path, FETCH_BATCH_SIZE);

            } catch (Exception e) {
                CalendarLog.error(TAG, "response.updateAllTodoEvents() is false");
                return result;
            }

            // The id is set again so that the final updateTodo also reaches a calendar that was
            // just inserted.
            todoGroup.todoCalendarId = todoCalendarId;
            todoGroup.ctag = ctag;

            todoCalendarManager.updateTodo(todoGroup);

            result = true;
        }

        return result;
    }

    /**
     * Null entries are logged at info level and skipped, and later entries are still processed.
     * Per-calendar failures and exceptions are only logged, and the method returns true.
     */
    @Override
    public boolean syncCalendars(List<CalendarEntity> collectionList) {
        int calendarEventCnt = 0;

        int calendarUpdateListCnt = collectionList.size();
        while (calendarEventCnt < calendarUpdateListCnt) {
            CalendarEntity calendarList = collectionList.get(calendarEventCnt);
            if (calendarList == null) {
                CalendarLog.info(TAG, "calendarUpdateList.get() is null");
            } else {
                CalDavResponse response = null;
                try {
                    response = calendarProperty.getCalendarProperty(calendarList);

                } catch (Exception e) {
                    String msg = "";
                    msg = response == null ? msg : response.toString();
                    CalendarLog.errorWithException(TAG, "CalendarProperty response error" + "\n" + msg, e);
                }

                if (response != null) {
                    CalendarEntity calendar = response.getCalendarDetail();
                    calendar.accountIdValue = (int) calendarProperty.getAccountId();
                    String ctag = calendar.cTag;
                    // The ctag is cleared so it is written only by the sync path after its items
                    // succeed.
                    calendar.cTag = "";

                    boolean res = false;
                    try {
                        if (isNewTodo(calendar)) {
                            res = syncTodoGroup(response, calendar, ctag);

                        } else if (isTimetable(calendar)) {
                            res = syncTimetable(response, calendar, ctag);

                        } else {
                            res = syncEvent(calendarList, calendar, ctag);
                        }

                        if (!res) {
                            CalendarLog.error(TAG, "execute FullSync is failed");
                        }

                    } catch (Exception e) {
                        CalendarLog.errorWithException(TAG, "execute FullSync throw exception", e);
                    }
                }
            }

            calendarEventCnt++;
        }

        return true;
    }
}

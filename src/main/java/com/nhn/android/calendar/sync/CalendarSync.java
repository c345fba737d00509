package com.nhn.android.calendar.sync;

import android.support.annotation.Nullable;

import com.nhn.android.calendar.sync2.SyncScope;
import com.nhn.android.calendar.sync2.caldav.data.exception.ApiException;
import com.nhn.android.calendar.caldav.response.CalDavResponse;
import com.nhn.android.calendar.dao.TimetableRepository;
import com.nhn.android.calendar.event.CalendarKind;
import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.calendar.model.MemberGrade;
import com.nhn.android.calendar.model.TimetableSettings;
import com.nhn.android.calendar.model.TodoCalendar;
import com.nhn.android.calendar.model.TodoGroup;
import com.nhn.android.calendar.util.CalendarLog;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CalendarSync extends AbstractSync {

    private static final String TAG = CalendarLog.getTag(CalendarSync.class);

    /**
     * Returns false when the response has no timetable info or the remote event sync fails. The
     * calendar row is found by path and account id, and the timetable settings are upserted under
     * that row id. If the item sync fails for a row that was just inserted, the row is deleted
     * with SyncScope.NONE, so no half-created timetable calendar is left behind.
     */
    private boolean syncTimetable(CalendarEntity event, CalDavResponse response, String ctag) throws ApiException {
        boolean result = false;

        TimetableSettings timetable = response.getTimetableInfo();

        if (timetable == null) {
            CalendarLog.error(TAG, "response.GetTimetableProperty() is null");

        } else {
            boolean isEventInsert = true;
            TimetableRepository timetableDao = new TimetableRepository();

            CalendarEntity savedEvent = eventStore.findEvent(event.path, event.accountIdValue);
            if (savedEvent == null) {
                event.rowId = eventStore.insertEventIdOnly(event);

            } else {
                event.rowId = savedEvent.rowId;
                // The stored ctag is kept here, so the update below does not mark the calendar as
                // current before its events have synced.
                event.cTag = savedEvent.cTag;
                event.visible = savedEvent.visible;

                isEventInsert = false;

                eventStore.updateEventRaw(event);
            }

            // The settings are linked to the calendar row before the lookup so that both update
            // and insert carry the right calendarId.
            timetable.calendarId = event.rowId;
            TimetableSettings savedTimetable = timetableDao.findByCalendarId(event.rowId);
            if (savedTimetable != null) {
                timetableDao.update(timetable);
            } else {
                timetableDao.insert(timetable);
            }

            if (!eventSync.syncRemoteEvents(event.rowId, event.calendarKind, event.path, FETCH_BATCH_SIZE)) {
                if (isEventInsert) {
                    eventStore.deleteEventWithMode(event.rowId, SyncScope.NONE);
                }

                CalendarLog.error(TAG, "eventSyncBO.processEventsOfCalendar is false");

            } else {
                event.cTag = ctag;
                eventStore.updateEventRaw(event);
                result = true;

            }
        }
        return result;
    }

    /**
     * Here calendarList is the calendar detail from the response, and event is the entry from the
     * collection list; grade, open and name are taken from event. An existing row is updated once
     * with its stored ctag, then updated again with the new ctag only after syncRemoteEvents
     * succeeds.
     */
    private boolean syncEvent(CalendarEntity calendarList, String ctag, boolean eventInsert, CalendarEntity event) throws ApiException {
        boolean result = false;

        CalendarEntity savedEvent = eventStore.findEvent(
                calendarList.path, calendarList.accountIdValue);
        // a subscription to a calendar that is no longer public is removed locally
        boolean isInvalidSubscriber = calendarList.grade == MemberGrade.SUBSCRIBER && !calendarList.open;

        if (savedEvent == null) {
            if (!isInvalidSubscriber) {
                if (!calendarProperty.isPartialUpdate()) {
                    // Math.random() lies in [0,1), so times 35 and truncated it gives 0..34, and
                    // adding 1 gives a color from 1 to 35; for example, 0.999 becomes 34.96, then
                    // 34, then 35.
                    calendarList.color = (int) (Math.random() * 35) + 1;
                }

                calendarList.rowId = eventStore.insertEventIdOnly(calendarList);
            }
        } else {
            if (isInvalidSubscriber) {
                eventStore.deleteEventByObject(savedEvent);
            } else {
                calendarList.rowId = savedEvent.rowId;
                calendarList.cTag = savedEvent.cTag;
                calendarList.visible = savedEvent.visible;

                // On a non-partial update, the locally chosen color, action type and notification
                // times from the saved row override the server values.
                if (!calendarProperty.isPartialUpdate()) {
                    calendarList.color = savedEvent.color;
                    calendarList.actionType = savedEvent.actionType;
                    calendarList.scheduleNotiTime = savedEvent.scheduleNotiTime;
                    calendarList.anniversaryNotiTime = savedEvent.anniversaryNotiTime;
                }

                // This write happens before grade, open and name are copied from event below, so
                // those fields reach the database only through the update after a successful event
                // sync.
                eventStore.updateEventRaw(calendarList);

            }
        }

        if (!calendarProperty.isPartialUpdate()) {
            calendarList.grade = event.grade;
            calendarList.open = event.open;
        }

        if (calendarProperty.isNameSyncEnabled()) {
            calendarList.name = event.name;

        }

        // An invalid subscription is either deleted or never inserted, so its items are not synced
        // and the call still counts as a success.
        if (!isInvalidSubscriber) {
            if (!eventSync.syncRemoteEvents(calendarList.rowId, calendarList.calendarKind, calendarList.path,
                    FETCH_BATCH_SIZE)) {
                if (eventInsert) {
                    eventStore.deleteEventWithMode(calendarList.rowId, SyncScope.NONE);
                }
                CalendarLog.error(TAG, "eventSyncBO.processEventsOfCalendar is false");

            } else {
                calendarList.cTag = ctag;
                eventStore.updateEventRaw(calendarList);
                result = true;
            }
        } else {
            result = true;

        }
        return result;
    }

    @Nullable
    private boolean syncTodoGroup(CalendarEntity event, CalDavResponse response, String ctag) {
        boolean result = true;

        boolean isEventInsert = true;
        TodoCalendar calendar = todoCalendarManager.getTodoByPath(event.path);
        if (calendar == null) {
            calendar = new TodoCalendar();
        } else {
            isEventInsert = false;

            if (StringUtils.equals(calendar.ctag, ctag)) {
                return result;
            }
        }

        calendar.color = event.color;
        calendar.name = event.name;
        calendar.path = event.path;
        calendar.type = CalendarKind.NEWTODO;
        calendar.domainName = event.domainName;
        calendar.domainId = event.domainId;

        calendar.gradeCode = event.grade;
        calendar.actionType = event.actionType;
        calendar.openYn = event.open;
        calendar.openUrl = event.openUrl;
        calendar.ownerId = event.ownerId;
        calendar.shareYn = event.shared;
        calendar.syncToken = event.accountName;

        long todoCalendarId;
        if (isEventInsert) {
            todoCalendarId = todoCalendarManager.insertTodoBase(calendar);
        } else {
            todoCalendarManager.updateTodo(calendar);
            todoCalendarId = calendar.todoCalendarId;
        }

        List<TodoGroup> todoGroupList = response.getTaskGroups();
        // A missing group list returns false, but the calendar row written above stays in place
        // with its old ctag.
        if (todoGroupList == null) {
            CalendarLog.error(TAG, "response.getTodoGroupProperty() is empty");
            result = false;

        } else {
            processTodoGroupList(todoGroupList, todoCalendarId);
            try {
                todoSync.syncTodoPage(todoCalendarId, event.path, FETCH_BATCH_SIZE);

            } catch (Exception e) {
                CalendarLog.error(TAG, "todoSyncBO.updateAllTodoEvents is false");
                return false;
            }

            // Writing the id back lets the final updateTodo reach a row that was inserted above,
            // since insertTodoBase only returned the id.
            calendar.todoCalendarId = todoCalendarId;
            calendar.ctag = ctag;

            todoCalendarManager.updateTodo(calendar);
        }

        return result;
    }


    /**
     * Walks the list by index. A null entry stops the loop with break, so the entries after it are
     * not synced. An exception or a false result for one calendar is only logged, and the method
     * always returns true.
     */
    @Override
    public boolean syncCalendars(List<CalendarEntity> collectionList) {
        int calendarEventCnt = 0;

        int calendarUpdateListCnt = collectionList.size();
        while (calendarEventCnt < calendarUpdateListCnt) {
            CalendarEntity calendarList = collectionList.get(calendarEventCnt);
            if (calendarList == null) {
                CalendarLog.error(TAG, "calendarUpdateList.get is empty");
                break;
            }

            boolean eventInsert = false;
            CalDavResponse response = null;

            try {
                response = calendarProperty.getCalendarProperty(calendarList);

            } catch (Exception e) {
                String msg = "";
                msg = response == null ? msg : response.toString();
                CalendarLog.errorWithException(TAG, "CalendarProperty response error" + "\n" + msg, e);
            }

            if (response != null) {
                CalendarEntity event = response.getCalendarDetail();
                // The saved rows are looked up by path together with this account id, cast to int.
                event.accountIdValue = (int) calendarProperty.getAccountId();
                // The server ctag is held aside and cleared on the entity, so that writes made
                // before the item sync do not record it; each path sets it only after success.
                String ctag = event.cTag;
                event.cTag = "";

                boolean res = false;
                try {
                    if (isNewTodo(event)) {
                        res = syncTodoGroup(event, response, ctag);

                    } else if (isTimetable(event)) {
                        res = syncTimetable(event, response, ctag);

                    } else {
                        res = syncEvent(event, ctag, eventInsert, calendarList);
                    }

                    if (!res) {
                        CalendarLog.error(TAG, "execute CollectionSync is failed");
                    }

                } catch (Exception e) {
                    CalendarLog.errorWithException(TAG, "execute CollectionSync throw exception", e);
                }
            }

            calendarEventCnt++;
        }

        return true;
    }

}

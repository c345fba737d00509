package com.nhn.android.calendar.ac.changelog;

import android.text.TextUtils;

import com.nhn.android.calendar.dao.EventChangeDao;
import com.nhn.android.calendar.dao.EventDao;
import com.nhn.android.calendar.dao.RepeatExceptionDao;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.model.RecurrenceException;
import com.nhn.android.calendar.model.ScheduleEntity;
import com.nhn.android.calendar.model.ScheduleException;
import com.nhn.android.calendar.event.RepeatType;
import com.nhn.android.calendar.event.SyncAction;

/**
 * 이벤트에 대한 변경 로깅, 이벤트, 반복이벤트 모두 잡힌다.
 */
public class EventChangeLogger implements ChangeLogger {

    /**
     * event 변경사항 DB 보유.
     */
    EventChangeDao eventStore = new EventChangeDao();

    /**
     * 반복 이벤트 DB 보유.
     */
    RepeatExceptionDao eventLinkStore = new RepeatExceptionDao();

    /**
     * 반복 이벤트 하위 이벤트 DB 보유.
     */
    EventDao eventRecordStore = new EventDao();

    /**
     * 생성자.
     */
    public EventChangeLogger() {
    }

    /**
     * action 동작.
     *
     * @param before object
     * @param after  object
     * @param action action type
     * @return 성공 실패 여부
     */
    private synchronized boolean saveEventChange(ScheduleEntity before, ScheduleEntity after, SyncAction action) {

        boolean result = true;

        // The lookup uses both the event id and the calendar id, so moving an event to another
        // calendar creates a separate record.
        ScheduleException record = eventStore.getByScheduleAndCalendar(after.localId, after.calendarId);

        if (record == null) {

            record = new ScheduleException();

            // 이전 캘린더 id 설정.
            if (before != null) {
                record.beforeCalendarId = before.calendarId;
            } else {
                // -1 means there is no earlier calendar; MergedChangeProcessor skips records whose
                // beforeCalendarId is -1.
                record.beforeCalendarId = -1;
            }

            // 현재 이벤트 id 설정.
            record.localCalendarId = after.calendarId;
            record.localScheduleId = after.localId;

            record.serverCalendarId = after.schedulePath;

            record.changeStatus = action;

            record.registerDatetime = new CalendarDate().getTime();
            record.modifyDatetime = record.registerDatetime;

            // 이벤트 스토어에 넣기.
            eventStore.insert(record);
        } else {

            // 변경 사항 업데이트.
            record.changeStatus = action;
            // Only the status and the time change on an existing record; beforeCalendarId and the
            // path keep their first values.
            record.modifyDatetime = new CalendarDate().getTime();

            eventStore.update(record);
        }

        return result;
    }

    /**
     * 반복 이벤트의 경우 하위 이벤트로부터 부모 이벤트 객체를 구합니다.
     *
     * @param eventId child event id
     * @return ScheduleEntity
     */
    public ScheduleEntity findParentSchedule(long eventId) {
        // Returns null when the event has no recurrence link or its parent row is missing.
        ScheduleEntity findScheduleEntity = null;

        // 하위 예약의 부모 이벤트를 검색.
        // 알려지지 않는 event id 의 경우 null 리턴임.

        RecurrenceException eventLink = eventLinkStore.findByEventId(eventId);

        if (eventLink != null) {

            long parentEventId = eventLink.parentEventId;

            ScheduleEntity parentScheduleEntity = eventRecordStore.findById(parentEventId);
            if (parentScheduleEntity != null) {
                findScheduleEntity = parentScheduleEntity;
            }
        }

        return findScheduleEntity;
    }

    /**
     * 변경사항 삭제.
     *
     * @param calendarId calendar id
     * @param eventId    event id
     * @return 성공 실패 여부
     */
    public boolean deleteEvent(long calendarId, long eventId) {

        // 삭제하고자 하는 일정의 아이디를 조건 필터로 변경사항 삭제.
        eventStore.deleteByScheduleAndCalendar(eventId, calendarId);

        return true;
    }

    /**
     * 변경사항 삭제, 대상이 변경되지 않은 경우에.
     *
     * @param calendarId     calendar id
     * @param eventId        event id
     * @param changeDatetime 변경시각
     * @return 성공 실패 여부
     */
    public synchronized boolean deleteEventIfUnchanged(long calendarId, long eventId, CalendarDate changeDatetime) {

        // 스토어에서 변경사항 조회.
        ScheduleException record = eventStore.getByScheduleAndCalendar(eventId, calendarId);
        if (record != null) {

            // 변경사항이 없으면 삭제.
            if (record.modifyDatetime == changeDatetime.getTime()) {
                deleteEvent(calendarId, eventId);
            }

        }

        return true;
    }

    @Override
    public boolean deleteChange(long calendarId, boolean isNhnEvent) {
        // Calendar-level deletes are not handled by this logger; it always returns false.
        return false;
    }

    @Override
    public boolean deleteChangeIfUnchanged(long calendarId, boolean isNhnEvent, CalendarDate changeDatetime) {
        return false;
    }

    @Override
    public boolean addChange(Object target) {

        EventBundle eventBundle = (EventBundle) target;

        ScheduleEntity schedule = eventBundle.getSchedule();

        return saveEventChange(null, schedule, SyncAction.CREATE);
    }

    @Override
    public boolean updateChange(Object before, Object after) {

        EventBundle bundleBefore = (EventBundle) before;
        EventBundle bundleAfter = (EventBundle) after;

        ScheduleEntity scheduleAfter = bundleAfter.getSchedule();

        // 이전 이벤트가 없는 경우.
        if (bundleBefore == null) {
            // A missing before bundle means there is no earlier calendar id, so the record stores
            // -1.
            return saveEventChange(null, scheduleAfter, SyncAction.MOIDFY);
        } else {

            // 정상적인 케이스.
            ScheduleEntity scheduleBefore = bundleBefore.getSchedule();
            return saveEventChange(scheduleBefore, scheduleAfter, SyncAction.MOIDFY);
        }
    }

    @Override
    public boolean removeChange(Object target) {

        boolean result = true;

        EventBundle bundle = (EventBundle) target;

        ScheduleEntity schedule = bundle.getSchedule();

        SyncAction action;

        // Removing one occurrence of a repeating event is recorded as a MODIFY on its parent,
        // because the parent's data changes.
        if (RepeatType.EXCEPT == schedule.repeatCompositionType) {
            // 예외 일정의 경우
            // 1. 부모 일정을 가져 옵니다.
            // 2. 부모 일정에 대해 수정 동작을 기록합니다.
            action = SyncAction.MOIDFY;

            // 부모 schedule 가져옴
            schedule = findParentSchedule(schedule.localId);

            // 부모 일정 발견 실패.
            if (schedule == null) {
                // No record is written when the parent cannot be found.
                result = false;
                return result;
            }

        } else {
            // 그외의 일정들
            //
            // 1. 반복 일정 부모
            // - 해당 반복 일정 이슈를 삭제합니다.

            // 2. 단일 일정
            // - 해당 일정 이슈 삭제

            action = SyncAction.REMOVE;

            // 서버 경로가 없으면 변경사항만 삭제.
            if (true == TextUtils.isEmpty(schedule.schedulePath)) {

                result = deleteEvent(schedule.calendarId, schedule.localId);
                return result;
            }
        }

        result = saveEventChange(null, schedule, action);

        return result;
    }
}

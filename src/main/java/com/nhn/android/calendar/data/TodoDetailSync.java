package com.nhn.android.calendar.data;

import android.util.Log;

import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.sync2.caldav.CalendarSettings;
import com.nhn.android.calendar.sync2.caldav.data.exception.ApiException;
import com.nhn.android.calendar.caldav.response.CalDavResponse;
import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.dao.LocalAlarmDao;
import com.nhn.android.calendar.dao.TodoNotiDao;
import com.nhn.android.calendar.dao.TodoRepetitionDao;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.model.SyncRecord;
import com.nhn.android.calendar.model.Todo;
import com.nhn.android.calendar.model.TodoAlarm;
import com.nhn.android.calendar.model.TodoRepeat;
import com.nhn.android.calendar.event.AlarmType;
import com.nhn.android.calendar.event.Importance;
import com.nhn.android.calendar.event.RepeatType;
import com.nhn.android.calendar.event.RepeatFrequency;
import com.nhn.android.calendar.event.TodoCompleteState;
import com.nhn.android.calendar.notification.type.ActionType;
import com.nhn.android.calendar.notification.type.NotificationType;
import com.nhn.android.calendar.util.CalendarLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import net.fortuna.ical4j.model.Component;
import net.fortuna.ical4j.model.ComponentList;
import net.fortuna.ical4j.model.Date;
import net.fortuna.ical4j.model.Parameter;
import net.fortuna.ical4j.model.Property;
import net.fortuna.ical4j.model.Recur;
import net.fortuna.ical4j.model.component.VAlarm;
import net.fortuna.ical4j.model.component.VTimeZone;
import net.fortuna.ical4j.model.component.VToDo;
import net.fortuna.ical4j.model.Calendar;
import net.fortuna.ical4j.model.parameter.Value;
import net.fortuna.ical4j.model.property.Created;
import net.fortuna.ical4j.model.property.Description;
import net.fortuna.ical4j.model.property.Due;
import net.fortuna.ical4j.model.property.LastModified;
import net.fortuna.ical4j.model.property.Organizer;
import net.fortuna.ical4j.model.property.Priority;
import net.fortuna.ical4j.model.property.RRule;
import net.fortuna.ical4j.model.property.Status;
import net.fortuna.ical4j.model.property.Summary;
import net.fortuna.ical4j.model.property.Trigger;
import net.fortuna.ical4j.model.property.Url;
import net.fortuna.ical4j.util.Strings;

import org.apache.commons.lang3.StringUtils;

public class TodoDetailSync {

    private static final String TAG = CalendarLog.getTag(TodoDetailSync.class);

    /**
     * Lazily created singleton with no locking, so getInstance is only safe from one thread at a
     * time.
     */
    private static TodoDetailSync instance = null;

    private static final Integer KEY_DONE = 1;

    private static final Integer KEY_MODIFY = 2;

    /**
     * Despite its type name, this DAO stores SyncRecords here. postTodoEvent writes through it
     * with replace.
     */
    private LocalAlarmDao localAlarmDao = new LocalAlarmDao();

    private TodoManager todoDao = new TodoManager();

    private TodoNotiDao alarmDao = new TodoNotiDao();

    private TodoItemManager todoItemManager = new TodoItemManager();

    private TodoRepetitionDao repeatDao = new TodoRepetitionDao();

    private LocalSyncApplier localSyncApplier = new LocalSyncApplier();

    /**
     * Filled by recordChangedTodo while syncTodoDetails runs and cleared at its end. Because the
     * instance is a singleton, entries stay in the map between those two points.
     */
    private TreeMap<Integer, Long> changedTodoIds = new TreeMap<>();

    private TodoDetailSync() {
    }

    public static TodoDetailSync getInstance() {
        if (instance == null) {
            instance = new TodoDetailSync();
        }

        return instance;
    }

    /**
     * The first argument is passed to the settings request unchanged; an ApiException from the
     * request reaches the caller.
     */
    private List<CalDavResponse> fetchTodoResponses(final String serverPath, final List<String> todoPathList) throws ApiException {
        return CalendarSettings.getInstance().requestTodoDetailList(serverPath, todoPathList);
    }

    private void postTodoEvent(final long todoId, final NotificationType type, final ActionType action) {
        SyncRecord syncRecord = new SyncRecord(todoId, type.getCode(), action.getCode());
        localAlarmDao.replace(syncRecord);
    }

    private void recordChangedTodo(final Todo todo) {

        final String myUserId = AuthManager.getAuth().getUserId();

        if (StringUtils.isEmpty(todo.modifyUserId) || StringUtils.equals(todo.modifyUserId, myUserId)) {
            // 변경자 정보가 없거나 변경자가 나인 데이터는 패스
            return;
        }

        if (StringUtils.equals(todo.masterUserId, myUserId) && todo.completeType == TodoCompleteState.DONE) {
            // 업무 완료 의뢰
            changedTodoIds.put(KEY_DONE, todo.todoId);
        } else if (StringUtils.equals(todo.assigneeUserId, myUserId)) {
            // 업무 내용 수정
            changedTodoIds.put(KEY_MODIFY, todo.todoId);
        }
    }

    /**
     * Called only when changedTodoIds is non-empty, so get(key) cannot return null; DONE wins over
     * MODIFY when both are present.
     */
    private void showTodoNotification() {

        final int key = changedTodoIds.containsKey(KEY_DONE) ? KEY_DONE : KEY_MODIFY;

        final NotificationType notificationType = key == KEY_DONE ? NotificationType.TODO_WORKS_DONE : NotificationType.TODO_WORKS_MODIFY;

        final long todoId = changedTodoIds.get(key);

        Log.e("todosyn ", "today : Datetime.getToday()" + CalendarDate.now());

        CalendarDate now = CalendarDate.now();
        // The popup is scheduled one minute from now and stored in GMT, matching the GMT
        // scheduleTime written by parseAlarms.
        CalendarDate alarmScheduleDate =now.plusMinutes(1).setTimeZone(TimeZoneManager.GMT_ZONE);

        alarmScheduleDate.setTimeZone(TimeZoneManager.getInstance().getTimeZone());

        TodoAlarm todoAlarm = new TodoAlarm();
        todoAlarm.todoId = todoId;
        todoAlarm.scheduleTime = alarmScheduleDate.setTimeZone(TimeZoneManager.GMT_ZONE).toString();
        todoAlarm.actionType = AlarmType.POPUP;

        // The popup row is stored first, then a sync record with the chosen notification type and
        // ADD.
        alarmDao.insert(todoAlarm);

        postTodoEvent(todoId, notificationType, ActionType.ADD);
    }

    long saveTodo(final long todoCalendarId, final CalDavResponse todoResponse, final VToDo todo, final String timezoneId, long todoId) throws ApiException {

        Todo todoVo = parseTodo(todo, timezoneId);

        if (todoVo == null) {
            return -1;
        }

        todoVo.todoCalendarId = todoCalendarId;
        todoVo.todoPath = todoResponse.getHref();
        todoVo.eTag = todoResponse.getCalendarData();

        if (-1 != todoId) {
            todoVo.todoId = todoId;
            this.todoDao.updateTodo(todoVo);
        } else {
            todoId = this.todoDao.insertTodo(todoVo);
        }

        recordChangedTodo(todoVo); // 할일을 공유받아 수정한 이력 기록

        // 반복 정보가 있는 경우 반복 정보 저장
        TodoRepeat repeatPolicy = parseRepeat(todo);
        if (repeatPolicy != null) {
            repeatPolicy.eventId = todoId;
            if (repeatDao.getRepetitionByTodoId(todoId) == null) {
                repeatDao.insert(repeatPolicy);
            } else {
                repeatDao.updateRepetition(repeatPolicy);
            }
        }

        // 알림 정보 동기화
        ComponentList alarms = todo.getAlarms();
        syncAlarms(todoId, alarms);

        if (true == todoItemManager.hasTitle(todoCalendarId)) {
            localSyncApplier.syncCalendarItems(todoId, todoVo.todoPath);
        }

        return todoId;
    }

    public Todo parseTodo(final VToDo todo, final String timezoneId) {

        Todo todoVo = null;
        try {
            todoVo = new Todo();

            // 업무 그룹
            Property taskGroupIdProperty = todo.getProperty("X-NAVER-TASK-GROUP-ID");
            if (taskGroupIdProperty != null) {
                // A group id that is not a number throws NumberFormatException, which ends parsing
                // like any other error.
                final String taskGroupId = taskGroupIdProperty.getValue().toString();
                if (taskGroupId.length() != 0) {
                    todoVo.todoGroupServerId = Integer.valueOf(taskGroupId);
                }
            }

            // 업무 고유 아이디
            Property uidProperty = todo.getUid();
            if (uidProperty != null) {
                todoVo.serverId = uidProperty.getValue();
            }

            // 업무 내용
            Summary todoSummary = todo.getSummary();
            // Summary is read without a null check, so a VTODO without SUMMARY ends parsing here
            // and leaves later fields unset.
            final String contentValue = todoSummary.getValue();
            // An empty SUMMARY leaves content unset instead of storing an empty string.
            if (contentValue.length() != 0) {
                todoVo.content = contentValue;
            }

            // 업무 마감 일시
            Due dueProp = todo.getDue();
            if (dueProp != null) {

                Parameter dueParam = dueProp.getParameter(Parameter.VALUE);
                if (dueParam != null) {
                    // Only date-only DUE values (VALUE=DATE) are kept; a DUE with a time is
                    // dropped.
                    if (true == Value.DATE.equals(dueParam)) {
                        // For a date-only value, ical4j formats the Date as yyyyMMdd, for example
                        // 20261214.
                        todoVo.endDatetime = dueProp.getDate().toString();
                    }
                }
            }

            // 업무 완료여부
            Status statusValue = todo.getStatus();
            if (statusValue != null) {
                // Statuses are compared by reference with ical4j's constant instances, so an equal
                // but separate Status object maps to nothing. CANCELLED is parsed to the VEVENT
                // constant, so it is compared by value.
                if (Status.VTODO_NEEDS_ACTION == statusValue) {
                    todoVo.completeType = TodoCompleteState.TODO;
                } else if (Status.VTODO_IN_PROCESS == statusValue) {
                    todoVo.completeType = TodoCompleteState.DOING;
                } else if (Status.VTODO_COMPLETED == statusValue) {
                    todoVo.completeType = TodoCompleteState.DONE;
                } else if (Status.VTODO_CANCELLED.equals(statusValue)) {
                    todoVo.completeType = TodoCompleteState.CANCEL;
                }
            }

            // 업무 중요도
            Priority priorityValue = todo.getPriority();
            if (priorityValue != null) {
                if (Priority.UNDEFINED == priorityValue) {
                    todoVo.importantType = Importance.NORMAL;
                } else if (Priority.LOW == priorityValue) {
                    // LOW and MEDIUM both map to IMPORTANT.
                    todoVo.importantType = Importance.IMPORTANT;
                } else if (Priority.MEDIUM == priorityValue) {
                    todoVo.importantType = Importance.IMPORTANT;
                } else if (Priority.HIGH == priorityValue) {
                    todoVo.importantType = Importance.VERY_IMPORTANT;
                }
            }

            Property repeatProperty = todo.getProperty(Property.RRULE);
            if (repeatProperty != null) {
                // Only the presence of an RRULE is checked here; its contents are read below and
                // in parseRepeat.
                todoVo.repeatCompositionType = RepeatType.REPEAT;
            }

            // 반복 일정의 경우 종료일 파싱
            repeatProperty = todo.getProperty(Property.RRULE);
            if (repeatProperty != null) {
                // The rule is rebuilt from its text; a malformed RRULE throws a parse error that
                // ends parsing here.
                RRule rule = new RRule(repeatProperty.getValue());
                if (rule != null) {
                    Recur recur = rule.getRecur();
                    if (recur != null) {

                        final Date repeatEndDate = recur.getUntil();

                        if (repeatEndDate != null) {
                            // UNTIL is moved to the end of that day in GMT, so the final day is
                            // still included.
                            todoVo.repeatEndYmd = new CalendarDate(repeatEndDate.getTime(), TimeZoneManager.GMT_ZONE).setEndOfDay().toString();
                        } else {
                            // 없을 경우에는 9999-12-31로 셋팅
                            todoVo.repeatEndYmd = new CalendarDate("9999-12-31 23:59:59", TimeZoneManager.getInstance().getTimeZone()).toString();
                        }
                    }
                }
            }

            // 일정에 첨부된 url
            Url urlProperty = todo.getUrl();
            if (urlProperty != null) {
                Parameter titleParam = null;
                todoVo.scrapLink = urlProperty.getValue().toString();
                titleParam = urlProperty.getParameter("X-NAVER-TITLE");
                if (titleParam != null) {
                    todoVo.scrapTitle = titleParam.getValue();
                }
            }

            // 생성일
            Created createdProp = todo.getCreated();
            if (createdProp != null) {
                CalendarDate calDate = new CalendarDate(new java.sql.Timestamp(createdProp.getDateTime().getTime()));
                todoVo.registerDatetime = calDate.toString();
            }

            // 변경일
            LastModified lastModifiedProp = todo.getLastModified();
            if (lastModifiedProp != null) {
                CalendarDate calDate = new CalendarDate(new java.sql.Timestamp(lastModifiedProp.getDateTime().getTime()));
                // LAST-MODIFIED overwrites the registerDatetime set from CREATED just above;
                // createDate below keeps the creation time.
                todoVo.registerDatetime = calDate.toString();
                todoVo.lastSyncDatetime = calDate.toString();
            }

            // 최종 변경자 이름
            Property modifierProp = todo.getProperty("X-NAVER-LAST-MODIFIER");
            if (modifierProp != null) {
                Parameter nameParam = modifierProp.getParameter(Parameter.CN);
                if (nameParam != null) {
                    final String displayName = nameParam.getValue();
                    if (displayName != null && displayName.length() != 0) {
                        // CN values may arrive quoted, so quotes are removed before storing.
                        todoVo.modifyName = Strings.unquote(displayName);
                    }
                }

                // The modifier's user id is the property value itself and is set even when CN is
                // missing. recordChangedTodo compares it with the signed-in user.
                todoVo.modifyUserId = modifierProp.getValue();
            }

            // 업무 담당자
            Property principalIdProp = todo.getProperty("X-NAVER-PERSON-IN-CHARGE");
            if (principalIdProp != null) {
                Parameter displayNameProp = principalIdProp.getParameter(Parameter.CN);
                if (displayNameProp != null) {
                    final String displayName = displayNameProp.getValue();
                    if (displayName != null && displayName.length() != 0) {
                        todoVo.assigneeName = Strings.unquote(displayName);
                    }
                }

                // The assignee id likewise comes from the property value; recordChangedTodo
                // matches it against the signed-in user to detect edits.
                todoVo.assigneeUserId = principalIdProp.getValue();
            }

            // 업무 생성자
            Organizer organizerProp = (Organizer)todo.getProperty(Property.ORGANIZER);
            if (organizerProp != null) {
                Parameter userIdParam = organizerProp.getParameter("X-NAVER-USER-ID");
                if (userIdParam != null) {
                    // The creator's id comes from a parameter, not from the mailto address.
                    // recordChangedTodo uses it for the completion case.
                    todoVo.masterUserId = userIdParam.getValue();
                }

                Parameter masterNameParam = organizerProp.getParameter(Parameter.CN);
                if (masterNameParam != null) {
                    final String organizerName = masterNameParam.getValue();
                    if (organizerName != null && organizerName.length() != 0) {
                        todoVo.masterName = Strings.unquote(organizerName);
                    }
                }

                //업무 생성자 이메일
                if (organizerProp.getCalAddress() != null) {
                    // The scheme-specific part of a mailto: address is the bare email.
                    todoVo.masterEmail = organizerProp.getCalAddress().getSchemeSpecificPart();
                }
            }

            // 업무 세부 내용
            Description descriptionProp = todo.getDescription();
            if (descriptionProp != null) {
                todoVo.description = descriptionProp.getValue();
            }

            // 생성일
            Created createDateProp = (Created)todo.getProperty(Property.CREATED);
            if (createDateProp != null) {
                CalendarDate calDate = new CalendarDate(new java.sql.Timestamp(createDateProp.getDateTime().getTime()));
                todoVo.createDate = calDate.toString();
            }

        } catch (Exception e) {
            CalendarLog.errorWithException(TAG, "", e);
        }

        return todoVo;
    }

    /**
     * Returns null when there is no RRULE, no Recur, an empty frequency or a parse error.
     * Sub-daily frequencies give a repeat with no repeatType set.
     */
    public TodoRepeat parseRepeat(final VToDo todo) {

        Property repeatProperty = todo.getProperty(Property.RRULE);

        if (repeatProperty == null) {
            return null;
        }

        TodoRepeat repeatVo = null;

        try {
            RRule rule = new RRule(repeatProperty.getValue());

            Recur recur = rule.getRecur();
            if (recur == null) {
                return repeatVo;
            }

            final String frequency = recur.getFrequency();
            if (frequency.length() == 0) {
                return repeatVo;
            }

            repeatVo = new TodoRepeat();

            if ("SECONDLY".equals(frequency) || "MINUTELY".equals(frequency) || "HOURLY".equals(frequency)) {
                // 1분, 1시간 등은 지원하지 않음
            } else if ("DAILY".equals(frequency)) {
                repeatVo.repeatType = RepeatFrequency.DAILY;
            } else if ("WEEKLY".equals(frequency)) {
                repeatVo.repeatType = RepeatFrequency.WEEKLY;
            } else if ("MONTHLY".equals(frequency)) {
                repeatVo.repeatType = RepeatFrequency.MONTHLY;
            } else if ("YEARLY".equals(frequency)) {
                repeatVo.repeatType = RepeatFrequency.YEARLY;
            }

            // repeatEndDate가 있을 경우 unlimit 해지
            if (recur.getUntil() == null) {
                // Only UNTIL is checked; COUNT is not consulted when deciding whether the repeat
                // is unlimited.
                repeatVo.unlimitRepeat = true;
            } else {
                repeatVo.unlimitRepeat = false;
            }

            // The interval is copied as ical4j returns it.
            repeatVo.repeatCycle = recur.getInterval();
        } catch (Exception e) {
            CalendarLog.errorWithException(TAG, "", e);
        }

        return repeatVo;
    }

    /**
     * Alarms without a TRIGGER are skipped. Any ACTION other than EMAIL becomes a popup.
     */
    public ArrayList<TodoAlarm> parseAlarms(final Long todoId, final ComponentList alarms) {

        ArrayList<TodoAlarm> noties = new ArrayList<>();

        // ComponentList is iterated raw, so each element is cast to VAlarm.
        Iterator it = alarms.iterator();
        while (it.hasNext()) {

            VAlarm vAlarm = (VAlarm)it.next();
            if (vAlarm == null) {
                continue;
            }

            TodoAlarm todoNoti = new TodoAlarm();

            todoNoti.todoId = todoId;

            if (true == vAlarm.getAction().getValue().equals("EMAIL")) {
                todoNoti.actionType = AlarmType.MAIL;
            } else {
                todoNoti.actionType = AlarmType.POPUP;
            }

            Trigger vTrigger = vAlarm.getTrigger();
            if (vTrigger != null) {

                CalendarDate calDate = null;
                // Assumes an absolute trigger; a relative trigger has no date-time to read here.
                calDate = new CalendarDate(new java.sql.Timestamp(vTrigger.getDateTime().getTime()));
                // Times are kept in GMT, the same form that syncAlarms compares and that
                // showTodoNotification writes.
                todoNoti.scheduleTime = calDate.setTimeZone(TimeZoneManager.GMT_ZONE).toString();

                // Only alarms with a trigger are added, so the list can be shorter than the
                // component list.
                noties.add(todoNoti);
            }
        }

        return noties;
    }

    /**
     * The second argument is passed to the server request as its path. Returns false only when the
     * detail fetch fails. A response that fails on its own is logged and skipped.
     */
    public boolean syncTodoDetails(final long calendarId, final String timeZoneName, final List<String> todoPathList) {

        List<CalDavResponse> responseList = null;
        try {
            responseList = fetchTodoResponses(timeZoneName, todoPathList);
        } catch (Exception e) {
            CalendarLog.errorWithException(TAG, "requestTodoDetailListOnCalDAVResponse failed", e);
        }

        // A failed fetch leaves the list null. An empty list still returns true and only flushes
        // pending notifications.
        if (responseList == null) {
            return false;
        }

        List<CalDavResponse> list = responseList;

        long todoId = -1;
        for (int i = 0;i < list.size();i++) {
            CalDavResponse response = list.get(i);

            try {
                Calendar iCal = response.getICalendar();
                if (iCal == null) {
                    continue;
                }

                VTimeZone calTimeZone = (VTimeZone)iCal.getComponents().getComponent(Component.VTIMEZONE);
                // Responses without a VTIMEZONE are skipped even when they contain a VTODO.
                if (calTimeZone == null) {
                    continue;
                }

                VToDo calTodo = (VToDo)iCal.getComponents().getComponent(Component.VTODO);
                if (calTodo == null) {
                    continue;
                }

                todoId = this.todoDao.getTodoIdByKey(response.getHref());
                // The TZID text of the VTIMEZONE is passed on as the timezoneId argument.
                saveTodo(calendarId, response, calTodo, calTimeZone.getTimeZoneId().getValue(), todoId);
            } catch (Exception e) {
                // One bad response is logged and the loop moves on, so the other responses are
                // still saved.
                CalendarLog.errorWithException(TAG, "", e);
                continue;
            }
        }

        if (changedTodoIds.size() != 0) {
            showTodoNotification();
            changedTodoIds.clear();
        }

        return true;
    }

    /**
     * Compares server and local alarms by scheduleTime and actionType. Server-only alarms go to
     * the insert list, local-only alarms to the delete list. Always returns true.
     */
    public boolean syncAlarms(final long todoId, final ComponentList alarms) {

        List<TodoAlarm> insertNotiList = new ArrayList<>();
        List<TodoAlarm> deleteNotiList = new ArrayList<>();

        List<TodoAlarm> serverNotiList = parseAlarms(todoId, alarms);
        List<TodoAlarm> localNotiList = alarmDao.getNotisByTodoId(todoId);

        boolean containTodoId = false;

        // Matches need equal scheduleTime strings and equal action types. For example, a server
        // POPUP at T and a local POPUP at T match and are left alone. A server MAIL at T with only
        // a local POPUP at T gives one insert and one delete.
        for (final TodoAlarm todoNoti : serverNotiList) {
            containTodoId = false;
            for (final TodoAlarm localNoti : localNotiList) {
                if (true == localNoti.scheduleTime.equals(todoNoti.scheduleTime) &&
                        true == localNoti.actionType.equals(todoNoti.actionType)) {
                    containTodoId = true;
                }
            }

            if (false == containTodoId) {
                insertNotiList.add(todoNoti);
            }
        }

        boolean isInsert = true;
        for (final TodoAlarm localNoti : localNotiList) {
            isInsert = false;
            for (final TodoAlarm todoNoti : serverNotiList) {
                if (true == todoNoti.scheduleTime.equals(localNoti.scheduleTime) &&
                        true == todoNoti.actionType.equals(localNoti.actionType)) {
                    isInsert = true;
                }
            }

            if (false == isInsert) {
                deleteNotiList.add(localNoti);
            }
        }

        for (final TodoAlarm noti : insertNotiList) {
            if (noti != null) {
                alarmDao.insertNoti(noti);
                postTodoEvent(noti.todoId, NotificationType.TODO, ActionType.ADD);
            }
        }

        for (final TodoAlarm noti : deleteNotiList) {
            if (noti != null) {
                alarmDao.deleteByTodoIdAndTime(noti.todoId, noti.actionType, noti.scheduleTime);
                postTodoEvent(noti.todoId, NotificationType.TODO, ActionType.REMOVE);
            }
        }

        return true;
    }
}

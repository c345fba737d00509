package com.nhn.android.calendar.annual;

import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.dao.InviteeDao;
import com.nhn.android.calendar.dao.LocalAlarmDao;
import com.nhn.android.calendar.dao.TodoNotiDao;
import com.nhn.android.calendar.event.GoalType;
import com.nhn.android.calendar.event.MeetingRole;
import com.nhn.android.calendar.event.RepeatType;
import com.nhn.android.calendar.model.ScheduleEntity;
import com.nhn.android.calendar.model.SyncRecord;
import com.nhn.android.calendar.model.Todo;
import com.nhn.android.calendar.model.TodoAlarm;
import com.nhn.android.calendar.notification.type.ActionType;
import com.nhn.android.calendar.notification.type.NotificationType;
import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.util.ListUtils;

import java.util.ArrayList;

public class ScheduleNotificationHelper {

    private InviteeDao inviteeDao;
    private TodoNotiDao todoNotiDao;
    private LocalAlarmDao localAlarmDao;

    /**
     * The constructor replaces these initial empty lists with DAO results.
     */
    private ArrayList<Long> scheduleIds = new ArrayList<>();
    private ArrayList<Long> todoIds = new ArrayList<>();
    /**
     * Overwritten on each appointment check, so it holds only the last checked event's invitee
     * emails.
     */
    private ArrayList<String> participants = new ArrayList<>();

    public ScheduleNotificationHelper() {
        localAlarmDao = new LocalAlarmDao();
        inviteeDao = new InviteeDao();
        todoNotiDao = new TodoNotiDao();

        scheduleIds = inviteeDao.findAllEventIds();
        todoIds = todoNotiDao.getAllTodoIds();
    }

    private void notifyScheduleEvent(ScheduleEntity scheduleEntity, ActionType actionType) {
        // A goal is always GOAL. Otherwise the type is APPOINTMENT only when the user's role is
        // invitee, the event has stored invitees and the signed-in account's email is among them;
        // every other case stays SCHEDULE.
        NotificationType notificationType = NotificationType.SCHEDULE;

        if (scheduleEntity.goalType == GoalType.GOAL) {
            notificationType = NotificationType.GOAL;
        } else {
            boolean isInviteeAppointment = scheduleEntity.appointmentType == MeetingRole.INVITEE;
            if (isInviteeAppointment && scheduleIds.contains(scheduleEntity.localId)) {
                String mySingleEmailAddress = AuthManager.getAuth().getEmail();
                participants = inviteeDao.findEmailsByEventId(scheduleEntity.localId);
                if (participants.contains(mySingleEmailAddress)) {
                    notificationType = NotificationType.APPOINTMENT;
                }
            }
        }

        SyncRecord record = new SyncRecord(
                scheduleEntity.localId,
                notificationType.getCode(),
                actionType.getCode());

        localAlarmDao.replace(record);
    }

    public void onTodoRegistered(Todo todo) {
        if (todoIds.contains(todo.todoId)) {
            ArrayList<TodoAlarm> notifications = todoNotiDao.getNotisByTodoId(todo.todoId);
            CalendarDate todayMin = new CalendarDate();

            if (ListUtils.isNotEmpty(notifications)) {
                // Only the first alarm is checked. Its time string is read as GMT and moved to the
                // user's time zone before the comparison.
                String todoTime = notifications.get(0).scheduleTime;
                CalendarDate todoDate = new CalendarDate(todoTime, TimeZoneManager.GMT_ZONE)
                        .setTimeZone(TimeZoneManager.getInstance().getTimeZone());

                // Alarms at or before the CalendarDate built with no arguments are not recorded.
                if (todoDate.isAfter(todayMin)) {
                    SyncRecord syncRecord = new SyncRecord(
                            todo.todoId,
                            NotificationType.TODO.getCode(),
                            ActionType.ADD.getCode());

                    localAlarmDao.replace(syncRecord);
                }
            }
        }
    }

    public void onScheduleSaved(ScheduleEntity scheduleEntity) {
        // Schedules without the notification flag produce no record.
        if (scheduleEntity.notification) {
            CalendarDate todayMin = new CalendarDate();
            CalendarDate eventStartDate = new CalendarDate(scheduleEntity.getStartDate());

            // A start after the CalendarDate built with no arguments records ADD, with the type
            // chosen by notifyScheduleEvent.
            if (eventStartDate.isAfter(todayMin)) {
                notifyScheduleEvent(scheduleEntity, ActionType.ADD);
            } else {
                // Past starts matter only for repeating series. EXCEPT records MODIFY unless the
                // goal type is ACHIEVEMENT, REPEAT records ADD, and NONE or any other type records
                // nothing.
                RepeatType repeatType = scheduleEntity.repeatCompositionType;
                if (repeatType != RepeatType.NONE) {
                    if (repeatType == RepeatType.EXCEPT) {
                        if (scheduleEntity.goalType != GoalType.ACHIEVEMENT) {
                            notifyScheduleEvent(scheduleEntity, ActionType.MODIFY);
                        }
                    } else if (repeatType == RepeatType.REPEAT) {
                        notifyScheduleEvent(scheduleEntity, ActionType.ADD);
                    }
                }
            }
        }
    }

}

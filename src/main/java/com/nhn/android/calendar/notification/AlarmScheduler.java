package com.nhn.android.calendar.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;

import com.nhn.android.calendar.CalendarApplication;
import com.nhn.android.calendar.common.CalendarConstants;
import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.data.NotificationDao;
import com.nhn.android.calendar.data.ScheduleService;
import com.nhn.android.calendar.data.TodoManager;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.date.DateRange;
import com.nhn.android.calendar.db.mapper.NotificationMapper;
import com.nhn.android.calendar.db.CalendarDatabaseHelper;
import com.nhn.android.calendar.model.EventAlarm;
import com.nhn.android.calendar.model.PushMessage;
import com.nhn.android.calendar.model.SyncRecord;
import com.nhn.android.calendar.model.TodoAlarm;
import com.nhn.android.calendar.model.TodoHolder;
import com.nhn.android.calendar.event.AlarmType;
import com.nhn.android.calendar.notification.type.ActionType;
import com.nhn.android.calendar.notification.type.NotificationType;
import com.nhn.android.calendar.schedule2.ScheduleDetail;
import com.nhn.android.calendar.util.CalendarLog;
import com.nhn.android.calendar.util.ListUtils;
import com.nhn.android.works.calendar.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 일정, 할일 등 이벤트 관련 알람을 예약하고 관리하는 클래스
 */
public class AlarmScheduler {

    private static final String LOG_TAG = CalendarLog.getTag(AlarmScheduler.class);
    /**
     * Scheme of every alarm data URI. Both building and cancelling use it, so changing it would
     * leave alarms set earlier impossible to match when cancelling.
     */
    static final String CALENDAR_SCHEME = "calendar";
    /**
     * Days after the start of today over which repeating events are expanded. It is also passed to
     * listEvents when reading change records.
     */
    private static final int LOOKAHEAD_DAYS = 7;
    /**
     * Rows per page when reading a previous database's alarm history.
     */
    private static final int BATCH_SIZE = 10;

    private ScheduleService eventStore;
    private TodoManager todoStore;
    private NotificationDao notiDao;
    private AlarmManager alarmManager;
    private Context appContext;

    public AlarmScheduler(Context context) {
        // Intents and pending intents are all built against the application context, not the
        // caller's context.
        this.appContext = context.getApplicationContext();
        this.eventStore = new ScheduleService();
        this.todoStore = new TodoManager();
        this.notiDao = new NotificationDao();
        this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * 기존 예약된 알람 취소
     */
    private int cancelAlarmsFor(long key, int type) {
        // Returns the number of stat records found for the key and type. Each one is cancelled
        // through its stored data URI, and the stat rows for the pair are deleted. With no
        // records, nothing is cancelled and 0 is returned.
        ArrayList<PushMessage> cached = notiDao.listStatsOf(key, type);
        for (PushMessage msg : cached) {
            cancelAlarm(msg);
            notiDao.deleteStatsByKey(key, type);
        }
        return cached.size();
    }

    /**
     * Extras carry what NotificationReceiver shows, but only the data URI identifies the alarm,
     * because PendingIntent matching ignores extras. Alarms for the same key that differ only in
     * trigger time therefore stay separate.
     */
    private Intent buildAlarmIntent(long key, NotificationType type, String action, String ticker, String title, String body, long triggerDateEpoch) {
        Intent intent = new Intent();
        intent.putExtra(CalendarConstants.KEY_ALARM_KEY, key);
        intent.putExtra(CalendarConstants.KEY_ALARM_TYPE, type.getCode());
        intent.putExtra(CalendarConstants.KEY_ALARM_METHOD, action);
        intent.putExtra(CalendarConstants.KEY_ALARM_TICKER, ticker);
        intent.putExtra(CalendarConstants.KEY_ALARM_TITLE, title);
        intent.putExtra(CalendarConstants.KEY_ALARM_BODY, body);
        intent.setClass(appContext, NotificationReceiver.class);
        // Example: key 42, trigger 5000 and type code c give calendar:c.42.5000. Its
        // scheme-specific part c.42.5000 is copied into an extra and later into the stat record.
        intent.setData(Uri.fromParts(CALENDAR_SCHEME, String.format("%d.%d.%d", type.getCode(), key, triggerDateEpoch), null));
        intent.putExtra(CalendarConstants.KEY_ALARM_DATA, intent.getData().getSchemeSpecificPart());
        return intent;
    }

    /**
     * 알람 기록을 저장하고 알람을 등록
     */
    private void scheduleAlarm(Intent intent, String ticker, String title, String body, long triggerDateEpoch) {
        Bundle recs = intent.getExtras();
        // Key, type code and data are read back from the intent's extras, so the stat row matches
        // exactly what buildAlarmIntent encoded. cancelAlarm later rebuilds the URI from that
        // stored data string.
        notiDao.addStat(recs.getLong(CalendarConstants.KEY_ALARM_KEY), recs.getInt(CalendarConstants.KEY_ALARM_TYPE), recs.getString(CalendarConstants.KEY_ALARM_DATA), triggerDateEpoch, ticker, title, body);
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing pending intent with the same
        // URI. RTC_WAKEUP fires at wall-clock time and wakes the device.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerDateEpoch, pendingIntent);
    }

    /**
     * 할일 알람을 등록
     */
    private void scheduleTodoAlarm(TodoHolder todo, SyncRecord evt) {

        TodoAlarm alarm = todo.getDetail();
        NotificationType alarmType = NotificationType.fromCode(evt.type);
        // scheduleTime is read as a GMT time and shifted to the user's zone, so ticker and body
        // show local time.
        CalendarDate triggerTime = new CalendarDate(alarm.scheduleTime, TimeZoneManager.GMT_ZONE).toTimeZone(TimeZoneManager.getInstance().getTimeZone());

        // 이미 과거가 된 알람은 등록하지 않음
        if (!triggerTime.isAfter(new CalendarDate())) {
            return;
        }

        String ticker = todo.getTodo().content + " (" + triggerTime.toDateTimeString() + ")";
        String title = todo.getTodo().content;
        String body = triggerTime.toDateTimeString();

        scheduleAlarm(buildAlarmIntent(todo.getTodo().todoId, alarmType, ActionType.ADD.toString(), ticker, title, body, triggerTime.getTimeInMillis()), ticker, title, body, triggerTime.getTimeInMillis());

    }

    private void scheduleEventAlarms(ScheduleDetail evt) {
        List<EventAlarm> alarmPoints = evt.getEventData().getAlarms();
        // A null alarm list is treated as empty, so no alarm is set.
        if (alarmPoints == null) {
            alarmPoints = new ArrayList<EventAlarm>();
        }

        if (evt.isRepeating()) {
            // 반복 일정이면 오늘부터 일정 기간 안에 반복되는 일정마다 알람을 설정함
            CalendarDate until = TimeZoneManager.getInstance().getTodayStartDate().plusDays(LOOKAHEAD_DAYS).atEndOfDay();
            DateRange searchRange = new DateRange(TimeZoneManager.getInstance().getTodayStartDate(), until);
            for (DateRange scheduleDateRange : evt.getRecurrence().collectNext(searchRange)) {
                addPopupAlarms(alarmPoints, evt, scheduleDateRange.getStart());
            }
        } else {
            // 반복 일정이 아니면 시작 날짜 기준으로 한번 설정하면 됨
            addPopupAlarms(alarmPoints, evt, evt.getStartDate());
        }
    }

    /**
     * 목표 알람을 등록
     */
    private void scheduleGoalAlarm(ScheduleDetail evt, CalendarDate triggerTime, String alarmMessage) {

        String ticker = "";
        String title = "";
        String body = "";

        // Goal alarms use NotificationType.GOAL and the schedule's local id, with the master memo
        // as body.
        title = evt.getEventData().getSchedule().content;
        ticker = evt.getEventData().getSchedule().content + appContext.getString(R.string.did_you_do_it);
        body = evt.getEventData().getMaster().memoContent;

        scheduleAlarm(buildAlarmIntent(evt.getEventData().getSchedule().localId, NotificationType.GOAL, ActionType.ADD.toString(), title, ticker, body, triggerTime.getTimeInMillis()), title, ticker, body,
                triggerTime.getTimeInMillis());
    }

    /**
     * 일정 알람을 등록
     */
    private void scheduleEventAlarm(ScheduleDetail evt, CalendarDate triggerTime, String alarmMessage, CalendarDate scheduleTime) {

        String ticker = "";
        String title = "";
        String body = "";

        title = evt.getEventData().getSchedule().content;
        // Important events show only the date in the body and leave the alarm text out of the
        // ticker. Other events show date and time, with the alarm text in parentheses.
        if (evt.isImportant()) {
            ticker = evt.getEventData().getSchedule().content;
            body = scheduleTime.toDateString();
        } else {
            ticker = evt.getEventData().getSchedule().content + " (" + alarmMessage + ")";
            body = scheduleTime.toDateTimeString();
        }

        scheduleAlarm(buildAlarmIntent(evt.getEventData().getSchedule().localId, NotificationType.SCHEDULE, ActionType.ADD.toString(), ticker, title, body, triggerTime.getTimeInMillis()), ticker, title, body,
                triggerTime.getTimeInMillis());
    }

    /**
     * 일정 날짜 기준으로 팝업 알람을 설정
     */
    private void addPopupAlarms(List<EventAlarm> alarms, ScheduleDetail evt, CalendarDate eventDate) {
        // 알람 포인트들중에서 팝업 타입만 추가
        for (EventAlarm alarm : alarms) {
            if (alarm.actionType == AlarmType.POPUP) {

                // getAlarmMinutes gives null when scheduleTime is not an offset. In that case the
                // string is parsed as an absolute GMT time with the pattern below, and eventDate
                // is ignored.
                Integer alarmOffset = AlarmTimeHelper.getAlarmMinutes(alarm.scheduleTime);

                // 기준 날짜에 알람 오프셋을 더해 알람 시각을 계산함
                CalendarDate triggered = eventDate.copy();
                if (alarmOffset == null) {
                    // 오프셋이 아니면 알람 시각 문자열을 직접 파싱함
                    triggered = new CalendarDate(alarm.scheduleTime, "yyyyMMdd'T'HHmmss'Z'", TimeZoneManager.GMT_ZONE);
                } else {
                    // For important, all-day or anniversary events the offset counts from midnight
                    // of the event day, so an offset of 540 gives 09:00. Otherwise it counts from
                    // the event time, so 10:00 with -30 gives 09:30.
                    if (evt.isImportant() || evt.isAllDayOrAnniversary()) {
                        triggered = triggered.atStartOfDay();
                    }
                    triggered = triggered.plusMinutes(alarmOffset);
                }

                // 알람에 보여줄 메시지 찾기
                String alarmMessage = AlarmTimeHelper.getAlarmText(alarm.scheduleTime, evt.isImportant());

                // 이미 과거가 된 알람은 등록하지 않음
                if (!triggered.isAfter(new CalendarDate())) {
                    continue;
                }

                // eventDate is passed on so that the body shows this occurrence's date rather than
                // the first occurrence's.
                if (evt.isGoal()) {
                    scheduleGoalAlarm(evt, triggered, alarmMessage);
                } else {
                    scheduleEventAlarm(evt, triggered, alarmMessage, eventDate);
                }
            }
        }
    }

    /**
     * 일정 변경 이벤트를 작업 종류별로 처리
     */
    private void dispatchChange(SyncRecord evt) {
        // A record whose method matches none of the four codes is left untouched and stays in the
        // store.
        if (evt.method == ActionType.ADD.getCode()) {
            handleAdd(evt);
        } else if (evt.method == ActionType.MODIFY.getCode()) {
            handleModify(evt);
        } else if (evt.method == ActionType.REMOVE.getCode()) {
            handleRemove(evt);
        } else if (evt.method == ActionType.CONTINUOUS.getCode()) {
            handleContinuous(evt);
        }
    }

    /**
     * 반복 일정의 알람을 이어서 등록
     */
    private void handleContinuous(SyncRecord evt) {
        // Unlike handleModify, this also deletes the notification rows and updates the change
        // record instead of deleting it. The CONTINUOUS record therefore stays for later runs.
        ScheduleDetail detail = eventStore.getScheduleById(evt.key);

        // 일정이 없으면 이벤트 레코드만 지운다
        if (detail == null) {
            notiDao.deleteEventsByKey(evt.key, evt.type);
            return;
        }

        cancelAlarmsFor(evt.key, evt.type);
        notiDao.deleteNotificationsByKey(evt.key, evt.type);

        if (!ListUtils.isNullOrEmpty(detail.getEventData().getAlarms())) {
            scheduleEventAlarms(detail);
        }
        notiDao.updateEventByKey(evt);
    }

    /**
     * 기존 예약된 알람 취소
     */
    private void cancelAlarm(PushMessage record) {
        // The cancel intent needs only the same component and data URI as the scheduled one, since
        // pending intents are matched on those and not on extras. Request code 0 is the same one
        // used when scheduling.
        Intent intent = buildCancelIntent(record);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, 0, intent, 0);
        alarmManager.cancel(pendingIntent);
    }

    private Intent buildCancelIntent(PushMessage record) {
        Intent intent = new Intent(appContext, NotificationReceiver.class);
        intent.setData(Uri.fromParts(CALENDAR_SCHEME, record.data, null));
        return intent;
    }

    private void scheduleAppointmentAlarm(ScheduleDetail evt) {

        // The body shows only the start date for important events, and date and time otherwise.
        String title = "[초대] " + evt.getEventData().getSchedule().content;
        String body = "";
        if (evt.isImportant()) {
            body = evt.getStartDate().toDateString();
        } else {
            body = evt.getStartDate().toDateTimeString();
        }

        scheduleAlarm(buildAlarmIntent(evt.getEventData().getSchedule().localId, NotificationType.APPOINTMENT, ActionType.ADD.toString(), title, title, body, System.currentTimeMillis()), title, title,
                body, TimeZoneManager.getInstance().getTodayStartDate().getTimeInMillis());

    }

    private void handleRemove(SyncRecord evt) {
        // 기존 매뉴얼 알람을 취소하고
        cancelAlarmsFor(evt.key, evt.type);

        // dirty 레코드를 지운다
        notiDao.deleteEventsByKey(evt.key, evt.type);
    }

    private void handleModify(SyncRecord evt) {
        ScheduleDetail detail = eventStore.getScheduleById(evt.key);

        // 일정이 없으면 이벤트 레코드만 지운다
        if (detail == null) {
            notiDao.deleteEventsByKey(evt.key, evt.type);
            return;
        }

        // 기존 매뉴얼 알람을 취소하고
        cancelAlarmsFor(evt.key, evt.type);

        // Alarms are rescheduled only when the event still has alarms. The old ones are cancelled
        // either way.
        if (!ListUtils.isNullOrEmpty(detail.getEventData().getAlarms())) {
            scheduleEventAlarms(detail);
        }

        // dirty 레코드를 지운다
        notiDao.deleteEventsByKey(evt.key, evt.type);

        // 반복 일정이면 이후 알람을 이어서 등록하도록 CONTINUOUS 이벤트를 저장한다.
        if (detail.isRepeating() && !ListUtils.isNullOrEmpty(detail.getEventData().getAlarms())) {
            // Only repeating events with alarms get a CONTINUOUS record, which dispatchChange
            // later routes to handleContinuous.
            notiDao.addEvent(new SyncRecord(detail.getEventData().getSchedule().localId, evt.type, ActionType.CONTINUOUS.getCode()));
        }
    }

    private void handleAdd(SyncRecord evt) {
        ScheduleDetail detail = eventStore.getScheduleById(evt.key);

        // 일정이 없으면 이벤트 레코드만 지운다
        if (detail == null) {
            notiDao.deleteEventsByKey(evt.key, evt.type);
            return;
        }

        // No earlier alarms are cancelled here. An empty alarm list simply schedules nothing.
        scheduleEventAlarms(detail);

        // dirty 레코드를 지운다
        notiDao.deleteEventsByKey(evt.key, evt.type);

        // 반복 일정이면 이후 알람을 이어서 등록하도록 CONTINUOUS 이벤트를 저장한다.
        if (detail.isRepeating() && !ListUtils.isNullOrEmpty(detail.getEventData().getAlarms())) {
            notiDao.addEvent(new SyncRecord(detail.getEventData().getSchedule().localId, evt.type, ActionType.CONTINUOUS.getCode()));
        }
    }

    private void handleTodo(SyncRecord evt) {
        TodoHolder todo = todoStore.getTodoBundle(evt.key);
        if (evt.method == ActionType.ADD.getCode()) {
            // 알람 타입이 설정된 할일이면 알람 등록
            if (todo != null && todo.getDetail().actionType == AlarmType.POPUP) {
                scheduleTodoAlarm(todo, evt);
            }
        } else if (evt.method == ActionType.MODIFY.getCode()) {
            if (todo != null) {
                // 기존 매뉴얼 알람을 취소하고
                cancelTodoAlarms(evt.key);
                // 알람 타입이 설정된 할일이면 알람 등록
                if (true == todo.hasDetail() && todo.getDetail().actionType == AlarmType.POPUP) {
                    scheduleTodoAlarm(todo, evt);
                }
            }
        } else if (evt.method == ActionType.REMOVE.getCode()) {
            // 기존 매뉴얼 알람을 취소하고
            cancelTodoAlarms(evt.key);
        }

        // dirty 레코드를 지운다
        notiDao.deleteEventsByKey(evt.key, NotificationType.TODO.getCode());
    }

    private void cancelTodoAlarms(long key) {
        // 할일 알람은 변경 레코드의 타입으로 저장되므로 모든 할일 타입을 취소함
        cancelAlarmsFor(key, NotificationType.TODO.getCode());
        // Each call also deletes the stat rows of its type for this key.
        cancelAlarmsFor(key, NotificationType.TODO_WORKS_DONE.getCode());
        cancelAlarmsFor(key, NotificationType.TODO_WORKS_MODIFY.getCode());
    }

    private void handleAppointment(SyncRecord evt) {
        // Only ADD records are acted on and deleted. Records with other methods stay in the store.
        if (evt.method == ActionType.ADD.getCode()) {
            ScheduleDetail detail = eventStore.getScheduleById(evt.key);

            if (detail != null) {
                scheduleAppointmentAlarm(detail);
            }

            // dirty 레코드를 지운다
            notiDao.deleteEventsByKey(evt.key, NotificationType.APPOINTMENT.getCode());
        }
    }

    public void processPendingNotifications() {
        // When notifications are disabled in settings, nothing is read or deleted, so the records
        // wait for a later run.
        if (CalendarApplication.getInstance().getSettings().isNotificationEnabled()) {
            ArrayList<SyncRecord> changes = notiDao.listEvents(LOOKAHEAD_DAYS);
            if (!ListUtils.isNullOrEmpty(changes)) {
                SyncRecord prev = null;
                for (SyncRecord evt : changes) {
                    try {
                        // Records of any other type are skipped and left in place.
                        if ((evt.type == NotificationType.SCHEDULE.getCode()) || (evt.type == NotificationType.GOAL.getCode())) {
                            dispatchChange(evt);
                        } else if ((evt.type == NotificationType.TODO.getCode()) || (evt.type == NotificationType.TODO_WORKS_DONE.getCode())
                                || (evt.type == NotificationType.TODO_WORKS_MODIFY.getCode())) {
                            handleTodo(evt);
                        } else if (evt.type == NotificationType.APPOINTMENT.getCode()) {
                            handleAppointment(evt);
                        }
                    } catch (Exception e) {
                        // An exception while handling one record deletes that record so it is not
                        // retried, and the loop moves on.
                        notiDao.deleteEventsByKey(evt.key, evt.type);
                    }
                    // 직전과 같은 이벤트면 중복으로 보고 레코드를 지운다
                    if (evt.equals(prev)) {
                        // The check relies on SyncRecord.equals and compares only with the record
                        // just before, so only adjacent duplicates are caught. The duplicate has
                        // already been handled once more by the time its records are deleted.
                        notiDao.deleteEventsByKey(evt.key, evt.type);
                    }
                    prev = evt;
                }
            }
        }
    }

    /**
     * 이전 DB의 알람을 취소하고 알림 DB를 비움
     */
    public void reset(String userId) {
        // 이전 DB에 남은 알람 취소
        cancelOldDatabaseAlarms(userId);
        // clearAll only removes store rows. Alarms are cancelled only through the previous
        // database.
        clearAll();
    }

    /**
     * 모든 등록된 알람들을 다시 등록함
     */
    public int rescheduleAll() {
        // Past records are collected here and deleted after the loop. The count returned is the
        // number of alarms set again.
        ArrayList<PushMessage> purgeTargets = new ArrayList<PushMessage>();
        int rescheduleCount = 0;
        try {
            // 등록된 알람들을 가져옴
            List<PushMessage> records = notiDao.listStatRecords();
            // 다시 등록함
            long now = System.currentTimeMillis();
            for (PushMessage rec : records) {
                // 현재 시간 보다 과거인 알람은 등록하지 않음
                if (rec.time > now) {
                    // Stats are not written again, so rescheduling adds no rows. The rebuilt URI
                    // equals the original one, so an alarm still pending is replaced rather than
                    // duplicated.
                    Intent intent = buildAlarmIntent(rec.key, NotificationType.fromCode(rec.type), ActionType.ADD.toString(), rec.ticker, rec.title, rec.body, rec.time);
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(appContext, 0, intent, 0);
                    alarmManager.set(AlarmManager.RTC_WAKEUP, rec.time, pendingIntent);
                    ++rescheduleCount;
                } else {
                    purgeTargets.add(rec);
                }
            }
        } catch (Exception ex) {
            // A failure stops the loop. Alarms already set remain counted, and past records
            // already collected are still purged below.
            CalendarLog.errorWithException(LOG_TAG, "notiDAO.selectHistoryList failed", ex);
        }

        // 지난 알람 기록을 삭제함
        for (PushMessage recs : purgeTargets) {
            notiDao.deleteStatsByData(recs.key, recs.type, recs.data);
        }
        return rescheduleCount;
    }

    /**
     * 이전 DB에 등록된 알람들을 모두 취소함
     */
    public void cancelOldDatabaseAlarms(String userId) {
        SQLiteDatabase calDb = null;
        int offset = 0;
        try {
            // The previous user's database is opened read-only under the file name derived from
            // userId. A missing file throws, and the exception is logged.
            calDb = SQLiteDatabase.openDatabase(appContext.getDatabasePath(CalendarDatabaseHelper.getDbFileName(userId)).getPath(),
                    null, SQLiteDatabase.OPEN_READONLY);
            do {
                // 10건씩 등록된 알람들을 가져와서 알람을 취소함
                List<PushMessage> staleMessages = findAlarmHistoryPage(calDb, offset, BATCH_SIZE);
                // offset counts pages, not rows: page n reads rows n*10 to n*10+9.
                offset++;
                if (!staleMessages.isEmpty()) {
                    for (PushMessage msg : staleMessages) {
                        cancelAlarm(msg);
                    }
                } else {
                    // An empty page ends the loop, so a table with exactly 20 rows takes three
                    // queries.
                    break;
                }
            } while (true);

        } catch (Exception ex) {
            CalendarLog.errorWithException(LOG_TAG, "Error Open Previous DB", ex);
        } finally {
            if (calDb != null) {
                // The database is closed whether or not reading failed.
                calDb.close();
            }
        }
    }

    /**
     * One page of the alarm history rows of the given (previous user's) database, as
     * LocalAlarmHistoryDao.findPage reads them from the current one.
     */
    private static List<PushMessage> findAlarmHistoryPage(SQLiteDatabase db, int pageNumber, int size) {
        List<PushMessage> rows = new ArrayList<PushMessage>();
        NotificationMapper mapper = new NotificationMapper();
        // Page 2 with size 10 binds limit 20,10, that is, skip 20 rows and take 10.
        Cursor cursor = db.rawQuery("select * from localAlarmHistory limit ?,?",
                new String[] {String.valueOf(pageNumber * size), String.valueOf(size)});
        try {
            while (cursor.moveToNext()) {
                rows.add(mapper.map(cursor));
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    public void clearAll() {
        // Removes change and stat rows through the DAO's orphan deletes. No AlarmManager alarm is
        // cancelled here.
        notiDao.deleteOrphanedEvents();
        notiDao.deleteOrphanedStats();
    }
}

package com.nhn.android.calendar.data;

import com.nhn.android.calendar.dao.LocalAlarmDao;
import com.nhn.android.calendar.dao.LocalAlarmHistoryDao;
import com.nhn.android.calendar.dao.LocalNotiDao;
import com.nhn.android.calendar.model.PushMessage;
import com.nhn.android.calendar.model.SyncRecord;
import com.nhn.android.calendar.model.SyncStatus;
import com.nhn.android.calendar.notification.type.NotificationType;
import com.nhn.android.calendar.notification.type.ReadStatus;

import java.util.ArrayList;

/**
 * Thin facade over the alarm, alarm-history and notification DAOs.
 */
public class NotificationDao {

    private LocalAlarmDao localAlarmDao = new LocalAlarmDao();

    private LocalAlarmHistoryDao historyDao = new LocalAlarmHistoryDao();

    private LocalNotiDao notificationDao = new LocalNotiDao();

    public int deleteOrphanedEvents() {
        return this.localAlarmDao.deleteOrphanedAlarms();
    }

    public int markNotificationsRead(long notiId) {
        return this.notificationDao.markAsRead(notiId);
    }

    public int deleteStatsByData(long statId, int type, String data) {
        return this.historyDao.deleteByKeyTypeAndData(statId, type, data);
    }

    /**
     * The limit argument is passed as the day window of findModifiedWithinDays, not as a row
     * count.
     */
    public ArrayList<SyncRecord> listEvents(int limit) {
        return this.localAlarmDao.findModifiedWithinDays(limit);
    }

    /**
     * Both arguments pass straight through for paging, so callers step offset by limit to read
     * successive pages.
     */
    public ArrayList<PushMessage> listStats(int limit, int offset) {
        return this.historyDao.findPageWithLimit(limit, offset);
    }

    /**
     * Builds a notification with the not-read status code and stores it through addNotification,
     * which calls replace rather than insert.
     */
    public void addUnreadNotification(long statId, int type) {
        SyncStatus record = new SyncStatus();
        record.key = statId;
        record.status = ReadStatus.STATSNOTREAD.getCode();
        record.type = type;

        addNotification(record);
    }

    /**
     * Copies the arguments field by field into a history record; msg is stored as the ticker and
     * scheduleTag as the body.
     */
    public void addStat(long statId, int statType, String data, long timestamp, String msg, String title, String scheduleTag) {
        PushMessage stat = new PushMessage();
        stat.key = statId;
        stat.type = statType;
        stat.data = data;
        stat.time = timestamp;
        stat.ticker = msg;
        stat.title = title;
        stat.body = scheduleTag;

        this.historyDao.insert(stat);
    }

    public void addEvent(SyncRecord event) {
        this.localAlarmDao.insert(event);
    }

    public void addStatRecord(PushMessage stat) {
        this.historyDao.insert(stat);
    }

    public void addNotification(SyncStatus notification) {
        this.notificationDao.replace(notification);
    }

    public int deleteOrphanedStats() {
        return this.historyDao.deleteOrphanedHistory();
    }

    public int updateStat(PushMessage stat) {
        return this.historyDao.update(stat);
    }

    public int updateNotificationByKey(SyncStatus notification) {
        return this.notificationDao.update(notification);
    }

    public SyncStatus getUnreadNotification(int key) {
        return this.notificationDao.findUnreadByKey(key);
    }

    public ArrayList<SyncStatus> listNotificationsOf(long notiId) {
        return this.notificationDao.findAllByKey(notiId);
    }

    /**
     * Deletes the alarms matching both key and type, then marks the notifications for the key as
     * read; only the alarm step uses the type.
     */
    public void removeNotification(long statId, int statType) {
        deleteEventsByKey(statId, statType);
        markNotificationsRead(statId);
    }

    public int deleteEventsByKey(long statId, int type) {
        return this.localAlarmDao.deleteByKeyAndType(statId, type);
    }

    public int updateEvent(SyncRecord event) {
        return this.localAlarmDao.updateByMethod(event);
    }

    public int deleteStat(PushMessage stat) {
        return this.historyDao.delete(stat);
    }

    public int updateNotification(SyncStatus notification) {
        return this.notificationDao.updateByType(notification);
    }

    public ArrayList<PushMessage> listStatRecords() {
        return this.historyDao.findAll();
    }

    public ArrayList<SyncStatus> listNotificationsByType(long type) {
        return this.notificationDao.findAllByType(type);
    }

    public int deleteStatsByKey(long statId, int type) {
        return this.historyDao.deleteByKeyAndType(statId, type);
    }

    public int updateEventByKey(SyncRecord event) {
        return this.localAlarmDao.updateByKey(event);
    }

    public int deleteNotificationRecord(SyncStatus notification) {
        return this.notificationDao.deleteByKey(notification);
    }

    /**
     * Also serves as the source list that listPendingNotifications checks.
     */
    public ArrayList<SyncStatus> listNotifications() {
        return this.notificationDao.findAllUnread();
    }

    public int deleteNotificationsByKey(long statId, int type) {
        return this.notificationDao.deleteByKeyAndType(statId, type);
    }

    public int deleteEventById(SyncRecord event) {
        return this.localAlarmDao.deleteByKey(event);
    }

    public int deleteNotification(SyncStatus notification) {
        return this.notificationDao.deleteByType(notification);
    }

    public ArrayList<SyncStatus> listPendingNotifications() {
        ArrayList<SyncStatus> list = new ArrayList<>();

        ArrayList<SyncStatus> noties = listNotifications();

        ScheduleService scheduleManager = new ScheduleService();
        TodoManager todoManager = new TodoManager();

        for (final SyncStatus noti : noties) {
            if (noti.type == NotificationType.SCHEDULE.getCode()) {
                // For example, with three unread schedule notifications of which one points to a
                // deleted schedule, two are returned and one record is removed.
                if (scheduleManager.getScheduleById(noti.key) == null) {
                    deleteNotificationRecord(noti);
                } else {
                    list.add(noti);
                }
            } else if (noti.type == NotificationType.TODO.getCode()) {
                if (todoManager.getTodo(noti.key) == null) {
                    deleteNotificationRecord(noti);
                } else {
                    list.add(noti);
                }
            }

        }

        return list;
    }

    public int removeEvent(SyncRecord event) {
        return this.localAlarmDao.deleteByMethod(event);
    }

    public SyncStatus getFirstNotification() {
        return this.notificationDao.findLatestUnread();
    }

    public ArrayList<PushMessage> listStatsOf(long statId, int type) {
        return this.historyDao.findByKeyAndType(statId, type);
    }

    public int countAllNotifications() {
        return this.notificationDao.countUnread();
    }

    public int deleteEventsByType(SyncRecord event) {
        return this.localAlarmDao.deleteByType(event);
    }

    /**
     * Despite its name, this returns the DAO's unread appointment notifications, not every
     * notification.
     */
    public ArrayList<SyncStatus> listAllNotifications() {
        return this.notificationDao.findAllUnreadAppointments();
    }

    public boolean hasTodoNotification() {
        SyncStatus notification = getFirstNotification();
        return notification != null && notification.type == NotificationType.TODO.getCode();
    }
}

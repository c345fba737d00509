/*
 * Holds local alarm sync records in the localAlarm table, keyed by key, type and method columns.
 * insert and replace are overridden as gates that return -1 when they drop a record. Both accept
 * only SyncRecord and drop a REMOVE record when no row with its key exists. They also drop records
 * flagged by shouldSendPush, except REMOVE records in replace. shouldSendPush looks the event up
 * through EventBO, so these writes depend on event data. Other methods are plain selections plus a
 * raw-SQL cleanup of rows whose event belongs to a calendar with account id 0.
 */
package com.nhn.android.calendar.dao;

import com.nhn.android.works.calendar.R;

import com.nhn.android.calendar.data.EventBO;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.model.ContentValuesSource;
import com.nhn.android.calendar.model.SyncRecord;
import com.nhn.android.calendar.db.mapper.IntegerMapper;
import com.nhn.android.calendar.db.mapper.SyncStateMapper;
import com.nhn.android.calendar.database.table.LocalAlarmTable.LocalAlarmColumn;
import com.nhn.android.calendar.notification.type.ActionType;
import com.nhn.android.calendar.notification.type.NotificationType;
import com.nhn.android.calendar.util.CalendarLog;

import java.util.ArrayList;

public class LocalAlarmDao extends ContentRepository {
    /**
     * Log tag used by shouldSendPush when the event lookup throws.
     */
    private static final String TAG2 = CalendarLog.getTag(LocalAlarmDao.class);

    @Override
    protected String getTableName() {
        return "localAlarm";
    }

    private Query buildKeySelection(long key) {
        return new Query.Builder().addWhereEquals(LocalAlarmColumn.KEY, String.valueOf(key)).build();
    }

    private Query buildTypeSelection(long type) {
        return new Query.Builder().addWhereEquals(LocalAlarmColumn.TYPE, String.valueOf(type)).build();
    }

    private Query buildMethodSelection(long method) {
        return new Query.Builder().addWhereEquals(LocalAlarmColumn.METHOD, String.valueOf(method)).build();
    }

    public int updateByMethod(SyncRecord syncEntity) {
        return update(syncEntity, buildMethodSelection(syncEntity.method));
    }

    public int updateByKey(SyncRecord syncEntity) {
        // The key column is matched against the record's key.
        return update(syncEntity, buildKeySelection(syncEntity.key));
    }

    public ArrayList<SyncRecord> findByKey(long key) {
        return findListByColumns(new SyncStateMapper(), null, buildKeySelection(key));
    }

    public ArrayList<SyncRecord> findByType(long type) {
        return findListByColumns(new SyncStateMapper(), null, buildTypeSelection(type));
    }

    public ArrayList<SyncRecord> findByMethod(long method) {
        return findListByColumns(new SyncStateMapper(), null, buildMethodSelection(method));
    }

    /**
     * The cutoff is today truncated to the day, minus range days; with range 7 it is the start of
     * the day seven days ago. It is passed as the MODIFY_DATETIME argument, and the resource SQL
     * decides how rows are compared to it.
     */
    public ArrayList<SyncRecord> findModifiedWithinDays(int range) {
        final String cutoffDate = CalendarDate.now().truncateToDay().addDays(range * -1).toString();
        return findListById(new SyncStateMapper(), R.string.sql_localAlarm_select_after_one_week,
                new Query.Builder().addWhereEquals(LocalAlarmColumn.MODIFY_DATETIME, cutoffDate)
                        .build());
    }

    /**
     * Deletes rows whose key, read as an event id, leads through event.calendarId to a calendar
     * whose accountId is 0.
     */
    public int deleteOrphanedAlarms() {
        return delete(new Query.Builder()
                .setSelection("((select calendar.accountId from calendar, event where event.eventId = localAlarm.key AND calendar.calendarId=event.calendarId) == 0)")
                .build());
    }

    public int deleteByKeyAndType(long key, int type) {
        return delete(new Query.Builder().addWhereEquals(LocalAlarmColumn.KEY, String.valueOf(key))
                .addWhereEquals(LocalAlarmColumn.TYPE, String.valueOf(type))
                .build());
    }

    @Override
    public long replace(ContentValuesSource syncEntity) {
        if (!(syncEntity instanceof SyncRecord))
            return -1;

        SyncRecord syncRecord = (SyncRecord) syncEntity;
        if ((syncRecord.method != ActionType.REMOVE.getCode())
                && shouldSendPush(syncRecord)) {
            return -1;
        }

        if (syncRecord.method == ActionType.REMOVE.getCode()) {
            if (!hasLocalAlarmByKey(syncRecord.key)) {
                return -1;
            }
        }

        return super.replace(syncEntity);
    }

    @Override
    public long insert(ContentValuesSource syncEntity) {
        if (!(syncEntity instanceof SyncRecord))
            return -1;

        SyncRecord syncRecord = (SyncRecord) syncEntity;
        if (syncRecord.method == ActionType.REMOVE.getCode()) {
            if (!hasLocalAlarmByKey(syncRecord.key)) {
                return -1;
            }
        }

        if (shouldSendPush(syncRecord)) {
            return -1;
        }

        return super.insert(syncEntity);
    }

    /**
     * Counts rows with this key through the count_local_alarm_by_key resource; any count above
     * zero means a row is present.
     */
    private boolean hasLocalAlarmByKey(long key) {
        final int cnt = findById(new IntegerMapper(), R.string.count_local_alarm_by_key, buildKeySelection(key));
        return cnt > 0;
    }

    // True when the alarm is to be skipped: a todo-type alarm, or an event that is not (or no longer) found.
    private boolean shouldSendPush(SyncRecord syncRecord) {
        NotificationType notiType = NotificationType.fromCode(syncRecord.type);

        if (NotificationType.isTodoType(notiType)) {
            return true;
        }
        // Starts false, so an exception from EventBO leaves the event treated as missing and the
        // record is skipped.
        boolean isExist = false;
        try {
            EventBO eventBO = new EventBO();
            isExist = eventBO.hasEvents(syncRecord.key);
        } catch (Exception e) {
            CalendarLog.error(TAG2, "userNPush() externalAccount is null(" + notiType + ", " + syncRecord.key + ")");
        }

        return !isExist;
    }

    public int deleteByMethod(SyncRecord syncRecord) {
        return delete(buildMethodSelection(syncRecord.method));
    }

    public int deleteByKey(SyncRecord syncRecord) {
        return delete(buildKeySelection(syncRecord.key));
    }

    public int deleteByType(SyncRecord syncRecord) {
        return delete(buildTypeSelection(syncRecord.type));
    }
}

/*
 * Reads and writes local notification rows in the localNoti table, locating them by KEY, by TYPE
 * or by read STATUS. The private condition helpers build the WHERE clauses shared by the update,
 * delete and find methods, which pass them to the inherited ContentRepository operations with a
 * SyncStatus or ReadStatusValues as the written content. The unread lookups filter on the
 * STATSNOTREAD code, and all of them except findUnreadByKey add a descending MODIFY_DATETIME entry
 * through addHaving. removeAndMarkRead combines a delete by key and type with markAsRead for the
 * same key.
 */
package com.nhn.android.calendar.dao;

import com.nhn.android.calendar.model.SyncStatus;
import com.nhn.android.calendar.db.mapper.IntegerMapper;
import com.nhn.android.calendar.db.mapper.SyncStatusMapper;
import com.nhn.android.calendar.database.table.LocalAlarmHistoryTable.LocalAlarmHistoryColumn;
import com.nhn.android.calendar.database.table.LocalNotiTable.LocalNotiColumn;
import com.nhn.android.calendar.notification.type.NotificationType;
import com.nhn.android.calendar.notification.type.ReadStatus;

import java.util.ArrayList;

public class LocalNotiDao extends ContentRepository {

    /**
     * Matches rows with both the given KEY and TYPE; numbers are compared as their decimal
     * strings, e.g. key 42 becomes "42".
     */
    private Query keyTypeCondition(long key, long type) {
        return new Query.Builder().addWhereEquals(LocalAlarmHistoryColumn.KEY, String.valueOf(key))
                                  .addWhereEquals(LocalAlarmHistoryColumn.TYPE, String.valueOf(type))
                                  .build();
    }

    private Query keyCondition(long key) {
        return new Query.Builder().addWhereEquals(LocalAlarmHistoryColumn.KEY, String.valueOf(key))
                                  .build();
    }

    private Query typeCondition(long type) {
        return new Query.Builder().addWhereEquals(LocalAlarmHistoryColumn.TYPE, String.valueOf(type))
                                  .build();
    }

    @Override
    protected String getTableName() {
        return "localNoti";
    }

    /**
     * Writes syncStatus's content values to every row whose TYPE equals syncStatus.type and
     * returns the count update reports; syncStatus.key plays no part in the match.
     */
    public int updateByType(SyncStatus syncStatus) {
        return update(syncStatus, typeCondition(syncStatus.type));
    }

    /**
     * Same as updateByType but matched on syncStatus.key, so every row sharing that key receives
     * the same values.
     */
    public int update(SyncStatus syncStatus) {
        return update(syncStatus, keyCondition(syncStatus.key));
    }

    /**
     * ReadStatusValues rewrites KEY, STATUS and MODIFY_DATETIME, so each row with this key is
     * stamped as read at the time of the call.
     */
    public int markAsRead(long key) {
        return update(new ReadStatusValues(this, key), keyCondition(key));
    }

    public int deleteByKey(SyncStatus syncStatus) {
        return delete(keyCondition(syncStatus.key));
    }

    public int deleteByType(SyncStatus syncStatus) {
        return delete(typeCondition(syncStatus.type));
    }

    /**
     * Returns the delete count, unlike removeByKeyAndType, which builds the same condition and
     * discards the count.
     */
    public int deleteByKeyAndType(long key, long type) {
        return delete(keyTypeCondition(key, type));
    }

    public ArrayList<SyncStatus> findAllByKey(long key) {
        return findListByColumns(new SyncStatusMapper(), null, keyCondition(key));
    }

    public ArrayList<SyncStatus> findAllByType(long type) {
        return findListByColumns(new SyncStatusMapper(), null, typeCondition(type));
    }

    public ArrayList<SyncStatus> findAllUnread() {
        Query.Builder queryBuilder = new Query.Builder()
                .addWhereEquals(LocalNotiColumn.STATUS, String.valueOf(ReadStatus.STATSNOTREAD.getCode()))
                .addHaving(LocalNotiColumn.MODIFY_DATETIME, SortOrder.DESC);

        return findListByColumns(new SyncStatusMapper(), null, queryBuilder.build());
    }

    /**
     * setLimit(1) restricts the query to a single row; the filter is otherwise the same as in
     * findAllUnread.
     */
    public SyncStatus findLatestUnread() {
        Query.Builder queryBuilder = new Query.Builder()
                .addWhereEquals(LocalNotiColumn.STATUS, String.valueOf(ReadStatus.STATSNOTREAD.getCode()))
                .addHaving(LocalNotiColumn.MODIFY_DATETIME, SortOrder.DESC)
                .setLimit(1);

        return findOne(new SyncStatusMapper(), null, queryBuilder.build());
    }

    /**
     * scheduleId is matched against the KEY column, and only a row that is still unread qualifies.
     */
    public SyncStatus findUnreadByKey(int scheduleId) {
        Query.Builder queryBuilder = new Query.Builder()
                .addWhereEquals(LocalAlarmHistoryColumn.KEY, String.valueOf(scheduleId))
                .addWhereEquals(LocalNotiColumn.STATUS, String.valueOf(ReadStatus.STATSNOTREAD.getCode()));

        return findOne(new SyncStatusMapper(), null, queryBuilder.build());
    }

    /**
     * TYPE is compared with the string form of NotificationType.APPOINTMENT, whereas typeCondition
     * compares it with a number converted to text.
     */
    public ArrayList<SyncStatus> findAllUnreadAppointments() {
        Query.Builder queryBuilder = new Query.Builder()
                .addWhereEquals(LocalNotiColumn.STATUS, String.valueOf(ReadStatus.STATSNOTREAD.getCode()))
                .addWhereEquals(LocalAlarmHistoryColumn.TYPE, NotificationType.APPOINTMENT.toString())
                .addHaving(LocalNotiColumn.MODIFY_DATETIME, SortOrder.DESC);

        return findListByColumns(new SyncStatusMapper(), null, queryBuilder.build());
    }

    public int countUnread() {
        Query.Builder queryBuilder = new Query.Builder()
                .addWhereEquals(LocalNotiColumn.STATUS, String.valueOf(ReadStatus.STATSNOTREAD.getCode()))
                .addHaving(LocalNotiColumn.MODIFY_DATETIME, SortOrder.DESC);

        // COUNT_COLUMNS is passed as the column list, IntegerMapper maps the row findOne reads,
        // and intValue unboxes the result.
        return findOne(new IntegerMapper(), COUNT_COLUMNS, queryBuilder.build()).intValue();
    }

    /**
     * Deletes the rows for this key and type first, then marks every remaining row with the same
     * key as read, whatever its type.
     */
    public void removeAndMarkRead(int key, int type) {
        removeByKeyAndType(key, type);
        markAsRead(key);
    }

    public void removeByKeyAndType(int key, int type) {
        Query query = new Query.Builder()
                .addWhereEquals(LocalAlarmHistoryColumn.KEY, String.valueOf(key))
                .addWhereEquals(LocalAlarmHistoryColumn.TYPE, String.valueOf(type))
                .build();
        // The delete count is discarded, so callers cannot tell whether any row matched.
        delete(query);
    }

}

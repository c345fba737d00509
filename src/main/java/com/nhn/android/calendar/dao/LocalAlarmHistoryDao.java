/*
 * Stores alarm messages in the localAlarmHistory table and reads them back as PushMessage: all
 * rows, by key, by key and type, or a page at a time. Paging exists in two forms. The static
 * raw-SQL form needs a UserRepository for the database; the instance form sets a limit and offset
 * on a Query. Deletes match on key, type and data, and a raw selection clears rows whose event
 * leads to a calendar with account id 0.
 */
package com.nhn.android.calendar.dao;

import android.database.Cursor;

import com.nhn.android.calendar.db.UserRepository;
import com.nhn.android.calendar.model.PushMessage;
import com.nhn.android.calendar.db.mapper.NotificationMapper;
import com.nhn.android.calendar.database.table.LocalAlarmHistoryTable.LocalAlarmHistoryColumn;

import java.util.ArrayList;

public class LocalAlarmHistoryDao extends ContentRepository {
    @Override
    protected String getTableName() {
        return "localAlarmHistory";
    }

    /**
     * Builds "limit offset,count" with the offset set to pageNumber times size, and pageNumber is
     * zero-based. For example, page 2 with size 20 becomes "limit 40,20", which returns rows 41 to
     * 60.
     */
    public static ArrayList<PushMessage> findPage(final UserRepository dbHelper,
                                                  final int pageNumber, final int size) {
        final ArrayList<PushMessage> rows = new ArrayList<PushMessage>();
        final NotificationMapper mapper = new NotificationMapper();
        Cursor cursor = null;
        try {
            final StringBuilder sql = new StringBuilder();
            sql.append("select * from localAlarmHistory")
                    .append(" limit ")
                    .append(pageNumber * size)
                    .append(",").append(size);
            cursor = dbHelper.getDatabase().rawQuery(sql.toString(), null);

            // An empty result returns the empty list, and the finally block still closes the
            // cursor.
            if (cursor.getCount() == 0) {
                return rows;
            }

            while (cursor.moveToNext()) {
                final PushMessage row = mapper.map(cursor);
                rows.add(row);
            }

        } finally {
            // Closing in finally releases the cursor even when mapping a row throws.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return rows;
    }

    public ArrayList<PushMessage> findPageWithLimit(int pageNumber, int size) {
        Query.Builder builder = new Query.Builder();
        // Uses the same paging as findPage: the offset is size times pageNumber, so page 0 starts
        // at the first row.
        builder.setLimit(size).setOffset(size * pageNumber);
        return findListByColumns(new NotificationMapper(), null, builder.build());
    }

    public ArrayList<PushMessage> findAll() {
        Query.Builder builder = new Query.Builder();
        return findListByColumns(new NotificationMapper(), null, builder.build());
    }

    private Query buildKeySelection(long key) {
        return new Query.Builder().addWhereEquals(LocalAlarmHistoryColumn.KEY, String.valueOf(key)).build();
    }

    public ArrayList<PushMessage> findByKey(long key) {
        return findListByColumns(new NotificationMapper(), null, buildKeySelection(key));
    }

    public ArrayList<PushMessage> findByKeyAndType(long key, int type) {
        Query.Builder builder = new Query.Builder()
                .addWhere(LocalAlarmHistoryColumn.KEY, SqlOperator.EQUAL, String.valueOf(key))
                .addWhere(LocalAlarmHistoryColumn.TYPE, SqlOperator.EQUAL, String.valueOf(type));
        return findListByColumns(new NotificationMapper(), null, builder.build());
    }

    public int deleteOrphanedHistory() {
        return delete(new Query.Builder()
                .setSelection("((select calendar.accountId from calendar, event where event.eventId = localAlarmHistory.key AND calendar.calendarId=event.calendarId) == 0)")
                .build());
    }

    /**
     * Deletes every row with the message's key, whatever its type or data.
     */
    public int delete(PushMessage message) {
        return delete(buildKeySelection(message.key));
    }

    /**
     * Every row with the message's key receives the message's values.
     */
    public int update(PushMessage message) {
        return update(message, buildKeySelection(message.key));
    }

    public int deleteByKeyAndType(long key, int type) {
        return delete(new Query.Builder().addWhereEquals(LocalAlarmHistoryColumn.KEY, String.valueOf(key))
                .addWhereEquals(LocalAlarmHistoryColumn.TYPE, String.valueOf(type))
                .build());
    }

    /**
     * The narrowest delete: key, type and data text must all match.
     */
    public int deleteByKeyTypeAndData(long key, int type, String data) {
        return delete(
                new Query.Builder()
                        .addWhereEquals(LocalAlarmHistoryColumn.KEY, String.valueOf(key))
                        .addWhereEquals(LocalAlarmHistoryColumn.TYPE, String.valueOf(type))
                        .addWhereEquals(LocalAlarmHistoryColumn.DATA, data)
                        .build()
        );
    }
}

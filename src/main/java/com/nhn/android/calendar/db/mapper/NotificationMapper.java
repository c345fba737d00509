/*
 * Copies a local alarm history row into a PushMessage: key, type, data, modify time, time, ticker,
 * title and body. Each column is read at its LocalAlarmHistoryColumn ordinal, so the cursor must
 * list that table's columns in declaration order from position 0.
 */
package com.nhn.android.calendar.db.mapper;

import android.database.Cursor;

import com.nhn.android.calendar.model.PushMessage;
import com.nhn.android.calendar.database.table.LocalAlarmHistoryTable.LocalAlarmHistoryColumn;

public class NotificationMapper implements CursorMapper<PushMessage> {

    @Override
    public PushMessage map(Cursor cursor) {
        PushMessage pushMessage = new PushMessage();
        pushMessage.key = cursor.getInt(LocalAlarmHistoryColumn.KEY.ordinal());
        pushMessage.type = cursor.getInt(LocalAlarmHistoryColumn.TYPE.ordinal());
        pushMessage.data = cursor.getString(LocalAlarmHistoryColumn.DATA.ordinal());
        pushMessage.modifyDatetime = cursor.getString(LocalAlarmHistoryColumn.MODIFY_DATETIME.ordinal());
        // time is read as a long number, while modifyDatetime above is kept as the stored text.
        pushMessage.time = cursor.getLong(LocalAlarmHistoryColumn.TIME.ordinal());
        pushMessage.ticker = cursor.getString(LocalAlarmHistoryColumn.TICKER.ordinal());
        pushMessage.title = cursor.getString(LocalAlarmHistoryColumn.TITLE.ordinal());
        pushMessage.body = cursor.getString(LocalAlarmHistoryColumn.BODY.ordinal());
        return pushMessage;
    }
}

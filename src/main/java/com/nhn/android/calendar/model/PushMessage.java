/*
 * Holds one entry for LocalAlarmHistoryTable and maps each of its eight fields to the matching
 * column as ContentValues.
 */
package com.nhn.android.calendar.model;

import android.content.ContentValues;

import com.nhn.android.calendar.database.table.LocalAlarmHistoryTable.LocalAlarmHistoryColumn;
import com.nhn.android.calendar.date.CalendarDate;

public class PushMessage implements ContentValuesSource {

    public long key;
    public int type;
    public String data;
    public String modifyDatetime;
    public long time;
    public String ticker;
    public String title;
    public String body;

    /**
     * Every field keeps its Java default, so modifyDatetime stays null unless assigned.
     */
    public PushMessage() {
    }
    /**
     * key arrives as an int and is widened to the long field; modifyDatetime is not a parameter
     * but is set from a new CalendarDate's string form at construction.
     */
    public PushMessage(int key, int type, String data, long time, String ticker, String title, String body) {
        this.key = key;
        this.type = type;
        this.data = data;
        this.modifyDatetime = new CalendarDate().toString();
        this.time = time;
        this.ticker = ticker;
        this.title = title;
        this.body = body;
    }
    @Override
    public ContentValues toContentValues() {

        final ContentValues values = new ContentValues();
        values.put(LocalAlarmHistoryColumn.KEY.getName(), key);
        values.put(LocalAlarmHistoryColumn.TYPE.getName(), type);
        values.put(LocalAlarmHistoryColumn.DATA.getName(), data);
        values.put(LocalAlarmHistoryColumn.MODIFY_DATETIME.getName(), modifyDatetime);
        values.put(LocalAlarmHistoryColumn.TIME.getName(), time);
        values.put(LocalAlarmHistoryColumn.TICKER.getName(), ticker);
        values.put(LocalAlarmHistoryColumn.TITLE.getName(), title);
        values.put(LocalAlarmHistoryColumn.BODY.getName(), body);

        return values;
    }
}

/*
 * Maps event detail columns into an EventMaster. It reads either a detail row alone or, through
 * read with an offset, the detail slice of a wider joined row, as EventCursorMapper does. Every
 * column index is the EventDetailColumn ordinal plus the offset.
 */
package com.nhn.android.calendar.db.mapper;

import static com.nhn.android.calendar.database.table.EventDetailTable.EventDetailColumn.*;

import android.database.Cursor;

import com.nhn.android.calendar.model.EventMaster;
import com.nhn.android.calendar.event.ResultStatus;

import net.fortuna.ical4j.util.Strings;

public class MasterInfoCursorMapper implements CursorMapper<EventMaster> {
    private EventMaster readRow(Cursor cursor, int offset) {
        EventMaster item = new EventMaster();

        item.eventId = cursor.getLong(EVENT_ID.ordinal() + offset);
        item.masterEmail = cursor.getString(MASTER_EMAIL.ordinal() + offset);
        // The nickname goes through ical4j's Strings.unquote to remove surrounding quotes. No
        // other text column in this mapper gets that treatment.
        item.masterNickName = Strings.unquote(cursor.getString(MASTER_NICK_NAME.ordinal() + offset));
        item.memoContent = cursor.getString(MEMO_CONTENT.ordinal() + offset);
        item.map = cursor.getString(MAP.ordinal() + offset);
        item.scrapLink = cursor.getString(SCRAP_LINK.ordinal() + offset);
        item.scrapTitle = cursor.getString(SCRAP_TITLE.ordinal() + offset);
        item.writer = cursor.getString(WRITER.ordinal() + offset);
        item.shortUrl = cursor.getString(SHORT_URL.ordinal() + offset);
        // GOAL_STATUS is the only numeric code here and becomes a ResultStatus through fromCode.
        // ANNIVERSARY_DATE stays a raw string rather than a parsed date.
        item.goalStatus = ResultStatus.fromCode(cursor.getInt(GOAL_STATUS.ordinal() + offset));
        item.anniversaryDate = cursor.getString(ANNIVERSARY_DATE.ordinal() + offset);

        return item;
    }

    public EventMaster read(Cursor cursor) {
        return readRow(cursor, 0);
    }

    public EventMaster read(Cursor cursor, int offset) {
        return readRow(cursor, offset);
    }

    @Override
    public EventMaster map(Cursor c) {
        return read(c);
    }
}

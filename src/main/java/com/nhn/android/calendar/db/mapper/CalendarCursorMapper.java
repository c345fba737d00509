/*
 * Builds a CalendarEntity from one calendar table row. Each column is indexed by the ordinal of
 * its CalendarColumn constant, so the cursor must carry the table's columns in enum order from
 * index 0. Integer flag columns become booleans, code columns become enums through fromCode or
 * fromString, and the remaining text and number columns are copied straight through. map only
 * forwards to read, so callers of either get the same entity.
 */
package com.nhn.android.calendar.db.mapper;

import android.database.Cursor;

import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.calendar.model.MemberGrade;
import com.nhn.android.calendar.database.table.CalendarTable.CalendarColumn;
import com.nhn.android.calendar.event.AlarmType;
import com.nhn.android.calendar.event.CalendarKind;

public class CalendarCursorMapper implements CursorMapper<CalendarEntity> {
    public CalendarEntity read(Cursor cursor) {
        CalendarEntity item = new CalendarEntity();
        // The row id is read as a long here, while the account id at the end of the row is read as
        // an int.
        item.rowId = cursor.getLong(CalendarColumn.CALENDAR_ID.ordinal());
        item.path = cursor.getString(CalendarColumn.CALENDAR_PATH.ordinal());
        item.name = cursor.getString(CalendarColumn.CALENDAR_NAME.ordinal());
        item.description = cursor.getString(CalendarColumn.CALENDAR_DESC.ordinal());
        item.color = cursor.getInt(CalendarColumn.CALENDAR_COLOR.ordinal());
        item.calendarKind = CalendarKind.fromCode(cursor.getInt(CalendarColumn.CALENDAR_TYPE.ordinal()));
        // Every flag column here, such as SHARE_YN, VISIBLE_YN, DEFAULT_CALENDAR_YN,
        // IS_DOMAIN_CALENDAR, IS_TIME_TABLE and OPEN_YN, counts as true only when the stored value
        // is exactly 1. A stored 0 or 2 gives false.
        item.shared = (cursor.getInt(CalendarColumn.SHARE_YN.ordinal()) == 1);
        item.grade = MemberGrade.fromCode(cursor.getInt(CalendarColumn.GRADE_CODE.ordinal()));
        item.sortOrder = cursor.getInt(CalendarColumn.SORT_ORDER.ordinal());
        item.visible = (cursor.getInt(CalendarColumn.VISIBLE_YN.ordinal()) == 1);
        // ACTION_TYPE is stored as text, so it goes through AlarmType.fromString rather than a
        // numeric code lookup. The two notification time columns that follow are kept as raw
        // strings, not parsed.
        item.actionType = AlarmType.fromString(cursor.getString(CalendarColumn.ACTION_TYPE.ordinal()));
        item.scheduleNotiTime = cursor.getString(CalendarColumn.SCHEDULE_NOTI_TIME.ordinal());
        item.anniversaryNotiTime = cursor.getString(CalendarColumn.ANNIVERSARY_NOTI_TIME.ordinal());
        item.defaultCalendar = (cursor.getInt(CalendarColumn.DEFAULT_CALENDAR_YN.ordinal()) == 1);
        item.domainCalendar = (cursor.getInt(CalendarColumn.IS_DOMAIN_CALENDAR.ordinal()) == 1);
        item.ownerId = cursor.getString(CalendarColumn.OWNER_ID.ordinal());
        item.timeTable = (cursor.getInt(CalendarColumn.IS_TIME_TABLE.ordinal()) == 1);
        item.openUrl = cursor.getString(CalendarColumn.OPEN_URL.ordinal());
        item.open = (cursor.getInt(CalendarColumn.OPEN_YN.ordinal()) == 1);
        item.domainName = cursor.getString(CalendarColumn.DOMAIN_NAME.ordinal());
        item.domainId = cursor.getString(CalendarColumn.DOMAIN_ID.ordinal());
        item.importId = cursor.getString(CalendarColumn.IMPORT_ID.ordinal());
        item.cTag = cursor.getString(CalendarColumn.C_TAG.ordinal());
        item.ownerName = cursor.getString(CalendarColumn.OWNER_NAME.ordinal());
        item.ownerMail = cursor.getString(CalendarColumn.OWNER_MAIL.ordinal());
        // Read as an int, matching the int rowId that AccountCursorMapper reads from its own
        // ACCOUNT_ID column.
        item.accountIdValue = cursor.getInt(CalendarColumn.ACCOUNT_ID.ordinal());

        return item;
    }

    @Override
    public CalendarEntity map(Cursor c) {
        return read(c);
    }
}

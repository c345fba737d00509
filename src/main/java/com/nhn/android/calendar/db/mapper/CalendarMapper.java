package com.nhn.android.calendar.db.mapper;

import android.database.Cursor;

import com.nhn.android.calendar.model.MemberGrade;
import com.nhn.android.calendar.model.TodoCalendar;
import com.nhn.android.calendar.database.table.TodoCalendarTable.TodoCalendarColumn;
import com.nhn.android.calendar.event.AlarmType;
import com.nhn.android.calendar.event.CalendarKind;
import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.works.calendar.R;

public class CalendarMapper implements CursorMapper<TodoCalendar> {

    @Override
    public TodoCalendar map(Cursor cursor) {
        return mapRowAt(cursor, 0);
    }

    public TodoCalendar map(Cursor cursor, int offset) {
        return mapRowAt(cursor, offset);
    }

    /**
     * Public, unlike the row readers in ExceptionMapper and RepeatMapper, so callers can pass an
     * offset directly. If the calendar columns begin at index 5 of the row, passing 5 reads a
     * column of ordinal 2 at index 7. From that index the cursor must hold every enum column in
     * declared order.
     */
    public TodoCalendar mapRowAt(Cursor cursor, int offset) {
        TodoCalendar email = new TodoCalendar();

        TodoCalendarColumn column = TodoCalendarColumn.TODO_CALENDAR_ID;
        email.todoCalendarId = cursor.getLong(column.ordinal() + offset);

        column = TodoCalendarColumn.CALENDAR_COLOR;
        email.color = cursor.getInt(column.ordinal() + offset);

        column = TodoCalendarColumn.CALENDAR_NAME;
        email.name = cursor.getString(column.ordinal() + offset);

        column = TodoCalendarColumn.CALENDAR_PATH;
        email.path = cursor.getString(column.ordinal() + offset);

        column = TodoCalendarColumn.CALENDAR_TYPE;
        email.type = CalendarKind.fromCode(cursor.getInt(column.ordinal() + offset));

        column = TodoCalendarColumn.DOMAIN_NAME;
        email.domainName = cursor.getString(column.ordinal() + offset);

        column = TodoCalendarColumn.DOMAIN_ID;
        email.domainId = cursor.getString(column.ordinal() + offset);

        column = TodoCalendarColumn.GRADE_CODE;
        email.gradeCode = MemberGrade.fromCode(cursor.getInt(column.ordinal() + offset));

        column = TodoCalendarColumn.ACTION_TYPE;
        // From here on, columns are read at their ordinal plus the offset, like the ones above.
        email.actionType = AlarmType.fromName(cursor.getString(column.ordinal() + offset));

        column = TodoCalendarColumn.OPEN_YN;
        // Only a stored 1 gives true; 0 or any other value, such as 2, gives false. The same rule
        // applies to SHARE_YN and VISIBLE_YN below.
        email.openYn = cursor.getInt(column.ordinal() + offset) == 1;

        column = TodoCalendarColumn.OPEN_URL;
        email.openUrl = cursor.getString(column.ordinal() + offset);

        column = TodoCalendarColumn.SHARE_YN;
        email.shareYn = cursor.getInt(column.ordinal() + offset) == 1;

        column = TodoCalendarColumn.SYNC_TOKEN;
        email.syncToken = cursor.getString(column.ordinal() + offset);

        column = TodoCalendarColumn.VISIBLE_YN;
        email.visibleYn = cursor.getInt(column.ordinal() + offset) == 1;

        column = TodoCalendarColumn.CTAG;
        email.ctag = cursor.getString(column.ordinal() + offset);

        // Calendar id 1 is shown with the localized default todo name.
        if (email.todoCalendarId == 1) {
            email.name = ResourceUtils.getString(R.string.my_todo);
        }

        return email;
    }

}

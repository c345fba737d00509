/*
 * Reads the event table columns of a row into a ScheduleEntity, either at index 0 or at an offset
 * into a joined row. Most columns are copied, turned into enums, or turned into 1-means-true
 * flags. The date columns get time zone handling. The repeat end is parsed as GMT and shifted by
 * the local raw offset. Start and end dates are parsed in one of two ways, chosen by whether the
 * schedule type is all-day. toTimeZone supplies the zone used for timed schedules from the stored
 * start time zone id.
 */
package com.nhn.android.calendar.db.mapper;

import static com.nhn.android.calendar.database.table.EventTable.EventColumn.*;

import android.database.Cursor;
import android.text.TextUtils;

import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.date.DateFormatCache;
import com.nhn.android.calendar.model.ScheduleEntity;
import com.nhn.android.calendar.event.CalendarType;
import com.nhn.android.calendar.event.Classification;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.event.FreeBusyStatus;
import com.nhn.android.calendar.event.GoalType;
import com.nhn.android.calendar.event.MeetingRole;
import com.nhn.android.calendar.event.PublicType;
import com.nhn.android.calendar.event.RepeatType;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class ScheduleCursorMapper implements CursorMapper<ScheduleEntity> {
    /**
     * A null or empty id falls back to the app's zone from TimeZoneManager. Otherwise
     * TimeZone.getTimeZone is used, which returns GMT for an id it does not recognize.
     */
    private TimeZone toTimeZone(String id) {
        return TextUtils.isEmpty(id)
                ? TimeZoneManager.getInstance().getTimeZone()
                : TimeZone.getTimeZone(id);
    }

    /**
     * Every index below is the EventColumn ordinal plus offset, so offset must be the position of
     * this table's first column in the cursor.
     */
    private ScheduleEntity readRow(final Cursor cursor, final int offset) {
        ScheduleEntity item = new ScheduleEntity();
        item.localId = cursor.getLong(EVENT_ID.ordinal() + offset);
        item.calendarId = cursor.getLong(CALENDAR_ID.ordinal() + offset);
        item.schedulePath = cursor.getString(SCHEDULE_PATH.ordinal() + offset);
        item.scheduleId = cursor.getString(SCHEDULE_ID.ordinal() + offset);
        // The all-day check on scheduleType at the end of this method decides how START_DATETIME
        // and END_DATETIME are parsed, so the code mapping matters for the dates too.
        item.scheduleType = EventType.fromCode(cursor.getInt(SCHEDULE_TYPE.ordinal() + offset));
        item.dateType = CalendarType.fromCode(cursor.getInt(DATE_TYPE.ordinal() + offset));
        item.content = cursor.getString(CONTENT.ordinal() + offset);
        item.important = (cursor.getInt(IMPORTANT_YN.ordinal() + offset) == 1);
        item.complete = (cursor.getInt(COMPLETE_YN.ordinal() + offset) == 1);
        item.stickerId = cursor.getInt(STICKER_ID.ordinal() + offset);
        item.repeatCompositionType = RepeatType.fromCode(cursor.getInt(REPEAT_COMPOSITION_TYPE.ordinal() + offset));
        // REPEAT_END_YMD is first parsed as a GMT value. It is corrected further down, after the
        // other columns are read.
        item.repeatEnd = new CalendarDate(cursor.getString(REPEAT_END_YMD.ordinal() + offset), TimeZoneManager.GMT_ZONE);
        item.appointmentType = MeetingRole.fromCode(cursor.getInt(APPOINTMENT_TYPE.ordinal() + offset));
        item.notification = (cursor.getInt(NOTIFICATION_YN.ordinal() + offset) == 1);
        item.waitSchedule = (cursor.getInt(WAIT_SCHEDULE_YN.ordinal() + offset) == 1);
        item.lastUpdateDatetime = cursor.getString(LAST_UPDATE_DATETIME.ordinal() + offset);
        item.place = cursor.getString(PLACE.ordinal() + offset);
        item.busyStatus = FreeBusyStatus.fromCode(cursor.getInt(BUSY_STATUS.ordinal() + offset));
        item.uid = cursor.getString(UID.ordinal() + offset);
        item.viewSchedule = (cursor.getInt(VIEW_SCHEDULE_YN.ordinal() + offset) == 1);
        item.lastSyncDatetime = cursor.getString(LAST_SYNC_DATETIME.ordinal() + offset);
        item.colorGroupId = cursor.getLong(COLOR_GROUP_ID.ordinal() + offset);
        item.includeFile = (cursor.getInt(INCLUDE_FILE_YN.ordinal() + offset) == 1);
        item.sensitivity = Classification.fromCode(cursor.getInt(SENSITIVITY.ordinal() + offset));
        item.appointmentOptionJointType = PublicType.fromCode(cursor.getInt(APPOINTMENT_OPTION_JOINT_TYPE.ordinal() + offset));
        item.goalType = GoalType.fromCode(cursor.getInt(GOAL_TYPE.ordinal() + offset));
        // The start zone id is kept as a raw string here, and toTimeZone later turns it into the
        // zone for timed dates. endTimezone is stored too but plays no part in the date conversion
        // below.
        item.startTimezone = cursor.getString(START_TIMEZONE.ordinal() + offset);
        item.endTimezone = cursor.getString(END_TIMEZONE.ordinal() + offset);
        item.createDate = cursor.getString(CREATE_DATE.ordinal() + offset);
        item.eTag = cursor.getString(E_TAG.ordinal() + offset);

        // Shift the repeat end date back by the local raw offset and attach the local time zone
        item.repeatEnd.addMillis(-TimeZoneManager.getInstance().getTimeZone().getRawOffset());
        // Worked example: with a local zone of UTC+9 the raw offset is 32,400,000 ms, so a repeat
        // end parsed as 00:00 GMT moves back nine hours to 15:00 GMT on the previous day before
        // the local zone is attached. getRawOffset leaves out daylight saving, so the shift is the
        // same all year.
        item.repeatEnd.setTimeZone(TimeZoneManager.getInstance().getTimeZone());

        // This zone is computed for every row but is only used in the timed branch. All-day
        // schedules ignore the stored start zone.
        TimeZone timeZone = toTimeZone(item.startTimezone);

        // All-day schedules are parsed in the local time zone, others are moved into their start time zone
        if (item.scheduleType.isAllDay()) {
            SimpleDateFormat format = DateFormatCache.getFormat("yyyy-MM-dd HH:mm:ss");
            // The format from DateFormatCache has its zone set to the local zone before parsing.
            // All-day start and end strings are therefore read as local wall-clock times, not as
            // GMT.
            format.setTimeZone(TimeZoneManager.getInstance().getTimeZone());
            item.startDate = new CalendarDate(cursor.getString(START_DATETIME.ordinal() + offset), format);
            item.endDate = new CalendarDate(cursor.getString(END_DATETIME.ordinal() + offset), format);
        } else {
            // Timed dates are parsed as GMT, then given the start time zone. The end date also
            // uses the start zone, not endTimezone.
            item.startDate = new CalendarDate(cursor.getString(START_DATETIME.ordinal() + offset), TimeZoneManager.GMT_ZONE).setTimeZone(timeZone);
            item.endDate = new CalendarDate(cursor.getString(END_DATETIME.ordinal() + offset), TimeZoneManager.GMT_ZONE).setTimeZone(timeZone);
        }

        return item;
    }

    public ScheduleEntity read(Cursor cursor) {
        return readRow(cursor, 0);
    }

    /**
     * The plain read is the same as calling this overload with offset 0.
     */
    public ScheduleEntity read(Cursor cursor, int offset) {
        return readRow(cursor, offset);
    }

    @Override
    public ScheduleEntity map(Cursor c) {
        return read(c);
    }
}

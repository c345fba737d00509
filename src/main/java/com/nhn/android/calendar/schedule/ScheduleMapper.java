/*
 * Converts stored schedules and event bundles into ScheduleEntry records. fromEvent copies the
 * schedule's fields, picks the range end by goal type, and parses the update time in the app time
 * zone. For repeating events it also generates the repeat schedule. fromOccurrence runs fromEvent
 * on the bundle's schedule and then adds the master's details.
 */
package com.nhn.android.calendar.schedule;

import android.text.TextUtils;

import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.model.ScheduleEntity;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.date.DateRange;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.event.GoalType;
import com.nhn.android.calendar.event.MeetingRole;
import com.nhn.android.calendar.recurrence.RecurrenceGenerator;
import com.nhn.android.calendar.common.TimeZoneManager;

/**
 * Event(schedule, occurrence) -> ScheduleEntry convert.<br>
 */
public class ScheduleMapper {
    public static ScheduleEntry fromEvent(ScheduleEntity localSchedule) {
        ScheduleEntry entry = new ScheduleEntry();
        entry.scheduleId = localSchedule.localId;
        entry.calendarId = localSchedule.calendarId;
        entry.repeatCount = localSchedule.stickerId;
        entry.content = localSchedule.content;
        entry.place = localSchedule.place;
        entry.scheduleType = EventType.from(localSchedule.scheduleType);
        if (localSchedule.goalType == GoalType.GOAL) {
            // Goal schedules span from the start to the repeat end rather than to the event end.
            entry.range = DateRange.of(localSchedule.getStartDate(), localSchedule.repeatEnd);
        } else {
            entry.range = DateRange.of(localSchedule.getStartDate(), localSchedule.getEndDate());
        }

        CalendarDate defaultDate = new CalendarDate();
        // A null or empty lastUpdateDatetime falls back to a default-constructed CalendarDate;
        // otherwise it is parsed in the time zone from TimeZoneManager.
        entry.untilDate = !TextUtils.isEmpty(localSchedule.lastUpdateDatetime)
                ? new CalendarDate(localSchedule.lastUpdateDatetime, TimeZoneManager.getInstance().getTimeZone())
                : defaultDate;

        entry.allDay = localSchedule.complete;
        // favorite mirrors isRepeat, and only repeating schedules get a generated repeat schedule;
        // all others get null.
        if (localSchedule.isRepeat()) {
            entry.favorite = true;
            entry.repeatSchedule = RecurrenceGenerator.generate(localSchedule);
        } else {
            entry.favorite = false;
            entry.repeatSchedule = null;
        }
        entry.waitSchedule = localSchedule.waitSchedule;
        entry.invitee = localSchedule.appointmentType == MeetingRole.INVITEE;
        entry.modifiedTime = localSchedule.colorGroupId;
        entry.goalType = localSchedule.goalType;
        entry.dateType = localSchedule.dateType;
        entry.startTimezone = localSchedule.startTimezone;
        entry.serverScheduleId = localSchedule.scheduleId;
        return entry;

    }

    public static ScheduleEntry fromOccurrence(EventBundle event) {
        ScheduleEntry entry = fromEvent(event.getSchedule());
        // The bundle must have a master with a goal status; timeZoneId repeats the schedule's
        // start time zone.
        entry.masterEmail = event.getMaster().masterEmail;
        entry.masterNickName = event.getMaster().masterNickName;
        entry.timeZoneId = event.getSchedule().startTimezone;
        entry.goalStatus = event.getMaster().goalStatus.getCode();
        return entry;
    }
}

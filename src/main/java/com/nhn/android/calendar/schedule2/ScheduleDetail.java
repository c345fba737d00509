/*
 * Extends the schedule accessor with editing details kept outside the bundle: a title, an optional
 * time zone, invitation extras, attendees and alarms. It also adds role and type checks that read
 * the bundle's schedule. parseIntOrDefault turns text into an int with a fallback of 1.
 * chooseStartRange extends a current range back to an earlier start when the two ranges touch or
 * overlap.
 */
package com.nhn.android.calendar.schedule2;

import com.nhn.android.calendar.date.DateRange;
import com.nhn.android.calendar.date.TimeZoneInfo;
import com.nhn.android.calendar.event.Classification;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.event.MeetingRole;
import com.nhn.android.calendar.event.RepeatType;
import com.nhn.android.calendar.model.Attachment;
import com.nhn.android.calendar.model.EventAlarm;
import com.nhn.android.calendar.schedule.ScheduleExtra;

import java.util.ArrayList;
import java.util.List;

public class ScheduleDetail extends ScheduleAccessor {

    /**
     * Returns 1 when value is null or when Integer.parseInt rejects it. For example, "7" gives 7,
     * while "abc", "" or a number beyond int range give 1.
     */
    public static int parseIntOrDefault(String value) {
        int result = 1;
        if (value != null) {
            try {
                result = Integer.parseInt(value);
            } catch (Exception ignored) {
            }
        }
        return result;
    }
    
    String title;
    
    TimeZoneInfo zone;
    /**
     * extra starts as an empty ScheduleExtra, and attendees and alarms start as empty lists, so
     * their getters return non-null until a setter stores null.
     */
    ScheduleExtra extra = new ScheduleExtra();
    ArrayList<Attachment> attendees = new ArrayList<Attachment>();
    ArrayList<EventAlarm> alarms = new ArrayList<EventAlarm>();

    public DateRange chooseStartRange(
            DateRange backup, DateRange currentRange) {
        // Both comparisons use the current range's start as the reference point.
        int beforeToCurrentBegin = backup.getStart().compareToDate(currentRange.getStart());
        int beforeToCurrentEnd = backup.getEnd().compareToDate(currentRange.getStart());
        DateRange range = new DateRange(
                currentRange.getStart(), currentRange.getEnd());

        // When backup starts before the current start and ends on or after it, the result runs
        // from backup's start to the current end. For example, backup 3–6 with current 5–8 gives
        // 3–8, while backup 1–2 with current 5–8 gives a new range equal to 5–8.
        if (beforeToCurrentBegin < 0 && beforeToCurrentEnd >= 0) {
            range = new DateRange(backup.getStart(),
                    currentRange.getEnd());
        }
        return range;
    }

    public void setExtra(ScheduleExtra extra) {
        this.extra = extra;
    }

    public void setZone(String zoneId, boolean force) {
        // A null id keeps the previous zone, so hasZone tells whether a zone was ever set.
        if (zoneId != null) {
            zone = new TimeZoneInfo(zoneId, force);
        }
    }

    public void setAttendees(ArrayList<Attachment> attendees) {
        this.attendees = attendees;
    }

    public boolean hasSameCalendarId(ScheduleDetail data) {
        // Compares only the calendar ids of the two bundles' schedules, so both objects need
        // eventData.
        long start = getCalendarId();
        long currentStart = data.getCalendarId();
        if (start == currentStart) {
            return true;
        }
        return false;
    }

    public ArrayList<Attachment> getAttendees() {
        return attendees;
    }

    public void setAlarms(ArrayList<EventAlarm> alarms) {
        this.alarms = alarms;
    }

    public void setWriter(String writer) {
        eventData.getMaster().writer = writer;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    // util

    public final boolean hasZone() {
        return zone != null;
    }

    // get

    public TimeZoneInfo getZone() {
        return zone;
    }

    public List<EventAlarm> getAlarms() {
        return alarms;
    }

    public boolean isExceptEvent() {
        return eventData.getSchedule().repeatCompositionType == RepeatType.EXCEPT;
    }

    public boolean isMaster() {
        return eventData.getSchedule().appointmentType == MeetingRole.MASTER;
    }

    public boolean isInvitee() {
        return eventData.getSchedule().appointmentType == MeetingRole.INVITEE;
    }

    public final boolean isNotGeneral() {
        // Same test as the inherited isAppointment.
        return getRole() != MeetingRole.GENERAL;
    }

    public boolean isAllDayOrAnniversary() {
        return eventData.getSchedule().scheduleType == EventType.ALLDAY
                || eventData.getSchedule().scheduleType == EventType.ANNIVERSARY;
    }

    public boolean isHolidayOrAnnual() {
        // Falls back to settings when the bundle has no schedule; eventData itself must still be
        // non-null.
        if (eventData.getSchedule() != null) {
            return eventData.getSchedule().isAnniversary();
        }
        return settings.isAnniversary();
    }

    public boolean isTodo() {
        return eventData.getSchedule().scheduleType == EventType.TODO;
    }

    public boolean isPrivate() {
        return eventData.getSchedule().sensitivity == Classification.PRIVATE;
    }

    public String getWriter() {
        return eventData.getMaster().writer;
    }

    /** The invitation details (tags, share URL, visibility, attendees) of the schedule. */
    public ScheduleExtra getExtra() {
        return extra;
    }
}

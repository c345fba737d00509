/*
 * Fills one ScheduleDetail through chained setters and returns it from build(). Three static
 * factories feed it. createFromMap works from a field map plus the calendar's alarm settings,
 * createFromLocal from a stored ScheduleEntity, and createFromServer from an EventBundle. Each
 * factory sets the period, role-based editability and recurrence, then calls build(). build()
 * validates the period, fills a missing last-update time and settles the event type and
 * editability. build() returns the builder's own detail object, so setters called afterwards
 * change the object that was already returned.
 */
package com.nhn.android.calendar.schedule;

import android.text.TextUtils;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.date.DateRange;
import com.nhn.android.calendar.date.LunarDate;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.event.LunarType;
import com.nhn.android.calendar.event.MeetingRole;
import com.nhn.android.calendar.event.RepeatType;
import com.nhn.android.calendar.n.CodedException;
import com.nhn.android.calendar.n.ErrorCode;
import com.nhn.android.calendar.importer.RecurrenceRuleParser;
import com.nhn.android.calendar.model.Attachment;
import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.calendar.model.EventAlarm;
import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.model.ScheduleEntity;
import com.nhn.android.calendar.recurrence.Recurrence;
import com.nhn.android.calendar.recurrence.RecurrenceGenerator;
import com.nhn.android.calendar.recurrence.RecurrenceRule;
import com.nhn.android.calendar.recurrence.RecurrenceType;
import com.nhn.android.calendar.schedule2.ScheduleDetail;
import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.works.calendar.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ScheduleBuilder {
    /**
     * Target of every setter. The constructor guarantees it is non-null.
     */
    private final ScheduleDetail scheduleData;

    public ScheduleBuilder() {
        this(new ScheduleDetail());
    }

    public ScheduleBuilder(ScheduleDetail scheduleData) {
        // A null detail is rejected with INVALID_SCHEDULE.
        if (scheduleData == null) {
            throw new CodedException(ErrorCode.INVALID_SCHEDULE);
        }
        this.scheduleData = scheduleData;
    }

    /**
     * Reads fixed keys from scheduleMap. allDay and hasAlarm are unboxed from Boolean, so a
     * missing key for either throws NullPointerException.
     */
    public static ScheduleDetail createFromMap(final CalendarEntity calendar,
            final Map<String, Object> scheduleMap, final String memo,
            final String id, final long calendarId, final long scheduleId) {

        ScheduleBuilder builder = new ScheduleBuilder();
        boolean allDay = (Boolean) scheduleMap.get("allDay");
        String title = (String) scheduleMap.get("title");
        CalendarDate dtstart = (CalendarDate) scheduleMap.get("dtstart");
        CalendarDate dtend = (CalendarDate) scheduleMap.get("dtend");
        String rrule = (String) scheduleMap.get("rrule");
        String eventLocation = (String) scheduleMap.get("eventLocation");
        String description = (String) scheduleMap.get("description");
        boolean hasAlarm = (Boolean) scheduleMap.get("hasAlarm");
        ArrayList<CalendarDate> exdates = new ArrayList<CalendarDate>();

        // The memo is written as both the schedule id and the uid.
        if (!TextUtils.isEmpty(memo)) {
            builder.setScheduleId(memo);
            builder.setUid(memo);
        }
        if (!TextUtils.isEmpty(id)) {
            builder.setIgnored(id);
        }
        builder.setCalendarId(calendarId);
        builder.setStickerId(1);
        // A null or empty title is replaced by the content_empty string resource.
        builder.setContent(TextUtils.isEmpty(title) ? ResourceUtils.getString(R.string.content_empty) : title);
        if (eventLocation != null) {
            builder.setPlace(eventLocation);
        }
        if (description != null) {
            builder.resetMemo(description);
        }

        if (allDay) {
            // Turns an exclusive all-day end into the last included day. Example: start 10 March
            // 00:00 and end 11 March 00:00. The end is midnight and after the start, so it moves
            // back to 10 March. truncateToDay and setEndOfDay then give 10 March 00:00 to 10 March
            // end of day.
            if ((dtend.isMidnight() || dtstart.isExactDaysAfter(dtend)) && dtstart.isBefore(dtend, true)) {
                dtend.addDays(-1);
            }

            dtstart.truncateToDay();
            dtend.setEndOfDay();
            // Only all-day items reach this check. A start outside DateRange.START_1971..END_2037
            // makes the entry a one-day ANNIVERSARY ending at the end of its start day; otherwise
            // it is ALLDAY.
            if (dtstart.isBefore(DateRange.START_1971) || dtstart.isAfter(DateRange.END_2037)) {
                dtend = dtstart.copy().setEndOfDay();
                builder.setScheduleType(EventType.ANNIVERSARY);
            } else {
                builder.setScheduleType(EventType.ALLDAY);
            }
        } else {
            // A timed event with no end lasts one hour from its start.
            if (dtend == null) {
                dtend = dtstart.plusHours(1);
            }

            builder.setScheduleType(EventType.GENERAL);
        }
        // The period is built after the all-day adjustments so that it carries the trimmed dates.
        DateRange dateRange = new DateRange(dtstart, dtend);
        builder.setDateRange(dateRange);

        // The alarm time comes from the calendar's anniversary time for all-day events and its
        // schedule time otherwise.
        if (hasAlarm
                && calendar.hasAlarm()
                && (!TextUtils.isEmpty(calendar.anniversaryNotiTime) || !TextUtils.isEmpty(calendar.scheduleNotiTime))) {
            // Importance follows the alarm: it is true only when one reminder is attached.
            builder.setImportant(true);

            ArrayList<EventAlarm> reminders = new ArrayList<EventAlarm>();
            EventAlarm eventAlarm = new EventAlarm();

            if (allDay) {
                eventAlarm.scheduleTime = calendar.anniversaryNotiTime;
            } else {
                eventAlarm.scheduleTime = calendar.scheduleNotiTime;
            }
            reminders.add(eventAlarm);
            builder.setReminders(reminders);
        } else {
            builder.setImportant(false);
        }

        builder.setRole(MeetingRole.GENERAL);

        Recurrence repeatSchedule = null;
        // Any non-null rrule marks the entry REPEAT. If parsing returns null, no recurrence is
        // attached, but the type stays REPEAT.
        if (rrule != null) {
            builder.setRepeatType(RepeatType.REPEAT);
            RecurrenceRule recurrenceRule = RecurrenceRuleParser.parseRRule(dtstart, rrule);
            if (recurrenceRule != null) {
                repeatSchedule = RecurrenceGenerator.generate(dateRange, recurrenceRule, exdates);
            }
        } else {
            builder.setRepeatType(RepeatType.NONE);
        }

        // The recurrence is attached only when the rule parsed. The detail's recurrence is left
        // unset otherwise.
        if (dateRange != null && repeatSchedule != null) {
            builder.setRepeatSchedule(repeatSchedule);
        }
        return builder.build();
    }

    /**
     * applyLocal runs first so the settings and event data exist. The later steps then layer the
     * period, editability, last-update text, recurrence and time zone on top of them.
     */
    public static ScheduleDetail createFromLocal(final ScheduleEntity schedule) {
        ScheduleBuilder builder = new ScheduleBuilder();
        builder.applyLocal(schedule);

        DateRange range = DateRange.of(schedule.getStartDate(), schedule.getEndDate());

        // An anniversary ends at the end of its last day, so a one-day anniversary covers the
        // whole day.
        if (schedule.isAnniversary()) {
            range.getEnd().setEndOfDay();
        }
        builder.setDateRange(range);

        LunarType lunarType = LunarType.fromValue(schedule.dateType.getValue());
        if (!LunarType.SOLAR.equals(lunarType)) {
            LunarDate lunarDate = schedule.getStartDate().toLunar();
            lunarDate.getYear();
        }

        // Raw role value: 1 makes the detail editable, 2 makes it read-only, and any other value
        // leaves the flag as it is. build() can still overwrite this for non-general types.
        int goal = schedule.appointmentType.getValue();
        if (goal == 1) {
            builder.setEditable(true);
        } else if (goal == 2) {
            builder.setEditable(false);
        }
        // setMemo writes this text into the settings' lastUpdateDatetime field.
        builder.setMemo(schedule.lastUpdateDatetime);

        // A non-repeating entity gets an explicit null recurrence.
        if (schedule.isRepeat()) {
            builder.setRepeatSchedule(RecurrenceGenerator.generate(schedule));
        } else {
            builder.setRepeatSchedule(null);
        }

        if (!TextUtils.isEmpty(schedule.startTimezone)) {
            builder.setTimeZoneId(schedule.startTimezone);
        }

        return builder.build();
    }

    /**
     * Follows the same steps as createFromLocal but reads an EventBundle. It also stores the lunar
     * date text, copies alarms only when notification is on, and builds a recurrence only when
     * needsRepeatRule agrees.
     */
    public static ScheduleDetail createFromServer(final EventBundle bundle) {
        ScheduleBuilder builder = new ScheduleBuilder();
        builder.applyServer(bundle);
        boolean anniversary = bundle.getSchedule().isAnniversary();

        DateRange range = DateRange.of(bundle.getSchedule().getStartDate(), bundle.getSchedule().getEndDate());
        if (anniversary) {
            range.getEnd().setEndOfDay();
        }
        builder.setDateRange(range);

        LunarType lunarType = LunarType.fromValue(bundle.getSchedule().dateType.getValue());
        // For any non-solar date type, the start is converted to a lunar date, and its text and
        // leap flag are stored. setZone skips a null text.
        if (!LunarType.SOLAR.equals(lunarType)) {
            LunarDate lunarDate = bundle.getSchedule().getStartDate().toLunar();
            builder.setZone(lunarDate.getDateText(), lunarDate.isLeap());
        }

        MeetingRole appointmentType = bundle.getSchedule().appointmentType;
        // MASTER makes the detail editable and INVITEE makes it read-only. Other roles leave the
        // flag unchanged.
        if (appointmentType == MeetingRole.MASTER) {
            builder.setEditable(true);
        } else if (appointmentType == MeetingRole.INVITEE) {
            builder.setEditable(false);
        }

        // Written on the detail itself, whereas the local path writes the settings field through
        // setMemo.
        builder.scheduleData.setLastUpdateDatetime(bundle.getSchedule().lastUpdateDatetime);

        if (bundle.getSchedule().notification) {
            builder.setReminders(bundle.getAlarms());
        }

        // A repeating bundle gets a recurrence only when needsRepeatRule returns true; in every
        // other case null is stored.
        if (bundle.getSchedule().isRepeat() && needsRepeatRule(anniversary, bundle)) {
            builder.setRepeatSchedule(RecurrenceGenerator.generate(bundle));
        } else {
            builder.setRepeatSchedule(null);
        }

        if (!TextUtils.isEmpty(bundle.getSchedule().startTimezone)) {
            builder.setTimeZoneId(bundle.getSchedule().startTimezone);
        }
        return builder.build();
    }

    /**
     * Returns true for an anniversary, for any recurrence type other than WEEK, MONTH or YEAR, or
     * when the repeat sets a week or day other than -1. Example: a non-anniversary monthly repeat
     * with repeatWeek and repeatDay both -1 returns false.
     */
    private static boolean needsRepeatRule(boolean anniversary, EventBundle bundle) {
        RecurrenceType recurrenceType = RecurrenceType.fromInterval(bundle.getRepeat().repeatType.getCode());
        if (anniversary
                || !RecurrenceType.WEEK.equals(recurrenceType) && !RecurrenceType.MONTH.equals(recurrenceType)
                && !RecurrenceType.YEAR.equals(recurrenceType)
                || -1 != bundle.getRepeat().repeatWeek || -1 != bundle.getRepeat().repeatDay
                || -1 != bundle.getRepeat().repeatWeek) {
            return true;
        }
        return false;
    }

    /**
     * Seeds both the settings and the event data from the same entity.
     */
    private ScheduleBuilder applyLocal(final ScheduleEntity schedule) {
        scheduleData.setSettings(schedule);
        scheduleData.getEventData().setSchedule(schedule);
        return this;
    }

    private ScheduleBuilder applyServer(final EventBundle bundle) {
        scheduleData.setEventData(bundle);
        return this;
    }

    public ScheduleBuilder setStickerId(int stickerId) {
        scheduleData.setStickerId(stickerId);
        return this;
    }

    public ScheduleBuilder setCalendarId(long calendarId) {
        scheduleData.setCalendarId(calendarId);
        return this;
    }

    public ScheduleBuilder setRepeatSchedule(Recurrence repeatSchedule) {
        scheduleData.setRecurrence(repeatSchedule);
        return this;
    }

    public ScheduleBuilder setExtra(ScheduleExtra scheduleDetail) {
        scheduleData.setExtra(scheduleDetail);
        return this;
    }

    public ScheduleBuilder setRepeatType(RepeatType repeatType) {
        scheduleData.setRepeatType(repeatType);
        return this;
    }

    public ScheduleBuilder setScheduleType(EventType type) {
        scheduleData.setEventType(type);
        return this;
    }

    public ScheduleBuilder setRole(MeetingRole privacy) {
        scheduleData.setRole(privacy);
        return this;
    }

    public ScheduleBuilder setDateRange(DateRange dateRange) {
        scheduleData.setPeriod(dateRange);
        return this;
    }

    /**
     * Generates the recurrence immediately from the given range and rule, passing exdates on to
     * the generator.
     */
    public ScheduleBuilder setRepeatFromRule(DateRange dateRange, RecurrenceRule rule, List<CalendarDate> exdates) {
        scheduleData.setRecurrence(RecurrenceGenerator.generate(dateRange, rule, exdates));
        return this;
    }

    public ScheduleBuilder setTimeZoneId(String timeZoneId) {
        scheduleData.setTimeZoneId(timeZoneId);
        return this;
    }

    /**
     * A null text leaves any existing zone as it was.
     */
    public ScheduleBuilder setZone(String text, boolean leap) {
        if (text == null) {
            return this;
        }
        scheduleData.setZone(text, leap);
        return this;
    }

    /**
     * The argument order differs from setZone: leap comes before text.
     */
    public ScheduleBuilder setZoneIf(boolean predicate, boolean leap, String text) {
        return predicate ? setZone(text, leap) : this;
    }

    public ScheduleBuilder setEditable(boolean editable) {
        scheduleData.getExtra().setEditable(editable);
        return this;
    }

    public ScheduleBuilder setImportant(boolean important) {
        scheduleData.setImportant(important);
        return this;
    }

    /**
     * Writes the settings' lastUpdateDatetime field.
     */
    public ScheduleBuilder setMemo(String memo) {
        scheduleData.getSettings().lastUpdateDatetime = memo;
        return this;
    }

    public ScheduleBuilder setGoal(boolean goal) {
        scheduleData.setGoal(goal);
        return this;
    }

    public ScheduleBuilder setIgnored(String num) {
        return this;
    }

    public ScheduleBuilder setUid(String uid) {
        scheduleData.setUid(uid);
        return this;
    }

    public ScheduleBuilder setScheduleId(String scheduleId) {
        scheduleData.setScheduleId(scheduleId);
        return this;
    }

    public ScheduleBuilder setContent(String content) {
        scheduleData.setContent(content);
        return this;
    }

    public ScheduleBuilder setPlace(String place) {
        scheduleData.setPlace(place);
        return this;
    }

    public ScheduleBuilder resetMemo(String s) {
        scheduleData.getDetailNote();
        return this;
    }

    public ScheduleBuilder setReminders(ArrayList<EventAlarm> alarmList) {
        scheduleData.setAlarms(alarmList);
        return this;
    }

    public ScheduleBuilder setAttendees(ArrayList<Attachment> attachments) {
        scheduleData.setAttendees(attachments);
        return this;
    }

    /**
     * Validation comes first. Holiday or annual items use validateRange with the zone flag, and
     * all other items use validateSupportRange. A null period skips validation.
     */
    public ScheduleDetail build() {
        DateRange dateRange = scheduleData.getPeriod();
        if (dateRange != null) {
            if (scheduleData.isHolidayOrAnnual()) {
                dateRange.validateRange(scheduleData.hasZone());
            } else {
                dateRange.validateSupportRange();
            }
        }

        // The current time is used only as a fallback when the last-update value is empty.
        CalendarDate current = CalendarDate.now();
        if (TextUtils.isEmpty(scheduleData.getLastUpdateDatetime())) {
            scheduleData.setLastUpdateDatetime(current.toString());
        }
        // When event data is present, its type overrides any type set through setScheduleType.
        if (scheduleData.hasEventData()) {
            scheduleData.setEventType(scheduleData.getEventData().getEventType());
        }

        // The setEditable calls run in sequence, so only the last one takes effect; event data,
        // when present, has the final say.
        if (scheduleData.isNotGeneral()) {
            scheduleData.getExtra().setEditable(scheduleData.getSettings().complete);
            scheduleData.getExtra().isEditable();
            scheduleData.getExtra().setEditable(scheduleData.getSettings().appointmentType != MeetingRole.INVITEE);
            if (scheduleData.hasEventData()) {
                scheduleData.getExtra().setEditable(scheduleData.getEventData().isEditable());
            }
            scheduleData.getExtra().isEditable();
        }

        return scheduleData;
    }

}

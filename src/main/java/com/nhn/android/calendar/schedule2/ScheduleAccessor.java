/*
 * Wraps one schedule behind getters and setters. Most of them read or write fields of the
 * ScheduleEntity returned by eventData.getSchedule() or of the bundle's master. The fields
 * settings, exceptions, extraData, repeatRule, period and recurrence are held directly on this
 * object. Edits change the bundle in place, so anything else that holds the same EventBundle sees
 * them. The no-argument constructor creates empty data objects, but the ScheduleEntity constructor
 * sets only settings, so setEventData must come before any call that goes through eventData. The
 * field period describes the occurrence being shown, while recurrence is built lazily from the
 * bundle.
 */
package com.nhn.android.calendar.schedule2;

import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.date.DateRange;
import com.nhn.android.calendar.n.CodedException;
import com.nhn.android.calendar.n.ErrorCode;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.event.GoalType;
import com.nhn.android.calendar.event.MeetingRole;
import com.nhn.android.calendar.event.PublicType;
import com.nhn.android.calendar.event.RepeatType;
import com.nhn.android.calendar.model.EventAlarm;
import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.model.EventMaster;
import com.nhn.android.calendar.model.EventRef;
import com.nhn.android.calendar.model.RecurrenceException;
import com.nhn.android.calendar.model.RepeatRule;
import com.nhn.android.calendar.model.ScheduleEntity;
import com.nhn.android.calendar.recurrence.RecurrenceRule;

import com.nhn.android.calendar.recurrence.Recurrence;
import com.nhn.android.calendar.recurrence.RecurrenceGenerator;
import com.nhn.android.calendar.model.Attachment;
import java.util.ArrayList;
import java.util.TimeZone;

public class ScheduleAccessor {


    /**
     * Separate from the bundle's schedule. setTimeZoneId and getTimeZone use this object, and
     * edits made through the schedule setters do not reach it unless the same instance is shared.
     */
    ScheduleEntity settings;
    EventBundle eventData;
    EventAlarm exceptions;
    RecurrenceException extraData;

    /**
     * Only stored and returned here; nothing in this class derives it from the bundle's
     * RepeatRule.
     */
    RecurrenceRule repeatRule;

    /**
     * Date range of the occurrence being shown. It stays null until setPeriod or setRange is
     * called, and isFirstOccurrence treats null as the first occurrence.
     */
    DateRange period;

    /**
     * Cache for getRecurrence; setRecurrence can preset it or clear it with null.
     */
    Recurrence recurrence;


    public ScheduleAccessor() {
        settings = new ScheduleEntity();
        eventData = new EventBundle();
        exceptions = new EventAlarm();
        extraData = new RecurrenceException();
    }

    /**
     * Leaves eventData, exceptions and extraData null. Until setEventData is called, hasEventData
     * returns false and every getter or setter that goes through eventData throws
     * NullPointerException.
     */
    public ScheduleAccessor(ScheduleEntity data) {
        setSettings(data);
    }

    public String getStartText() {
        return eventData.getSchedule().getStartDate().toString();
    }
    
    public CalendarDate getStartDate() {
        // Returns a new CalendarDate object constructed from the stored start, whereas
        // getOriginalStartDate returns the stored object itself.
        CalendarDate start = new CalendarDate(eventData.getSchedule()
                .getStartDate());
        return start;
    }

    public CalendarDate getEndDate() {
        CalendarDate end = new CalendarDate(eventData.getSchedule()
                .getEndDate());
        return end;
    }

    public DateRange getDateRange() {
        // Built from the schedule's stored start and end, independent of period.
        return new DateRange(getStartDate(), getEndDate());
    }

    public DateRange getPeriod() {
        return period;
    }

    public String getContent() {
        return eventData.getSchedule().content;
    }

    public boolean isImportant() {
        return eventData.getSchedule().important;
    }

    public boolean isComplete() {
        return eventData.getSchedule().complete;
    }

    public int getStickerId() {
        return eventData.getSchedule().stickerId;
    }

    public int getEventTypeCode() {
        return eventData.getSchedule().scheduleType.getCode();
    }

    public String getScheduleId() {
        return eventData.getSchedule().scheduleId;
    }

    public String getSchedulePath() {
        return eventData.getSchedule().schedulePath;
    }

    public boolean isRepeating() {
        return eventData.getSchedule().isRepeat();
    }

    public String getRepeatText() {
        // Throws NullPointerException when repeatEnd is null; setRepeatText is the matching
        // writer.
        return eventData.getSchedule().repeatEnd.toString();
    }

    public boolean isNotification() {
        return eventData.getSchedule().notification;
    }

    public boolean isWaitSchedule() {
        return eventData.getSchedule().waitSchedule;
    }

    public String getLastUpdateDatetime() {
        return eventData.getSchedule().lastUpdateDatetime;
    }

    public String getPlace() {
        return eventData.getSchedule().place;
    }

    public String getDetailNote() {
        // The memo text lives on the bundle's master, not on its schedule, so a master must
        // already be set, through setMaster or inside the bundle.
        return eventData.getMaster().memoContent;
    }

    public String getUid() {
        return eventData.getSchedule().uid;
    }

    public boolean isViewSchedule() {
        return eventData.getSchedule().viewSchedule;
    }

    public String getLastSyncDatetime() {
        return eventData.getSchedule().lastSyncDatetime;
    }

    public boolean isIncludeFile() {
        return eventData.getSchedule().includeFile;
    }

    public MeetingRole getRole() {
        return eventData.getSchedule().appointmentType;
    }

    public PublicType getPublicType() {
        return eventData.getSchedule().appointmentOptionJointType;
    }

    // set

    public void setStickerId(int stickerId) {
        eventData.getSchedule().stickerId = stickerId;
    }

    public void setCalendarId(long calendarId) {
        eventData.getSchedule().calendarId = calendarId;
    }

    public void setRepeatRule(RecurrenceRule repeatRule) {
        this.repeatRule = repeatRule;
    }

    public void setRepeatType(RepeatType filterType) {
        eventData.getSchedule().repeatCompositionType = filterType;
    }

    public void setEventType(EventType eventType) {
        eventData.getSchedule().scheduleType = eventType;
    }

    public void setPublicType(PublicType type) {
        eventData.getSchedule().appointmentOptionJointType = type;
    }

    public void setRole(MeetingRole role) {
        eventData.getSchedule().appointmentType = role;
    }

    public void setStart(CalendarDate startPoint) {
        eventData.getSchedule().setStartDate(startPoint);
    }

    public void setPeriod(DateRange newPeriod) {
        // Rejects a missing range, or one lacking either end, with a CodedException carrying
        // INVALID_DATE_RANGE. This is what lets isFirstOccurrence call getStart on any non-null
        // period.
        if (newPeriod == null || newPeriod.getStart() == null || newPeriod.getEnd() == null) {
            throw new CodedException(ErrorCode.INVALID_DATE_RANGE);
        }
        this.period = newPeriod;
    }

    public void setEventRef(EventRef ref) {
        eventData.setEventRef(ref);
    }

    public void setSettings(ScheduleEntity data) {
        // Replaces only the settings reference; eventData is left untouched.
        this.settings = data;
    }
    
    public void setEventData(EventBundle eventData) {
        this.eventData = eventData;
    }

    public void setMaster(EventMaster master) {
        eventData.setMaster(master);
    }

    public void setExceptions(EventAlarm exceptions) {
        this.exceptions = exceptions;
    }

    public void setExtraData(RecurrenceException extraData) {
        this.extraData = extraData;
    }

    public void setRepeat(RepeatRule rule) {
        eventData.setRepeat(rule);
    }

    public void setImportant(boolean flagH) {
        eventData.getSchedule().important = flagH;
    }

    public boolean isGoal() {
        return eventData.getSchedule().goalType == GoalType.GOAL;
    }

    public ScheduleDetail copyWithSettings(ScheduleDetail newData) {
        // Stores a copy of this object's bundle schedule, not of settings, into newData.settings.
        // It then returns the same newData object, so the caller's instance is changed in place.
        newData.settings = eventData.getSchedule().copy();
        return newData;
    }

    public void setEventId(long eventId) {
        eventData.getSchedule().localId = eventId;
    }

    public void setEnd(CalendarDate endPoint) {
        eventData.getSchedule().setEndDate(endPoint);
    }

    public void setComplete(boolean flag) {
        eventData.getSchedule().complete = flag;
    }

    public void setColorGroupId(long colorGroupId) {
        eventData.getSchedule().colorGroupId = colorGroupId;
    }

    public void setNotification(boolean mail) {
        eventData.getSchedule().notification = mail;
    }

    public void setTimeZoneId(String timeZoneId) {
        // Writes to settings rather than to the bundle's schedule, which is where getTimeZone
        // reads it.
        settings.startTimezone = timeZoneId;
    }

    public void setWaitSchedule(boolean flag) {
        eventData.getSchedule().waitSchedule = flag;
    }

    public void setExtraText(String extraText) {
        // Kept as text in extraData.exceptionDate, and getExtraText reads it back unchanged.
        extraData.exceptionDate = extraText;
    }

    public void setViewSchedule(boolean flag) {
        eventData.getSchedule().viewSchedule = flag;
    }

    public void setContent(String content) {
        eventData.getSchedule().content = content;
    }

    public void setIncludeFile(boolean flag) {
        eventData.getSchedule().includeFile = flag;
    }

    public void setScheduleId(String scheduleId) {
        eventData.getSchedule().scheduleId = scheduleId;
    }

    public void setGoal(boolean goal) {
        // true maps to GoalType.GOAL and false to GoalType.NONE. isGoal checks only for GOAL.
        eventData.getSchedule().goalType = goal ? GoalType.GOAL : GoalType.NONE;
    }

    public void setSchedulePath(String serverId) {
        eventData.getSchedule().schedulePath = serverId;
    }

    public void setRepeatText(String endDate) {
        // The string goes to the CalendarDate constructor, so the accepted format is whatever that
        // constructor accepts.
        eventData.getSchedule().repeatEnd = new CalendarDate(endDate);
    }

    public void setLastUpdateDatetime(String lastUpdateDatetime) {
        eventData.getSchedule().lastUpdateDatetime = lastUpdateDatetime;
    }

    public void setPlace(String place) {
        eventData.getSchedule().place = place;
    }

    public void setDetailNote(String memo) {
        eventData.getMaster().memoContent = memo;
    }

    public void setUid(String uid) {
        eventData.getSchedule().uid = uid;
    }

    public void setLastSyncDatetime(String lastSyncDatetime) {
        eventData.getSchedule().lastSyncDatetime = lastSyncDatetime;
    }


    // == get ==
    public ScheduleEntity getSettings() {
        return settings;
    }

    public TimeZone getTimeZone() {
        // TimeZone.getTimeZone returns GMT for an ID it does not recognise, so an unknown
        // startTimezone quietly becomes GMT.
        return TimeZone.getTimeZone(settings.startTimezone);
    }

    public EventBundle getEventData() {
        return eventData;
    }

    public EventAlarm getExceptions() {
        return exceptions;
    }

    public RepeatRule getRepeat() {
        return eventData.getRepeat();
    }

    public RecurrenceException getExtraData() {
        return extraData;
    }

    public String getExtraText() {
        return extraData.exceptionDate;
    }

    public EventRef getEventRef() {
        return eventData.getEventRef();
    }

    public RecurrenceRule getRepeatRule() {
        return repeatRule;
    }
    
    
    public long getCalendarId() {
        return eventData.getSchedule().calendarId;
    }
    

    public EventBundle getEventBundle() {
        // Alias of getEventData; both return the live bundle held in this object.
        return getEventData();
    }

    public ScheduleEntity getSchedule() {
        return eventData.getSchedule();
    }

    public long getEventId() {
        return eventData.getSchedule().localId;
    }

    public EventMaster getMaster() {
        return eventData.getMaster();
    }

    public DateRange getRange() {
        return getPeriod();
    }

    public void setRange(DateRange range) {
        // Delegates to setPeriod, so the same null checks and CodedException apply.
        setPeriod(range);
    }

    public boolean isRepeat() {
        return eventData.getSchedule().isRepeat();
    }

    public long getColorGroupId() {
        return eventData.getSchedule().colorGroupId;
    }

    public boolean isAppointment() {
        // True for every role other than GENERAL, so both MASTER and INVITEE count as
        // appointments.
        return eventData.getSchedule().appointmentType != MeetingRole.GENERAL;
    }

    /** Whether the schedule is shown (not hidden by the user). */
    public boolean isVisible() {
        return eventData.getSchedule().viewSchedule;
    }

    public void setAttachments(ArrayList<Attachment> attachments) {
        eventData.setAttachments(attachments);
    }

    public boolean hasEventData() {
        // False only after the ScheduleEntity constructor or after setEventData(null); the
        // no-argument constructor always creates a bundle.
        return eventData != null;
    }

    public void setRecurrence(Recurrence recurrence) {
        this.recurrence = recurrence;
    }

    /** The repeat of a repeating schedule, built once from its bundle; null when it does not repeat. */
    public Recurrence getRecurrence() {
        // Generates only when nothing is cached and the schedule repeats. A schedule that does not
        // repeat returns whatever setRecurrence stored. A bundle changed after the first call is
        // not regenerated unless setRecurrence(null) clears the cache first.
        if (recurrence == null && eventData.getSchedule().isRepeat()) {
            recurrence = RecurrenceGenerator.generate(eventData);
        }
        return recurrence;
    }

    /** The start of the series' first occurrence. */
    public CalendarDate getOriginalStartDate() {
        return eventData.getSchedule().getStartDate();
    }

    /** Whether the shown occurrence is the first one of its series. */
    public boolean isFirstOccurrence() {
        // A null period counts as the first occurrence. Otherwise the period's start must be
        // equal, by CalendarDate.equals, to the schedule's stored start.
        return period == null || period.getStart().equals(getOriginalStartDate());
    }
}

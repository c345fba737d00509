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

/**
 * Getters and setters map onto schedule fields whose names differ from their own. A pair must keep
 * using the same field, or values written by one side will not be read back by the other.
 */
public class ScheduleAccessor {


    ScheduleEntity settings;
    EventBundle eventData;
    EventAlarm exceptions;
    RecurrenceException extraData;

    RecurrenceRule repeatRule;

    DateRange period;

    Recurrence recurrence;


    public ScheduleAccessor() {
        settings = new ScheduleEntity();
        eventData = new EventBundle();
        exceptions = new EventAlarm();
        extraData = new RecurrenceException();
    }

    /**
     * Only settings is set here; eventData stays null, so any accessor that reads eventData throws
     * NullPointerException until setEventData is called.
     */
    public ScheduleAccessor(ScheduleEntity data) {
        setSettings(data);
    }

    public String getStartText() {
        return eventData.getSchedule().getStartDate().toString();
    }
    
    public CalendarDate getStartDate() {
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
        return new DateRange(getStartDate(), getEndDate());
    }

    public DateRange getPeriod() {
        return period;
    }

    public String getPlace() {
        return eventData.getSchedule().content;
    }

    public boolean isAllDay() {
        return eventData.getSchedule().important;
    }

    public boolean isRemindable() {
        return eventData.getSchedule().complete;
    }

    public int getColorIndex() {
        return eventData.getSchedule().stickerId;
    }

    public int getEventTypeCode() {
        return eventData.getSchedule().scheduleType.getCode();
    }

    public String getSubject() {
        return eventData.getSchedule().scheduleId;
    }

    public String getCode() {
        return eventData.getSchedule().schedulePath;
    }

    public boolean isRepeating() {
        return eventData.getSchedule().isRepeat();
    }

    public String getRepeatText() {
        return eventData.getSchedule().repeatEnd.toString();
    }

    public boolean isNotification() {
        return eventData.getSchedule().notification;
    }

    public boolean isWaitSchedule() {
        return eventData.getSchedule().waitSchedule;
    }

    public String getOwnerName() {
        // Owner name is stored in lastUpdateDatetime, the same field setOwnerName writes.
        return eventData.getSchedule().lastUpdateDatetime;
    }

    public String getAddress() {
        return eventData.getSchedule().place;
    }

    public String getDetailNote() {
        return eventData.getMaster().memoContent;
    }

    public String getSubText() {
        return eventData.getSchedule().uid;
    }

    public boolean isViewSchedule() {
        return eventData.getSchedule().viewSchedule;
    }

    public String getCalendarId() {
        // Calendar id is stored in lastSyncDatetime, paired with setCalendarId.
        return eventData.getSchedule().lastSyncDatetime;
    }

    public long getUpdatedAt() {
        // Update time is stored in colorGroupId, paired with setUpdatedAt.
        return eventData.getSchedule().colorGroupId;
    }

    public boolean isIncludeFile() {
        return eventData.getSchedule().includeFile;
    }

    public MeetingRole getRole() {
        return eventData.getSchedule().appointmentType;
    }

    public PublicType getAlarmType() {
        return eventData.getSchedule().appointmentOptionJointType;
    }

    // set

    public void setColorIndex(int colorIndex) {
        eventData.getSchedule().stickerId = colorIndex;
    }

    public void setStartMillis(long start) {
        // Start millis are kept in calendarId, which getStartMillis reads back.
        eventData.getSchedule().calendarId = start;
    }

    public void setRepeatRule(RecurrenceRule repeatRule) {
        this.repeatRule = repeatRule;
    }

    public void setFilterType(RepeatType filterType) {
        eventData.getSchedule().repeatCompositionType = filterType;
    }

    public void setEventType(EventType eventType) {
        eventData.getSchedule().scheduleType = eventType;
    }

    public void setAlarmType(PublicType type) {
        eventData.getSchedule().appointmentOptionJointType = type;
    }

    public void setRole(MeetingRole role) {
        eventData.getSchedule().appointmentType = role;
    }

    public void setStart(CalendarDate startPoint) {
        eventData.getSchedule().setStartDate(startPoint);
    }

    public void setPeriod(DateRange newPeriod) {
        // A period with either end missing is rejected, so getPeriod returns either null (never
        // set) or a range with both ends present.
        if (newPeriod == null || newPeriod.getStart() == null || newPeriod.getEnd() == null) {
            throw new CodedException(ErrorCode.INVALID_DATE_RANGE);
        }
        this.period = newPeriod;
    }

    public void setEventRef(EventRef ref) {
        eventData.setEventRef(ref);
    }

    public void setSettings(ScheduleEntity data) {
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

    public void setCompletion(RepeatRule rule) {
        eventData.setRepeat(rule);
    }

    public void setAllDay(boolean flagH) {
        eventData.getSchedule().important = flagH;
    }

    public boolean isGoal() {
        return eventData.getSchedule().goalType == GoalType.GOAL;
    }

    public ScheduleDetail copyWithSettings(ScheduleDetail newData) {
        // The copy is taken from the bundle's schedule, not from this object's settings, and it
        // replaces newData.settings.
        newData.settings = eventData.getSchedule().copy();
        return newData;
    }

    public void setEndMillis(long end) {
        // End millis are kept in localId, which getEndMillis reads back.
        eventData.getSchedule().localId = end;
    }

    public void setEnd(CalendarDate endPoint) {
        eventData.getSchedule().setEndDate(endPoint);
    }

    public void setRemindable(boolean flag) {
        eventData.getSchedule().complete = flag;
    }

    public void setUpdatedAt(long lastModifiedDate) {
        eventData.getSchedule().colorGroupId = lastModifiedDate;
    }

    public void setNotification(boolean mail) {
        eventData.getSchedule().notification = mail;
    }

    public void setTimeZoneId(String timeZoneId) {
        // Written to settings rather than the schedule, because getTimeZone reads settings.
        settings.startTimezone = timeZoneId;
    }

    public void setWaitSchedule(boolean flag) {
        eventData.getSchedule().waitSchedule = flag;
    }

    public void setExtraText(String extraText) {
        extraData.exceptionDate = extraText;
    }

    public void setViewSchedule(boolean flag) {
        eventData.getSchedule().viewSchedule = flag;
    }

    public void setPlace(String place) {
        eventData.getSchedule().content = place;
    }

    public void setIncludeFile(boolean flag) {
        eventData.getSchedule().includeFile = flag;
    }

    public void setSubject(String subject) {
        eventData.getSchedule().scheduleId = subject;
    }

    public void setGoal(boolean goal) {
        eventData.getSchedule().goalType = goal ? GoalType.GOAL : GoalType.NONE;
    }

    public void setCode(String serverId) {
        eventData.getSchedule().schedulePath = serverId;
    }

    public void setRepeatText(String endDate) {
        // Parsed back into a date; getRepeatText returns its toString form.
        eventData.getSchedule().repeatEnd = new CalendarDate(endDate);
    }

    public void setOwnerName(String lastModifiedName) {
        eventData.getSchedule().lastUpdateDatetime = lastModifiedName;
    }

    public void setAddress(String address) {
        eventData.getSchedule().place = address;
    }

    public void setDetailNote(String memo) {
        eventData.getMaster().memoContent = memo;
    }

    public void setSubText(String providerCode) {
        eventData.getSchedule().uid = providerCode;
    }

    public void setCalendarId(String calendarId) {
        eventData.getSchedule().lastSyncDatetime = calendarId;
    }


    // == get ==
    public ScheduleEntity getSettings() {
        return settings;
    }

    public TimeZone getTimeZone() {
        // TimeZone.getTimeZone returns GMT for an id it does not recognise.
        return TimeZone.getTimeZone(settings.startTimezone);
    }

    public EventBundle getEventData() {
        return eventData;
    }

    public EventMaster getTodoInfo() {
        return eventData.getMaster();
    }

    public EventAlarm getExceptions() {
        return exceptions;
    }

    public RepeatRule getCompletion() {
        return eventData.getRepeat();
    }

    public RecurrenceException getExtraData() {
        return extraData;
    }

    public String getExtraText() {
        return extraData.exceptionDate;
    }

    public EventRef getEventDetail() {
        return eventData.getEventRef();
    }

    public RecurrenceRule getRepeatRule() {
        return repeatRule;
    }
    
    
    public long getStartMillis() {
        return eventData.getSchedule().calendarId;
    }

    public long getEndMillis() {
        return eventData.getSchedule().localId;
    }
    

    public EventBundle getEventBundle() {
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
        setPeriod(range);
    }

    public boolean isRepeat() {
        return eventData.getSchedule().isRepeat();
    }

    public long getColorGroupId() {
        return eventData.getSchedule().colorGroupId;
    }

    public boolean isAppointment() {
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
        return eventData != null;
    }

    public void setRecurrence(Recurrence recurrence) {
        this.recurrence = recurrence;
    }

    /** The repeat of a repeating schedule, built once from its bundle; null when it does not repeat. */
    public Recurrence getRecurrence() {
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
        return period == null || period.getStart().equals(getOriginalStartDate());
    }
}

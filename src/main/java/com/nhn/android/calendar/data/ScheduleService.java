/*
 * Keeps the app's local schedule store consistent and tells the sync layer about each change. Each
 * schedule row has related rows: detail, repetition rule, attendees, reminders, d-day reference
 * and attachments. Writes go through insertScheduleWithRelations or updateScheduleWithRelations,
 * which also record a local SyncRecord; public callers then send a create, modify or remove
 * request through the shared SyncManager. Reads build an EventBundle in getScheduleDetail, which
 * ScheduleBuilder turns into a ScheduleDetail. A recurring series keeps one parent row, and each
 * changed occurrence is stored as its own event linked by a RecurrenceException through
 * exceptionCache and RepeatExceptionDao. applyRepeatChange applies edits for this occurrence
 * (THIS), this and later occurrences (AFTER) or the whole series (ALL). The grouping helpers cut
 * event ranges into per-day pieces for display.
 */
package com.nhn.android.calendar.data;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.nhn.android.calendar.CalendarApplication;
import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.sync3.SyncActions;
import com.nhn.android.calendar.cache.CalendarCache;
import com.nhn.android.calendar.common.PreferenceStore;
import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.dao.CalendarDao;
import com.nhn.android.calendar.dao.ColorGroupDao;
import com.nhn.android.calendar.dao.DdayDao;
import com.nhn.android.calendar.dao.EventDao;
import com.nhn.android.calendar.dao.EventDetailDao;
import com.nhn.android.calendar.dao.EventNotiDao;
import com.nhn.android.calendar.dao.FileDao;
import com.nhn.android.calendar.dao.InviteeDao;
import com.nhn.android.calendar.dao.LocalAlarmDao;
import com.nhn.android.calendar.dao.RejectReasonDao;
import com.nhn.android.calendar.dao.RepeatExceptionDao;
import com.nhn.android.calendar.dao.RepetitionDao;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.date.DateRange;
import com.nhn.android.calendar.db.UserRepository;
import com.nhn.android.calendar.model.ExternalAccount;
import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.calendar.model.ColorGroupEntity;
import com.nhn.android.calendar.model.EventAlarm;
import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.model.EventMaster;
import com.nhn.android.calendar.model.EventRef;
import com.nhn.android.calendar.model.Invitee;
import com.nhn.android.calendar.model.PlaceItem;
import com.nhn.android.calendar.model.RecurrenceException;
import com.nhn.android.calendar.model.RepeatCalculator;
import com.nhn.android.calendar.model.RepeatRule;
import com.nhn.android.calendar.model.ScheduleEntity;
import com.nhn.android.calendar.model.SyncRecord;
import com.nhn.android.calendar.model.TimetableSettings;
import com.nhn.android.calendar.event.AllDayAlarm;
import com.nhn.android.calendar.event.AllDayAlarmTrigger;
import com.nhn.android.calendar.event.MeetingRole;
import com.nhn.android.calendar.event.AttendeeStatus;
import com.nhn.android.calendar.event.CustomAlarmTime;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.event.GoalType;
import com.nhn.android.calendar.event.SectionPosition;
import com.nhn.android.calendar.event.RecurrenceScope;
import com.nhn.android.calendar.event.RepeatType;
import com.nhn.android.calendar.event.SegmentPosition;
import com.nhn.android.calendar.event.SyncAction;
import com.nhn.android.calendar.event.TimedAlarm;
import com.nhn.android.calendar.n.CodedException;
import com.nhn.android.calendar.n.ErrorCode;
import com.nhn.android.calendar.schedule2.ScheduleDetail;
import com.nhn.android.calendar.notification.type.ActionType;
import com.nhn.android.calendar.notification.type.NotificationType;
import com.nhn.android.calendar.schedule.ScheduleBuilder;
import com.nhn.android.calendar.schedule.ScheduleEntry;
import com.nhn.android.calendar.schedule.ScheduleExtra;
import com.nhn.android.calendar.schedule.ScheduleItem;
import com.nhn.android.calendar.schedule.ScheduleItemView;
import com.nhn.android.calendar.schedule.ScheduleMapper;
import com.nhn.android.calendar.recurrence.Recurrence;
import com.nhn.android.calendar.recurrence.RecurrenceGenerator;
import com.nhn.android.calendar.sort.EventComparator;
import com.nhn.android.calendar.sync2.SyncManager;
import com.nhn.android.calendar.sync2.SyncScope;
import com.nhn.android.calendar.ui.widget.EventTitleComparator;
import com.nhn.android.calendar.util.CalendarLog;
import com.nhn.android.calendar.util.ListUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.TimeZone;
import java.util.TreeMap;

public class ScheduleService {
    /**
     * First step, in days, of the window in loadScheduleWindow; the step doubles on each pass.
     */
    private static final int INITIAL_RANGE_DAYS = 14;
    /**
     * Furthest a FOOTER window may reach past today's start, checked by isInLoadRange.
     */
    private static final int MAX_FOOTER_DAYS = 730;
    /**
     * Furthest a HEADER window may reach before today's start, checked by isInLoadRange.
     */
    private static final int MAX_HEADER_DAYS = 365;
    private static final String TAG = CalendarLog.truncateTag("ScheduleBO");
    private ExternalAccountManager accountService = new ExternalAccountManager();
    /**
     * Stores and deletes recurrence exception entries by parent event id and date; the series and
     * occurrence methods read and write through it.
     */
    private EventCache exceptionCache = new EventCache();
    private FileDao attachmentDao = new FileDao();
    private InviteeDao attendeeDao = new InviteeDao();
    private CalendarDao calendarDao = new CalendarDao();
    private DdayDao ddayDao = new DdayDao();
    private EventNotiDao reminderDao = new EventNotiDao();
    private RejectReasonDao rejectReasonDao = new RejectReasonDao();
    private EventDetailDao detailDao = new EventDetailDao();
    private EventDao scheduleDao = new EventDao();
    private LocalAlarmDao localAlarmDao = new LocalAlarmDao();
    private RepetitionDao repeatDao = new RepetitionDao();
    /**
     * Singleton through which every server create, modify, remove and delete request is sent; the
     * bulk removal methods call flush after their loops.
     */
    private SyncManager syncNotifier = SyncManager.getInstance();

    /**
     * Cuts a series back to repeatEnd. Each exception event linked to the parent after that date
     * is removed with its rows; an id of -1 names no event row, so it is skipped. The exception
     * entries after that date are then deleted. The return value is exceptionCache's delete count,
     * not the number of events removed.
     */
    private int removeRepeatedSchedules(long eventId, CalendarDate repeatEnd, SyncScope syncScope) {
        for (Long subEventId : new RepeatExceptionDao().findEventIdsAfterDate(eventId, repeatEnd.toIsoDate())) {
            if (subEventId.longValue() != -1) {
                removeScheduleById(subEventId.longValue(), syncScope);
            }
        }
        return this.exceptionCache.deleteAfterDate(eventId, repeatEnd.toIsoDate());
    }

    /**
     * Related rows are only touched when the schedule row update changed at least one row, so a
     * missing eventId returns 0 and leaves everything alone. Each child table is cleared before it
     * is written again, so an empty attendee or reminder list ends with no rows. The repetition
     * rule is written again only for REPEAT events.
     */
    private int updateScheduleWithRelations(EventBundle detail, long eventId) {
        boolean hasAttendees = false;
        if (detail.getAttendees() != null && !detail.getAttendees().isEmpty()) {
            hasAttendees = true;
        }
        detail.getSchedule().localId = eventId;
        int updated = this.scheduleDao.updateSchedule(detail.getSchedule());
        if (updated > 0) {
            detail.getMaster().eventId = eventId;
            this.detailDao.update(detail.getMaster());
            this.repeatDao.deleteByEventId(eventId);
            // A non-repeating update still deletes the old rule above, so switching from REPEAT to
            // another type drops the rule row.
            if (detail.getSchedule().repeatCompositionType == RepeatType.REPEAT) {
                detail.getRepeat().eventId = eventId;
                this.repeatDao.insert(detail.getRepeat());
            }
            this.attendeeDao.deleteByEventId(eventId);
            if (hasAttendees) {
                saveAttendees(detail.getAttendees(), eventId);
            }
            this.ddayDao.deleteByEventId(eventId);
            // saveAlarm inserts only a dirty d-day reference, so after the delete above a
            // reference that is not dirty ends up with no row.
            saveAlarm(detail, eventId);
            this.reminderDao.deleteByEventId(eventId);
            saveReminders(detail.getAlarms(), eventId);
            notifyScheduleChange(eventId, detail.getSchedule().goalType, ActionType.MODIFY);
        }
        return updated;
    }

    /**
     * Narrows an AFTER request to ALL when cutting the series would keep nothing before the chosen
     * date. That is the case when the detail is the first occurrence, when no date is given, or
     * when the detail's start does not fall after untilDate. Every other scope, and an AFTER that
     * fits none of these cases, is returned unchanged.
     */
    private RecurrenceScope resolveRepeatRange(RecurrenceScope scope, String untilDate, ScheduleDetail detail) {
        if (RecurrenceScope.AFTER.matches(scope)) {
            if (detail.isFirstOccurrence()) {
                return RecurrenceScope.ALL;
            }
            if (TextUtils.isEmpty(untilDate)) {
                return RecurrenceScope.ALL;
            }
            if (!TextUtils.isEmpty(untilDate)) {
                CalendarDate repeatEnd = new CalendarDate(untilDate);
                if (detail.getStartDate().isNotAfter(repeatEnd, true)) {
                    return RecurrenceScope.ALL;
                }
            }
        }
        return scope;
    }

    /**
     * Clips range to target. If target already holds all of range, the same range object comes
     * back. Otherwise a copy is clipped at whichever ends go past target; for example, range
     * 1st–5th and target 3rd–10th give 3rd–5th. The clipped end is target's own end object, not a
     * copy. Ranges that do not overlap throw CodedException with INVALID_DATA.
     */
    private DateRange mergeOverlappingRange(DateRange range, DateRange target) {
        if (target.overlaps(range)) {
            if (!target.containsRange(range)) {
                DateRange result = range.copy();
                if (target.getStart().isAfter(result.getStart())) {
                    result.setStart(target.getStart().copy());
                }
                if (target.getEnd().isBefore(result.getEnd())) {
                    result.setEnd(target.getEnd());
                }
                return result;
            }
            return range;
        }
        throw new CodedException(ErrorCode.INVALID_DATA, "교차 점이 없습니다.");
    }

    /**
     * Sets the series end on the bundle's own schedule and returns that same bundle, so callers'
     * "copy" is the original. An untilDate earlier than the series start is moved before use.
     * All-day events take a date in the start's time zone, one day back. Timed events take the
     * start's fields via setDateFrom, one second back.
     */
    private EventBundle applyRepeatUntil(EventBundle event, String untilDate) {
        CalendarDate repeatEnd = new CalendarDate(untilDate);
        CalendarDate repeatStart = event.getSchedule().getStartDate().copy();
        if (!repeatEnd.isNotBefore(repeatStart, true)) {
            TimeZone timeZone = repeatStart.getCalendar().getTimeZone();
            if (event.getSchedule().scheduleType.isAllDay()) {
                repeatEnd = repeatEnd.copy().setTimeZone(timeZone).setFrom(repeatEnd).plusDays(-1);
            } else {
                repeatEnd = repeatEnd.setTimeZone(timeZone).setDateFrom(repeatStart).plusSeconds(-1);
            }
        }
        event.getSchedule().repeatEnd = repeatEnd;
        return event;
    }

    /**
     * Builds the bundle for a new single event in the default calendar, in the app's current time
     * zone. Notifications are on, and the writer is the signed-in user. One reminder is preset: 10
     * minutes before for GENERAL events, and the midday-the-day-before trigger for other types. No
     * repeat rule or attendees are set, and repeatEnd equals the end date.
     */
    private EventBundle createNewSchedule(String summary, CalendarDate startDate, CalendarDate endDate, EventType scheduleType) {
        EventBundle scheduleWrapper = new EventBundle();
        ScheduleEntity schedule = new ScheduleEntity();
        schedule.calendarId = getDefaultCalendarId();
        schedule.content = summary;
        schedule.startTimezone = TimeZoneManager.getInstance().getTimeZone().getID();
        schedule.setStartDate(startDate);
        schedule.setEndDate(endDate);
        schedule.repeatEnd = endDate;
        schedule.scheduleType = scheduleType;
        schedule.notification = true;
        EventMaster detail = new EventMaster();
        detail.writer = AuthManager.getAuth().getName();
        ArrayList<EventAlarm> reminders = new ArrayList<>();
        EventAlarm reminder = new EventAlarm();
        if (scheduleType == EventType.GENERAL) {
            reminder.scheduleTime = TimedAlarm.BEFORE_10M.getValue();
        } else {
            reminder.scheduleTime = AllDayAlarmTrigger.MIDDAY_BEFORE_DAY.getValue();
        }
        reminders.add(reminder);
        scheduleWrapper.setSchedule(schedule);
        scheduleWrapper.setMaster(detail);
        scheduleWrapper.setAlarms(reminders);
        scheduleWrapper.setEventRef(new EventRef());
        return scheduleWrapper;
    }

    /**
     * Used by getNearestSchedule when no occurrence follows the base date. It compares the series'
     * last generated occurrence with the last entry of allEvents. The exception wins when it
     * starts on or after that occurrence; otherwise item is moved to the occurrence. With no
     * occurrences the last exception is returned, and with neither, item is returned unchanged.
     */
    private ScheduleDetail pickNeighborSchedule(ScheduleDetail item, List<ScheduleDetail> allEvents) {
        List<DateRange> occurrences = item.getRecurrence().getOccurrencesFrom(item.getRecurrence().getRange().getStart(), 0);
        ScheduleDetail fallback = null;
        if (ListUtils.isNotEmpty(allEvents)) {
            fallback = allEvents.get(allEvents.size() - 1);
        }
        if (ListUtils.isNotEmpty(occurrences)) {
            DateRange occurrence = occurrences.get(occurrences.size() - 1);
            if (fallback == null) {
                item.setRange(occurrence);
            } else if (fallback.getStartDate().isSameOrAfter(occurrence.getStart(), true)) {
                item = fallback;
            } else {
                item.setRange(occurrence);
            }
        } else if (fallback != null) {
            return fallback;
        }
        return item;
    }

    /**
     * Loads the event's stored reminders and gives each a notifyType. Goal events use AllDayAlarm
     * offsets, timed events use TimedAlarm presets, and all-day and anniversary events use
     * AllDayAlarmTrigger presets. A value that matches no preset becomes a CustomAlarmTime, parsed
     * in the event's start time zone. Its ordinal counts only the custom reminders, in query
     * order: preset, custom, custom gives ordinals 1 and 2.
     */
    private ArrayList<EventAlarm> buildReminders(long eventId, EventBundle event) {
        ArrayList<EventAlarm> queryResult = this.reminderDao.findByEventId(eventId);
        int idx;
        if (event.getSchedule().goalType == GoalType.GOAL) {
            for (EventAlarm reminder : queryResult) {
                reminder.notifyType = AllDayAlarm.parseOffset(reminder.scheduleTime);
            }
        } else if (event.getSchedule().scheduleType != EventType.ALLDAY
                && event.getSchedule().scheduleType != EventType.ANNIVERSARY) {
            idx = 0;
            for (EventAlarm reminder : queryResult) {
                reminder.notifyType = TimedAlarm.findByMillis(reminder.scheduleTime);
                if (reminder.notifyType instanceof CustomAlarmTime) {
                    String scheduleTime = reminder.scheduleTime;
                    String timezone = event.getSchedule().startTimezone;
                    idx++;
                    reminder.notifyType = CustomAlarmTime.parseWithOrdinal(scheduleTime, timezone, idx);
                }
            }
        } else {
            idx = 0;
            for (EventAlarm reminder : queryResult) {
                // an anniversary alarm stored as 13:00 one week before is shown as the preset option
                if (event.getSchedule().scheduleType == EventType.ANNIVERSARY
                        && event.getSchedule().startDate.copy().truncateToDay().setHour(13).addWeeks(-1)
                        .formatPattern("yyyyMMdd'T'HHmmss'Z'").equals(reminder.scheduleTime)) {
                    // Replacing the stored string with the preset value lets fromValue below
                    // choose the preset instead of a custom time.
                    reminder.scheduleTime = AllDayAlarmTrigger.MIDDAY_BEFORE_WEEK.getValue();
                }
                reminder.notifyType = AllDayAlarmTrigger.fromValue(reminder.scheduleTime);
                if (reminder.notifyType instanceof CustomAlarmTime) {
                    String scheduleTime = reminder.scheduleTime;
                    String timezone = event.getSchedule().startTimezone;
                    idx++;
                    reminder.notifyType = CustomAlarmTime.parseWithOrdinal(scheduleTime, timezone, idx);
                }
            }
        }
        // The list is sorted in place with QueryComparator before it is returned.
        Collections.sort(queryResult, new QueryComparator(this));
        return queryResult;
    }

    /**
     * Writes one local SyncRecord for the event through replace, not insert. Goal events get the
     * GOAL notification type and everything else gets SCHEDULE.
     */
    private void notifyScheduleChange(long eventId, GoalType goalType, ActionType actionType) {
        NotificationType target = goalType == GoalType.GOAL ? NotificationType.GOAL : NotificationType.SCHEDULE;
        this.localAlarmDao.replace(new SyncRecord(eventId, target.getCode(), actionType.getCode()));
    }

    /**
     * Only recurring favourite entries carry a repeatSchedule that can take exception dates; other
     * entries are left as they are.
     */
    private void setEventTimeRanges(ScheduleEntry item, List<CalendarDate> dateList) {
        if (item.isFavorite() && item.repeatSchedule != null) {
            item.repeatSchedule.setExceptionDates(dateList);
        }
    }

    /**
     * The key is the getStartMillis(true) value of the range start. Entries with the same key
     * share one list, which is created on first use.
     */
    private void groupEventByStartDay(DateRange startRange, ScheduleEntry item, HashMap<Long, ArrayList<ScheduleEntry>> eventsByDay) {
        ArrayList<ScheduleEntry> bucket;
        Long startTimestamp = startRange.getStart().getStartMillis(true);
        if (eventsByDay.containsKey(startTimestamp)) {
            bucket = eventsByDay.get(startTimestamp);
        } else {
            bucket = new ArrayList<>();
            eventsByDay.put(startTimestamp, bucket);
        }
        bucket.add(item);
    }

    /**
     * Cuts one occurrence into the pieces shown per day. cntOfDays is the day distance from start
     * to end. Spans of one day or more are clipped to dayRange and emitted as HEAD, BODY and TAIL
     * pieces, with i counting days from the occurrence start. Spans that cross midnight but report
     * a distance of 0 get a HEAD and a TAIL. A single-day occurrence goes in whole. item itself
     * keeps the tag and range of the last occurrence handled; only copies go into the map.
     */
    private void splitEventByDay(DateRange dayRange, DateRange occurrenceRange, ScheduleEntry item, HashMap<Long, ArrayList<ScheduleEntry>> eventsByDay) {
        int cntOfDays = Math.abs(occurrenceRange.getStart().absDaysBetween(occurrenceRange.getEnd()));
        item.tag = occurrenceRange.getStart().toIsoDate();
        item.range = occurrenceRange.copy();
        // Example: 3rd 10:00 to 5th 15:00 gives cntOfDays 2. When it is fully visible and getDays
        // also yields 2, i runs 0..2: a HEAD on the 3rd from 10:00, an ALLDAY BODY on the 4th, and
        // a TAIL on the 5th ending at 15:00.
        if (cntOfDays > 0) {
            if (dayRange.overlaps(occurrenceRange)) {
                DateRange merged = mergeOverlappingRange(occurrenceRange, dayRange);
                int cnoInRange = merged.getDays();
                int cntOfRealDays = occurrenceRange.getDays();
                // startGap skips the days cut off before dayRange, so a piece that starts late
                // keeps its true offset and still becomes BODY, not HEAD.
                int startGap = occurrenceRange.getStart().copy().truncateToDay().absDaysBetween(merged.getStart().copy().truncateToDay());
                CalendarDate lastDay = merged.getStart().copy();
                for (int i = startGap; i < startGap + cnoInRange + 1; i++) {
                    ScheduleEntry scheduleEntry = item.copy();
                    // Every piece of a multi-day occurrence carries its day span as priority, so
                    // longer spans can be ordered before shorter ones.
                    scheduleEntry.priority = cntOfDays;
                    if (i == 0) {
                        scheduleEntry.setRange(new DateRange(lastDay, lastDay.copy().setEndOfDay()));
                        scheduleEntry.segment = SegmentPosition.HEAD;
                    } else if (i > 0 && i < cntOfRealDays) {
                        scheduleEntry.scheduleType = EventType.ALLDAY;
                        scheduleEntry.setRange(new DateRange(lastDay.truncateToDay(), lastDay.copy().setEndOfDay()));
                        scheduleEntry.segment = SegmentPosition.BODY;
                    } else if (i == cntOfRealDays) {
                        scheduleEntry.setRange(new DateRange(occurrenceRange.getEnd().copy().truncateToDay(), occurrenceRange.getEnd()));
                        scheduleEntry.segment = SegmentPosition.TAIL;
                    }
                    // A piece whose rangeSource is unset is not grouped. A grouping failure is
                    // logged, and only that piece is dropped.
                    if (scheduleEntry.rangeSource != null) {
                        try {
                            groupEventByStartDay(scheduleEntry.rangeSource, scheduleEntry, eventsByDay);
                        } catch (Exception e) {
                            CalendarLog.errorWithException(TAG, "일정을 넣는 과정에서 실패하였음 사용자는 해당 일정이 노출되지 않음", e);
                        }
                    }
                    // lastDay is advanced in place, and the ranges above hold copies of it. The
                    // next iteration starts on the following midnight.
                    lastDay.addDays(1).truncateToDay();
                }
            }
        } else if (cntOfDays == 0 && !occurrenceRange.isSingleDay()) {
            // These flags are set on item before both copies are made, so the HEAD and TAIL pieces
            // both carry priority 1 and editable.
            item.priority = 1;
            item.editable = true;
            ScheduleEntry scheduleEntry = item.copy();
            ScheduleEntry copy = item.copy();
            CalendarDate startDay = occurrenceRange.getStart();
            CalendarDate endDay = occurrenceRange.getEnd();
            scheduleEntry.setRange(new DateRange(startDay, startDay.copy().setEndOfDay()));
            copy.setRange(new DateRange(endDay.copy().truncateToDay(), endDay));
            scheduleEntry.segment = SegmentPosition.HEAD;
            copy.segment = SegmentPosition.TAIL;
            groupEventByStartDay(scheduleEntry.rangeSource, scheduleEntry, eventsByDay);
            groupEventByStartDay(copy.rangeSource, copy, eventsByDay);
        } else {
            ScheduleEntry copy = item.copy();
            copy.range = occurrenceRange.copy();
            groupEventByStartDay(occurrenceRange, copy, eventsByDay);
        }
    }

    /**
     * Points the new bundle at the row it now occupies, then sends one sync request. AFTER creates
     * a new series on the server. For the other scopes a modify is sent, and the previous bundle
     * is passed along only when the calendar id changed.
     */
    private void updateScheduleWithRule(EventBundle scheduleEvent, EventBundle exceptionEvent, SyncScope syncScope, RecurrenceScope repeatScope, long exceptionEventId) {
        scheduleEvent.getSchedule().localId = exceptionEventId;
        if (repeatScope == RecurrenceScope.AFTER) {
            this.syncNotifier.requestCreate(scheduleEvent, syncScope);
        } else if (exceptionEvent.getSchedule().calendarId == scheduleEvent.getSchedule().calendarId) {
            this.syncNotifier.requestModify(null, scheduleEvent, syncScope);
        } else {
            this.syncNotifier.requestModify(exceptionEvent, scheduleEvent, syncScope);
        }
    }

    /**
     * Truncates the series to end at untilDate, writes the row, removes exceptions after the new
     * end, and sends a PARTIAL modify. removeSchedule uses this for an AFTER delete.
     */
    private void updatePartialSchedule(ScheduleDetail event, String untilDate) {
        EventBundle updatedWrapper = applyRepeatUntil(event.getEventBundle(), untilDate);
        this.scheduleDao.updateSchedule(updatedWrapper.getSchedule());
        removeRepeatedSchedules(event.getEventId(), updatedWrapper.getSchedule().repeatEnd, SyncScope.PARTIAL);
        this.syncNotifier.requestModify(null, updatedWrapper, SyncScope.PARTIAL);
    }

    /**
     * Each id is loaded again to build its remove request, so this must run before the rows are
     * deleted. A -1 id or a row that no longer loads is skipped.
     */
    private void notifyRemovedSchedules(ArrayList<Long> eventIds) {
        for (Long eventId : eventIds) {
            if (eventId.longValue() != -1) {
                ScheduleDetail event = getScheduleById(eventId.longValue());
                if (event != null) {
                    this.syncNotifier.requestRemove(event.getEventBundle());
                }
            }
        }
    }

    /**
     * A null or empty list writes nothing. The caller's alarm objects get eventId set in place.
     */
    private void saveReminders(ArrayList<EventAlarm> reminders, long eventId) {
        if (reminders != null && !reminders.isEmpty()) {
            for (EventAlarm reminder : reminders) {
                reminder.eventId = eventId;
                this.reminderDao.insert(reminder);
            }
        }
    }

    /**
     * HEADER checks only the start against 365 days before today; FOOTER, or a null direction,
     * checks only the end against 730 days after today, end of day. With today at day 0, a HEADER
     * start on day -365 passes and one on day -366 fails.
     */
    private boolean isInLoadRange(SectionPosition direction, CalendarDate startDate, CalendarDate endDate) {
        CalendarDate headerLimit = TimeZoneManager.getInstance().getTodayStartDate().plusDays(-MAX_HEADER_DAYS);
        CalendarDate footerLimit = TimeZoneManager.getInstance().getTodayStartDate().plusDays(MAX_FOOTER_DAYS).setEndOfDay();
        return direction == SectionPosition.HEADER && startDate.isNotBefore(headerLimit)
                || (direction == SectionPosition.FOOTER || direction == null) && endDate.isNotAfter(footerLimit);
    }

    /**
     * For each event whose color group id is not 0, the title is replaced with the group's server
     * id when that group exists and has one. The list is changed in place and returned.
     */
    private ArrayList<ScheduleDetail> applyDescriptions(ArrayList<ScheduleDetail> events) {
        ColorGroupDao colorGroupDao = new ColorGroupDao();
        for (ScheduleDetail event : events) {
            if (0 != event.getColorGroupId()) {
                ColorGroupEntity colorGroup = colorGroupDao.getColorGroupByLocalId(event.getColorGroupId());
                if (colorGroup != null && !TextUtils.isEmpty(colorGroup.serverColorGroupId)) {
                    event.setTitle(colorGroup.serverColorGroupId);
                }
            }
        }
        return events;
    }

    /**
     * Only a reference marked dirty is inserted, linked to eventId; a null or clean reference
     * writes nothing.
     */
    private void saveAlarm(EventBundle event, long eventId) {
        if (event.getEventRef() != null && event.getEventRef().dirty) {
            event.getEventRef().eventId = eventId;
            this.ddayDao.insert(event.getEventRef());
        }
    }

    /**
     * Only repeating events get the exception dates, which come from exceptionCache and are set on
     * the recurrence.
     */
    private void attachDates(ScheduleDetail event) {
        if (event.isRepeat()) {
            ArrayList<CalendarDate> repeatDates = getRepeatDates(event.getEventId());
            event.getRecurrence().setExceptionDates(repeatDates);
        }
    }

    /**
     * Each attendee is linked to eventId and inserted; the list must not be null.
     */
    private void saveAttendees(ArrayList<Invitee> attendees, long eventId) {
        for (Invitee attendee : attendees) {
            attendee.eventId = eventId;
            this.attendeeDao.insert(attendee);
        }
    }

    private void loadAttachments(ScheduleDetail event) {
        event.setAttachments(this.attachmentDao.findByEventId(event.getEventId()));
    }

    /**
     * True when one attendee has the stored preference email and a WAIT reply, that is, the
     * current user has not answered yet.
     */
    private boolean hasPendingAttendee(List<Invitee> attendees) {
        for (Invitee invitee : attendees) {
            if (TextUtils.equals(invitee.email, PreferenceStore.getEmail()) && AttendeeStatus.WAIT == invitee.replyStatus) {
                return true;
            }
        }
        return false;
    }

    /**
     * The schedule row is inserted first because every related row needs its id. An id of 0 or
     * less means nothing else is written. The id is returned but not stored on the bundle;
     * saveSchedule and importSchedule set localId themselves. The ADD record is written only when
     * the event has notifications on.
     */
    private long insertScheduleWithRelations(EventBundle scheduleEvent, SyncScope syncScope) {
        long eventId = this.scheduleDao.insert(scheduleEvent.getSchedule());
        if (eventId > 0) {
            scheduleEvent.getMaster().eventId = eventId;
            this.detailDao.insert(scheduleEvent.getMaster());
            if (scheduleEvent.getSchedule().repeatCompositionType == RepeatType.REPEAT) {
                scheduleEvent.getRepeat().eventId = eventId;
                this.repeatDao.insert(scheduleEvent.getRepeat());
            }
            saveAlarm(scheduleEvent, eventId);
            saveReminders(scheduleEvent.getAlarms(), eventId);
            if (scheduleEvent.getAttendees() != null && !scheduleEvent.getAttendees().isEmpty()) {
                saveAttendees(scheduleEvent.getAttendees(), eventId);
            }
            if (scheduleEvent.getSchedule().notification) {
                notifyScheduleChange(eventId, scheduleEvent.getSchedule().goalType, ActionType.ADD);
            }
        }
        return eventId;
    }

    /**
     * Unlike convertToSchedule, this also loads exception dates, attachments and appointment data
     * onto the model.
     */
    private ScheduleDetail toScheduleModel(EventBundle scheduleWrapper) {
        ScheduleDetail scheduleItem = ScheduleBuilder.createFromServer(scheduleWrapper);
        attachDates(scheduleItem);
        loadAttachments(scheduleItem);
        applyScheduleStyle(scheduleItem);
        return scheduleItem;
    }

    /**
     * Maps each calendar that is not a timetable to whether its grade allows changes.
     * groupEventsByDay sets locked to the opposite; calendars missing from the map leave locked as
     * it was.
     */
    private HashMap<Long, Boolean> getCalendarVisibilityMap() {
        HashMap<Long, Boolean> visibilityMap = new HashMap<>();
        for (CalendarEntity calendar : this.calendarDao.getNonTimetableCalendars()) {
            visibilityMap.put(calendar.rowId, calendar.grade.canModify());
        }
        return visibilityMap;
    }

    /**
     * Deletes every exception event linked to the parent, with sync delete requests, then clears
     * all of the parent's exception entries. An id of -1 names no event, so it is skipped.
     */
    private void removeScheduleInternal(long eventId, SyncScope syncScope) {
        for (Long repeatEventId : new RepeatExceptionDao().findEventIds(eventId)) {
            if (repeatEventId.longValue() != -1) {
                removeScheduleById(repeatEventId.longValue(), syncScope);
            }
        }
        this.exceptionCache.deleteByParent(eventId);
    }

    /**
     * Only appointments that already have extra data get the organizer fields, share URL,
     * visibility and a fresh attendee list.
     */
    private void applyScheduleStyle(ScheduleDetail scheduleItem) {
        if (scheduleItem.isAppointment() && scheduleItem.getExtra() != null) {
            ScheduleExtra scheduleExtra = scheduleItem.getExtra();
            scheduleExtra.setCalendarTag(scheduleItem.getMaster().masterEmail);
            scheduleExtra.setShareUrl(scheduleItem.getMaster().shortUrl);
            scheduleExtra.setVisible(scheduleItem.isVisible());
            scheduleExtra.setOwnerTag(scheduleItem.getMaster().masterNickName);
            scheduleExtra.setAttendees(this.attendeeDao.findByEventId(scheduleItem.getEventId()));
        }
    }

    /**
     * A preference id above -1 is used unless that calendar is not open, not shared and is
     * editable; in that case, and when no id is set (-1), the default calendar's row id is
     * returned. The preferred calendar row must exist.
     */
    private long getDefaultCalendarId() {
        CalendarEntity defaultCalendar = this.calendarDao.getDefaultCalendar();
        Long calendarId = PreferenceStore.getOnlyCalendarId();
        if (calendarId.longValue() > -1) {
            CalendarEntity calendar = this.calendarDao.getCalendarById(calendarId.longValue());
            if (!calendar.open) {
                if (!calendar.shared) {
                    if (calendar.isEditable()) {
                        return defaultCalendar.rowId;
                    }
                }
            }
            return calendarId.longValue();
        }
        return defaultCalendar.rowId;
    }

    /**
     * Repeating events compare their end date, and others their start date, with today's start, so
     * a single event that began yesterday counts as past.
     */
    private boolean isEndAfterNow(EventBundle schedule) {
        if (schedule.getSchedule().isRepeat()) {
            return schedule.getSchedule().getEndDate().isSameOrAfter(TimeZoneManager.getInstance().getTodayStartDate(), true);
        }
        return schedule.getSchedule().getStartDate().isSameOrAfter(TimeZoneManager.getInstance().getTodayStartDate(), true);
    }

    /**
     * Records an APPOINTMENT ADD notification only for invitations that are not over yet and that
     * the user has not answered. The attendee list must be non-null, which getScheduleDetail
     * ensures.
     */
    private void notifyInvitation(EventBundle eventBundle) {
        boolean isInvitation = eventBundle.getSchedule().appointmentType == MeetingRole.INVITEE;
        boolean isFutureEvent = isEndAfterNow(eventBundle);
        if (isInvitation && isFutureEvent && hasPendingAttendee(eventBundle.getAttendees())) {
            this.localAlarmDao.insert(new SyncRecord(eventBundle.getSchedule().localId, NotificationType.APPOINTMENT.getCode(), ActionType.ADD.getCode()));
        }
    }

    /**
     * Deletes the exception events of a series that lie outside its range: those after the range
     * end and those before the range start. Remove requests are sent first, while the rows can
     * still be loaded. Then detail rows, schedule rows and the cache entries on each side are
     * deleted. The result adds up row counts from several tables, not events. A pending GOAL
     * REMOVE record for the parent is always cleared, even when nothing was found.
     */
    public int deleteSchedule(ScheduleEntity scheduleEntity) {
        long eventId = scheduleEntity.localId;
        ArrayList<Long> affectedEventIds = new ArrayList<>();
        RepeatExceptionDao repeatExceptionDao = new RepeatExceptionDao();
        ArrayList<Long> afterIds = repeatExceptionDao.findEventIdsAfterDate(eventId, scheduleEntity.timeZone.getEnd().toIsoDate());
        affectedEventIds.addAll(afterIds);
        ArrayList<Long> beforeIds = repeatExceptionDao.findEventIdsBeforeDate(eventId, scheduleEntity.timeZone.getStart().toIsoDate());
        affectedEventIds.addAll(beforeIds);
        int deletedCount = 0;
        if (affectedEventIds.size() > 0) {
            notifyRemovedSchedules(affectedEventIds);
            for (Long affectedId : affectedEventIds) {
                deletedCount += this.detailDao.deleteByEventId(affectedId.longValue());
            }
            deletedCount += this.scheduleDao.deleteByIds(affectedEventIds);
            if (afterIds.size() > 0) {
                deletedCount += this.exceptionCache.deleteAfterDate(eventId, scheduleEntity.timeZone.getEnd().toIsoDate());
            }
            if (beforeIds.size() > 0) {
                deletedCount += this.exceptionCache.deleteBeforeDate(eventId, scheduleEntity.timeZone.getStart().toIsoDate());
            }
        }
        this.localAlarmDao.deleteByKey(new SyncRecord(eventId, NotificationType.GOAL.getCode(), ActionType.REMOVE.getCode()));
        return deletedCount;
    }

    /**
     * A null or empty list counts 0. For each schedule listed as waiting, the current user id is
     * looked up as an attendee, and only a WAIT reply adds to the count.
     */
    public int countWaitingInvitations(List<CalendarEntity> calendarList) {
        ArrayList<Long> calendarIds = new ArrayList<>();
        int waitingCnt = 0;
        String myEmail = AuthManager.getAuth().getUserId();
        if (!ListUtils.isNullOrEmpty(calendarList)) {
            for (CalendarEntity calendar : calendarList) {
                calendarIds.add(Long.valueOf(calendar.rowId));
            }
            List<ScheduleEntity> waitList = this.scheduleDao.listWaitSchedules(calendarIds);
            if (!ListUtils.isNullOrEmpty(waitList)) {
                for (ScheduleEntity ev : waitList) {
                    Invitee singleAttendee = this.attendeeDao.findByEventAndEmail(ev.localId, myEmail);
                    if (singleAttendee != null && AttendeeStatus.WAIT.equals(singleAttendee.replyStatus)) {
                        waitingCnt++;
                    }
                }
            }
        }
        return waitingCnt;
    }

    /**
     * Makes a standalone copy of one occurrence starting at parentDate. The schedule is copied,
     * but the master, alarms, reference, attachments and attendees are the original's objects.
     * Returns -1 when the original can't be loaded.
     */
    public long createExceptionSchedule(long originalEventId, CalendarDate parentDate) {
        EventBundle original = getScheduleDetail(originalEventId);
        if (original == null) {
            return -1;
        }
        EventBundle exception = new EventBundle();
        exception.setSchedule(original.getSchedule().copy());
        exception.setMaster(original.getMaster());
        exception.setAlarms(original.getAlarms());
        exception.setEventRef(original.getEventRef());
        exception.setAttachments(original.getAttachments());
        exception.setRepeat(new RepeatRule());
        exception.setAttendees(original.getAttendees());
        DateRange range = DateRange.of(original.getSchedule().getStartDate(), original.getSchedule().getEndDate());
        // The original's length carries over: a 09:00–10:30 event has period 5,400,000 ms, so
        // parentDate at 09:00 gives 09:00–10:30 that day. parentDate is read in the app's time
        // zone and then moved to the event's own zone.
        if (range != null) {
            TimeZone timeZone = TimeZone.getTimeZone(original.getSchedule().startTimezone);
            long period = range.getDurationMillis();
            CalendarDate newStartDate = new CalendarDate(parentDate.toString(), TimeZoneManager.getInstance().getTimeZone()).setTimeZone(timeZone);
            range.setStart(newStartDate.copy());
            range.setEnd(newStartDate.copy().addMillis(period));
            // The stored start is converted to GMT, and the ISO date of the start in the event's
            // time zone becomes the label that applyRepeatChange treats as the occurrence date.
            CalendarDate gmtStartDate = new CalendarDate(range.getStart().toString(), timeZone).setTimeZone(TimeZoneManager.GMT_ZONE);
            exception.getSchedule().startDate = gmtStartDate.copy();
            exception.getSchedule().endDate = range.getEnd().copy();
            exception.getSchedule().label = range.getStart().toIsoDate();
        }
        // A recurring original gets an EXCEPT row that ends with its own day, under scope THIS; a
        // single event takes scope ALL, which updates the original row in place.
        if (original.getSchedule().isRepeat()) {
            exception.getSchedule().repeatCompositionType = RepeatType.EXCEPT;
            exception.getSchedule().repeatEnd = exception.getSchedule().endDate.copy().setEndOfDay();
            return applyRepeatChange(exception, original, RecurrenceScope.THIS, SyncScope.PARTIAL);
        }
        return applyRepeatChange(exception, original, RecurrenceScope.ALL, SyncScope.PARTIAL);
    }

    /**
     * For a repeating event that the user does not merely attend, the bundle is turned into a
     * single event and saved as a new row. An exception entry then links the original id to it at
     * repeatEnd. In every other case the row is written back as loaded. The original eventId is
     * returned, not the new row's id. The event must exist.
     */
    public long stopRepeating(long eventId, String repeatEnd, SyncScope syncScope) {
        EventBundle event = getScheduleDetail(eventId);
        if (event.getSchedule().appointmentType != MeetingRole.INVITEE && event.getSchedule().isRepeat() && !TextUtils.isEmpty(repeatEnd)) {
            if (event.getSchedule().timeZone != null && event.getSchedule().timeZone.getStart() != null && event.getSchedule().timeZone.getEnd() != null) {}
            event.getSchedule().repeatCompositionType = RepeatType.NONE;
            event.getSchedule().lastUpdateDatetime = new CalendarDate().toString();
            long finalEventId = saveSchedule(event, syncScope);
            if (eventId > 0) {
                RecurrenceException removedSchedule = new RecurrenceException();
                removedSchedule.parentEventId = eventId;
                removedSchedule.exceptionDate = repeatEnd;
                removedSchedule.eventId = finalEventId;
                this.exceptionCache.addException(removedSchedule);
            }
        } else {
            this.scheduleDao.updateSchedule(event.getSchedule());
        }
        return eventId;
    }

    /**
     * Marks one occurrence of a series complete or not. For REPEAT events the occurrence becomes
     * an EXCEPT row, and complete shares eventBundle's schedule object, so the changes below show
     * on both bundles. A non-repeating event just has its flag updated and, if a row changed, a
     * modify is sent. Returns -1 when the event is not found.
     */
    public long updateRepeatedSchedule(long eventId, boolean isComplete, String repeatDate, SyncScope syncScope) {
        EventBundle eventBundle = getScheduleDetail(eventId);
        if (eventBundle == null) {
            return -1;
        }
        if (eventBundle.getSchedule().repeatCompositionType == RepeatType.REPEAT) {
            EventBundle complete = new EventBundle();
            complete.setSchedule(eventBundle.getSchedule());
            complete.setMaster(eventBundle.getMaster());
            complete.setRepeat(new RepeatRule());
            complete.setEventRef(eventBundle.getEventRef());
            complete.setAttendees(eventBundle.getAttendees());
            complete.setAlarms(eventBundle.getAlarms());
            complete.getSchedule().complete = isComplete;
            complete.getSchedule().label = repeatDate;
            TimeZone scheduleTimeZone = TimeZone.getTimeZone(complete.getSchedule().startTimezone);
            CalendarDate oldStartDate = complete.getSchedule().startDate.copy();
            // Day shift from the series start to repeatDate at the same clock time, rounded to
            // whole days. From the 1st 09:00 to the 8th over a DST change, 167 hours divided by 24
            // gives 6.96, which rounds to 7.
            int cntOfDays = (int) Math.round(oldStartDate.millisBetween(new CalendarDate(repeatDate, scheduleTimeZone).setDateFrom(oldStartDate)) / 86400000.0);
            CalendarDate newEndDate = complete.getSchedule().endDate.copy().plusDays(cntOfDays);
            complete.getSchedule().startDate = complete.getSchedule().startDate.plusDays(cntOfDays);
            complete.getSchedule().endDate = newEndDate.copy();
            complete.getSchedule().repeatEnd = newEndDate;
            complete.getSchedule().repeatCompositionType = RepeatType.EXCEPT;
            return applyRepeatChange(complete, eventBundle, RecurrenceScope.THIS, SyncScope.PARTIAL);
        } else if (this.scheduleDao.updateCompleteYn(eventId, isComplete) > 0) {
            this.syncNotifier.requestModify(null, getScheduleDetail(eventId), syncScope);
        }
        return eventId;
    }

    /**
     * Plain insert with no reminders, attendees, notification record or sync request. localId is
     * set from the insert result even when that is not a valid id.
     */
    public long insertScheduleWithDetails(ScheduleEntity schedule, EventMaster detail, RepeatRule repeat) {
        long eventId = this.scheduleDao.insert(schedule);
        schedule.localId = eventId;
        if (detail != null) {
            detail.eventId = eventId;
            this.detailDao.insert(detail);
        }
        if (repeat != null) {
            repeat.eventId = eventId;
            this.repeatDao.insert(repeat);
        }
        return eventId;
    }

    /**
     * Stores the event with all related rows, then sends a create with the given scope. localId is
     * set only after a successful insert.
     */
    public long saveSchedule(EventBundle scheduleEvent, SyncScope syncScope) {
        long eventId = insertScheduleWithRelations(scheduleEvent, syncScope);
        if (eventId > 0) {
            scheduleEvent.getSchedule().localId = eventId;
            this.syncNotifier.requestCreate(scheduleEvent, syncScope);
        }
        return eventId;
    }

    /**
     * Applies scheduleEvent to the series in exceptionEvent and returns the id of the row that now
     * holds the change. scheduleEvent's label must carry the occurrence date.
     */
    public long applyRepeatChange(EventBundle scheduleEvent, EventBundle exceptionEvent, RecurrenceScope repeatScope, SyncScope syncScope) {
        long exceptionEventId = exceptionEvent.getSchedule().localId;
        String repeatDate = scheduleEvent.getSchedule().label;
        if (repeatScope == RecurrenceScope.THIS) {
            // An existing exception, marked by EXCEPT plus the extra that getScheduleDetail
            // attaches, is updated in place. Any other target gets a new event row and an
            // exception entry linking the parent and the date to it.
            if (exceptionEvent.getSchedule().repeatCompositionType == RepeatType.EXCEPT && exceptionEvent.getExtra() != null) {
                if (updateScheduleWithRelations(scheduleEvent, exceptionEventId) > 0) {
                    updateScheduleWithRule(scheduleEvent, exceptionEvent, syncScope, repeatScope, exceptionEventId);
                }
            } else {
                long eventId = addSchedule(scheduleEvent, syncScope);
                if (eventId > 0) {
                    RecurrenceException removedSchedule = new RecurrenceException();
                    removedSchedule.parentEventId = exceptionEventId;
                    removedSchedule.exceptionDate = repeatDate;
                    removedSchedule.eventId = eventId;
                    this.exceptionCache.addException(removedSchedule);
                    updateScheduleWithRule(scheduleEvent, exceptionEvent, syncScope, repeatScope, eventId);
                    exceptionEventId = eventId;
                }
            }
        } else if (repeatScope == RecurrenceScope.AFTER) {
            // The parent series is cut at the occurrence date and its later exceptions dropped.
            // Only if that row update succeeds is the repeat rule marked limited and scheduleEvent
            // stored as a new series. A non-repeating target leaves everything as it was and
            // returns its own id.
            if (exceptionEvent.getSchedule().isRepeat()) {
                EventBundle copy = applyRepeatUntil(exceptionEvent, repeatDate);
                removeRepeatedSchedules(copy.getSchedule().localId, copy.getSchedule().repeatEnd, syncScope);
                if (this.scheduleDao.updateSchedule(copy.getSchedule()) > 0) {
                    this.syncNotifier.requestModify(null, copy);
                    copy.getRepeat().unlimitRepeat = false;
                    this.repeatDao.updateByEventId(copy.getRepeat());
                    // uid and eTag are cleared so the new series is not matched to the parent's
                    // server identity.
                    scheduleEvent.getSchedule().uid = "";
                    scheduleEvent.getSchedule().eTag = "";
                    exceptionEventId = addSchedule(scheduleEvent, syncScope);
                    updateScheduleWithRule(scheduleEvent, copy, syncScope, repeatScope, exceptionEventId);
                }
            }
        } else if (repeatScope == RecurrenceScope.ALL && updateScheduleWithRelations(scheduleEvent, exceptionEventId) > 0) {
            updateScheduleWithRule(scheduleEvent, exceptionEvent, syncScope, repeatScope, exceptionEventId);
        }
        return exceptionEventId;
    }

    public long createAllDaySchedule(String title, CalendarDate date) {
        // truncateToDay and setEndOfDay are called on separate copies of the date, so the start
        // and end do not share an object.
        return saveSchedule(createNewSchedule(title, date.copy().truncateToDay(), date.copy().setEndOfDay(), EventType.ALLDAY), SyncScope.PARTIAL);
    }

    /**
     * Same as createAllDaySchedule but keeps the given times and uses a timed GENERAL event.
     */
    public long createSchedule(String title, CalendarDate startDate, CalendarDate endDate) {
        return saveSchedule(createNewSchedule(title, startDate, endDate, EventType.GENERAL), SyncScope.PARTIAL);
    }

    /**
     * Only converts the bundle; exception dates, attachments and appointment data are not loaded
     * here.
     */
    public ScheduleDetail convertToSchedule(EventBundle scheduleWrapper) {
        return ScheduleBuilder.createFromServer(scheduleWrapper);
    }

    /**
     * All three keys must be non-empty. The exception entry must point to a positive event id, or
     * null is returned.
     */
    public ScheduleDetail findScheduleByKey(String calendarId, String uid, String recurrenceDate) {
        ScheduleDetail result = null;
        if (!TextUtils.isEmpty(calendarId) && !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(recurrenceDate)) {
            RecurrenceException exception = new RepeatExceptionDao().findByScheduleUidAndDate(calendarId, uid, recurrenceDate);
            if (exception != null && exception.eventId > 0) {
                result = ScheduleBuilder.createFromServer(this.scheduleDao.findEventDataById(exception.eventId));
            }
        }
        return result;
    }

    /**
     * Wraps each schedule row in the current range and sorts the list with ScheduleComparator.
     */
    public ArrayList<RepeatCalculator> getScheduleSummaries() {
        ArrayList<RepeatCalculator> dateRangeItems = new ArrayList<>();
        for (ScheduleEntity scheduleEntity : this.scheduleDao.listCurrentRangeSchedules()) {
            dateRangeItems.add(new RepeatCalculator(scheduleEntity));
        }
        Collections.sort(dateRangeItems, new ScheduleComparator(this));
        return dateRangeItems;
    }

    /**
     * One page of a calendar's rows, built from the local row alone, with no related rows loaded.
     */
    public ArrayList<ScheduleDetail> getSchedulesInRange(long calendarId, int startIdx, int limitCnt) {
        ArrayList<ScheduleEntity> rawResults = this.scheduleDao.listSchedulesByCalendarPage(calendarId, startIdx, limitCnt);
        ArrayList<ScheduleDetail> results = new ArrayList<>();
        for (ScheduleEntity schedule : rawResults) {
            results.add(createDetail(schedule));
        }
        return results;
    }

    /**
     * The color comes from the event's color group when its id is not 0 and the group exists;
     * otherwise it is the calendar's color. Events in calendars that CalendarCache reports visible
     * become PlaceItem, others ScheduleItem. Repeat text is added only when a recurrence can be
     * generated.
     */
    public ArrayList<ScheduleItemView> searchSchedules(String keyword) {
        ArrayList<ScheduleEntity> queryIterator = this.scheduleDao.searchSchedulesByContent(keyword);
        CalendarCache calendarCache = CalendarCache.getInstance();
        ArrayList<ScheduleItemView> listItems = new ArrayList<>();
        CalendarBO colorGroupBO = new CalendarBO();
        for (ScheduleEntity searchResult : queryIterator) {
            long calendarColor;
            if (0 != searchResult.colorGroupId) {
                ColorGroupEntity colorGroup = colorGroupBO.getCalendar(searchResult.colorGroupId);
                if (colorGroup == null) {
                    calendarColor = calendarCache.getColor(searchResult.calendarId);
                } else {
                    calendarColor = colorGroup.colorGroupColor.intValue();
                }
            } else {
                calendarColor = calendarCache.getColor(searchResult.calendarId);
            }
            ScheduleItem eventCell;
            if (calendarCache.isVisible(searchResult.calendarId)) {
                eventCell = new PlaceItem(searchResult, calendarColor);
            } else {
                eventCell = new ScheduleItem(searchResult, calendarColor);
            }
            eventCell.setStart(searchResult.startDate);
            eventCell.setEnd(searchResult.endDate);
            if (searchResult.isRepeat()) {
                Recurrence recurrence = RecurrenceGenerator.generate(searchResult);
                if (recurrence != null) {
                    eventCell.extra = recurrence.getDescription();
                    eventCell.repeatRule = searchResult.repeatRule;
                }
            }
            listItems.add(eventCell);
        }
        return listItems;
    }

    /**
     * Finds the next window of days to load before startDate (HEADER) or after footerDate
     * (FOOTER). The matching argument is updated in place with the new edge. Nothing happens when
     * the starting point is already outside isInLoadRange.
     */
    public ArrayList<ScheduleItemView> loadScheduleWindow(ArrayList<Long> calendarIds, SectionPosition direction, CalendarDate startDate, CalendarDate footerDate, int limitCnt) {
        ArrayList<ScheduleItemView> events = new ArrayList<>();
        if (isInLoadRange(direction, startDate, footerDate)) {
            int rollDays = INITIAL_RANGE_DAYS;
            CalendarDate rangeStart;
            CalendarDate rangeEnd;
            if (direction == SectionPosition.HEADER) {
                rollDays = -INITIAL_RANGE_DAYS;
                rangeStart = startDate.copy();
                rangeEnd = startDate.copy();
            } else {
                rangeStart = footerDate.copy();
                rangeEnd = footerDate.copy();
            }
            CalendarDate todayHeaderDate = TimeZoneManager.getInstance().getTodayStartDate().copy();
            // Each pass moves the window by the step, which doubles: 14, 28, 56 days. An edge past
            // the limit is set to one day beyond it, for example 366 days before today.
            // isInLoadRange then fails and the loop ends.
            do {
                if (direction == SectionPosition.HEADER) {
                    rangeEnd = rangeStart.plusDays(-1);
                    rangeStart.addDays(rollDays);
                    if (todayHeaderDate.absDaysBetween(rangeStart) > MAX_HEADER_DAYS) {
                        rangeStart.setFrom(todayHeaderDate.plusDays(-366).truncateToDay());
                    }
                } else {
                    rangeStart = rangeEnd.plusDays(1);
                    rangeEnd.addDays(rollDays);
                    if (todayHeaderDate.absDaysBetween(rangeEnd) > MAX_FOOTER_DAYS) {
                        rangeEnd.setFrom(todayHeaderDate.plusDays(731).truncateToDay());
                    }
                }
                rollDays *= 2;
            } while (events.size() < limitCnt && isInLoadRange(direction, rangeStart, rangeEnd));
            if (direction == SectionPosition.HEADER) {
                startDate.setFrom(rangeStart);
            } else {
                footerDate.setFrom(rangeEnd);
            }
            return events;
        }
        return events;
    }

    /**
     * Groups the given entries into per-day lists keyed as in groupEventByStartDay, within the
     * startDate..endDate range. An empty list returns an empty map without querying calendars.
     * Each entry is copied before locked, tag or range are set, so the caller's entries are not
     * changed.
     */
    public HashMap<Long, ArrayList<ScheduleEntry>> groupEventsByDay(CalendarDate startDate, CalendarDate endDate, ArrayList<ScheduleEntry> eventList) {
        HashMap<Long, ArrayList<ScheduleEntry>> groupedByDay = new HashMap<>();
        if (eventList.size() == 0) {
            return groupedByDay;
        }
        DateRange selectedRange = new DateRange(startDate, endDate);
        HashMap<Long, Boolean> visibilityMap = getCalendarVisibilityMap();
        for (ScheduleEntry event : eventList) {
            ScheduleEntry entryCopy = event.copy();
            Boolean visible = visibilityMap.get(entryCopy.getCalendarId());
            if (visible != null) {
                entryCopy.locked = !visible;
            }
            // Favourite entries are recurring; each of their occurrences in the range is split by
            // day. Other entries are grouped directly when they fit in one day, or split when they
            // do not.
            if (entryCopy.isFavorite()) {
                for (DateRange occurrence : entryCopy.repeatSchedule.getOccurrencesIn(selectedRange)) {
                    splitEventByDay(selectedRange, occurrence, entryCopy, groupedByDay);
                }
            } else if (entryCopy.range.isSingleDay()) {
                entryCopy.tag = entryCopy.range.getStart().toIsoDate();
                groupEventByStartDay(entryCopy.range, entryCopy.copy(), groupedByDay);
            } else {
                splitEventByDay(selectedRange, entryCopy.range, entryCopy, groupedByDay);
            }
        }
        return groupedByDay;
    }

    /**
     * Expands one recurring entry over the range; the entry must have a repeatSchedule.
     */
    public HashMap<Long, ArrayList<ScheduleEntry>> groupEventByDay(DateRange selectedRange, ScheduleEntry event) {
        HashMap<Long, ArrayList<ScheduleEntry>> groupedByDay = new HashMap<>();
        ScheduleEntry entryCopy = event.copy();
        for (DateRange occurrence : entryCopy.repeatSchedule.getOccurrencesIn(selectedRange)) {
            splitEventByDay(selectedRange, occurrence, entryCopy, groupedByDay);
        }
        return groupedByDay;
    }

    /**
     * Loads the full detail of every row in the calendar, one lookup per row.
     */
    public List<ScheduleDetail> getSchedulesForCalendar(long calendarId) {
        ArrayList<ScheduleDetail> detailList = new ArrayList<>();
        for (ScheduleEntity entity : this.scheduleDao.listSchedulesByCalendar(calendarId)) {
            detailList.add(getScheduleById(entity.localId));
        }
        return detailList;
    }

    /**
     * Returns the timetable's week grouped by weekday, with keys 1 to 7 always present. Only
     * events with attachment recurrences inside the week starting at semesterStartDate are
     * included.
     */
    public SortedMap<Integer, ArrayList<ScheduleItemView>> getWeeklySchedules(long calendarId, TimetableSettings timetableSettings) {
        SortedMap<Integer, ArrayList<ScheduleItemView>> weeklySchedule = new TreeMap<>();
        for (int day = 1; day <= 7; day++) {
            weeklySchedule.put(day, new ArrayList<>());
        }
        ArrayList<PlaceItem> allEvents = new EventBO().getWeekEvents(calendarId, timetableSettings);
        if (!allEvents.isEmpty()) {
            DateRange weekRange = new DateRange(timetableSettings.semesterStartDate.truncateToDay(), timetableSettings.semesterStartDate.plusDays(6).setEndOfDay());
            int displayStartHour = timetableSettings.getDisplayStart().getHour();
            int displayStartMinute = timetableSettings.getDisplayStart().getMinute();
            int displayEndHour = timetableSettings.getDisplayEnd().getHour();
            int displayEndMinute = timetableSettings.getDisplayEnd().getMinute();
            for (PlaceItem event : allEvents) {
                if (event.hasAttachment()) {
                    List<DateRange> occurrences = event.attachment.getOccurrencesIn(weekRange);
                    if (occurrences != null && !occurrences.isEmpty()) {
                        for (DateRange occurrenceRange : occurrences) {
                            DateRange occurrence = occurrenceRange.copy();
                            // Each occurrence is clipped to the display hours and kept only if
                            // part of it is left. With a 09:00–18:00 display, 08:00–10:00 shows as
                            // 09:00–10:00, while 18:00–19:00 starts at the display end and is
                            // dropped.
                            if (occurrence.getStart().isBeforeTime(displayStartHour, displayStartMinute)) {
                                occurrence.getStart().setHour(displayStartHour);
                                occurrence.getStart().setMinute(displayStartMinute);
                            }
                            if (occurrence.getEnd().isAfterTime(displayEndHour, displayEndMinute)) {
                                occurrence.getEnd().setHour(displayEndHour);
                                occurrence.getEnd().setMinute(displayEndMinute);
                            }
                            if (!occurrence.getStart().isAtTime(displayEndHour, displayEndMinute)
                                    && !occurrence.getStart().isAfterTime(displayEndHour, displayEndMinute)
                                    && !occurrence.getEnd().isAtTime(displayStartHour, displayStartMinute)
                                    && !occurrence.getEnd().isBeforeTime(displayStartHour, displayStartMinute)) {
                                // Each bucket gets its own copy, holding this occurrence's range.
                                event.setRange(occurrence);
                                weeklySchedule.get(occurrence.getStart().getWeekdayMondayBased()).add(event.copyView());
                            }
                        }
                    }
                }
            }
            // Each non-empty day is sorted with EventComparator.
            for (Map.Entry<Integer, ArrayList<ScheduleItemView>> entry : weeklySchedule.entrySet()) {
                if (entry.getValue() != null && !entry.getValue().isEmpty()) {
                    Collections.sort(entry.getValue(), new EventComparator());
                }
            }
        }
        return weeklySchedule;
    }

    /**
     * The sticker is written, then the row is read again to send a PARTIAL modify; no request is
     * sent if it can't be read.
     */
    public void changeScheduleSticker(long eventId, int stickerId) {
        this.scheduleDao.updateStickerId(eventId, stickerId);
        EventBundle eventBundle = this.scheduleDao.findEventDataById(eventId);
        if (eventBundle != null) {
            this.syncNotifier.requestModify(null, eventBundle, SyncScope.PARTIAL);
        }
    }

    /**
     * Same pattern as changeScheduleSticker, for the color group id.
     */
    public void changeScheduleCalendar(long eventId, long colorGroupId) {
        this.scheduleDao.updateColorGroupId(eventId, colorGroupId);
        EventBundle event = this.scheduleDao.findEventDataById(eventId);
        if (event != null) {
            this.syncNotifier.requestModify(null, event, SyncScope.PARTIAL);
        }
    }

    /**
     * The reply is stored under the email of the calendar's external account, or under the user id
     * when there is none; the calendar must exist. ACCEPT and TENTATIVE update the tentative flag
     * and send a modify. REJECT stores the reason and sends a modify when the event loads. Any
     * other status only updates the attendee row.
     */
    public void updateAttendeeStatus(long calendarId, long eventId, AttendeeStatus status, String rejectReason) {
        CalendarEntity calendar = this.calendarDao.getCalendarById(calendarId);
        ExternalAccount account = this.accountService.getAccount(calendar.accountIdValue);
        String userId = AuthManager.getAuth().getUserId();
        String email = account != null ? account.userEmail : userId;
        this.attendeeDao.updateReplyStatus(eventId, email, status);
        if (AttendeeStatus.ACCEPT != status && AttendeeStatus.TENTATIVE != status) {
            if (AttendeeStatus.REJECT == status) {
                EventBundle eventBundle = getScheduleDetail(eventId);
                if (eventBundle != null) {
                    this.rejectReasonDao.insertReason(eventId, rejectReason);
                    ScheduleDetail detail = toScheduleModel(eventBundle);
                    if (detail != null) {
                        this.syncNotifier.requestModify(null, detail.getEventBundle(), SyncScope.PARTIAL);
                    }
                }
            }
        } else {
            boolean tentative = AttendeeStatus.TENTATIVE == status;
            this.scheduleDao.updateTentative(eventId, tentative);
            ScheduleDetail detail = toScheduleModel(getScheduleDetail(eventId));
            if (detail != null) {
                this.syncNotifier.requestModify(null, detail.getEventBundle(), SyncScope.PARTIAL);
            }
        }
    }

    /**
     * If the event is not yet an appointment or has no attendees, the row and its master data are
     * turned into an appointment first. The new list is the current attendees minus removedEmails
     * when removal is asked for, otherwise the current list itself. newAttendees, which must be
     * non-null, is appended. All attendee rows are replaced, the update time is refreshed, and a
     * PARTIAL modify is sent.
     */
    public void updateAttendees(long eventId, boolean removeAttendees, ArrayList<Invitee> newAttendees, ArrayList<String> removedEmails) {
        ScheduleDetail event = getScheduleById(eventId);
        if (!event.isAppointment() || event.getExtra() == null || event.getExtra().getAttendeeCount() == 0) {
            this.scheduleDao.convertToAppointment(eventId);
            this.detailDao.updateMasterInfo(eventId);
        }
        ArrayList<Invitee> attendees = new ArrayList<>();
        if (removeAttendees && removedEmails != null && !removedEmails.isEmpty()) {
            for (Invitee attendee : event.getExtra().getAttendees()) {
                if (!removedEmails.contains(attendee.email)) {
                    attendees.add(attendee);
                }
            }
        } else if (ListUtils.isNotEmpty(event.getExtra().getAttendees())) {
            attendees = event.getExtra().getAttendees();
        }
        for (Invitee attendee : newAttendees) {
            attendees.add(attendee);
        }
        this.attendeeDao.deleteByEventId(eventId);
        saveAttendees(attendees, eventId);
        event.getExtra().setAttendees(attendees);
        ScheduleEntity schedule = this.scheduleDao.findById(eventId);
        if (schedule != null) {
            schedule.lastUpdateDatetime = new CalendarDate().toString();
        }
        this.scheduleDao.updateSchedule(schedule);
        this.syncNotifier.requestModify(null, event.getEventBundle(), SyncScope.PARTIAL);
    }

    /**
     * Replaces all reminders, stores the notification flag, and records a MODIFY with
     * GoalType.NONE, so the record is always a SCHEDULE one.
     */
    public void updateAlarms(EventBundle event, ArrayList<EventAlarm> alarms) {
        this.reminderDao.deleteByEventId(event.getSchedule().localId);
        this.scheduleDao.updateNotification(event.getSchedule().localId, event.getSchedule().notification);
        for (EventAlarm alarm : alarms) {
            alarm.eventId = event.getSchedule().localId;
            this.reminderDao.replace(alarm);
        }
        notifyScheduleChange(event.getSchedule().localId, GoalType.NONE, ActionType.MODIFY);
    }

    /**
     * Deletes using the bundle as given, with no reload. The optional delete request is sent
     * before the rows go, while the bundle still matches them.
     */
    public void removeScheduleBundle(EventBundle eventBundle, boolean notify) {
        if (notify) {
            this.syncNotifier.requestDelete(eventBundle);
        }
        ScheduleEntity schedule = eventBundle.getSchedule();
        long eventId = schedule.localId;
        if (schedule.isRepeat()) {
            this.repeatDao.deleteByEventId(eventId);
        }
        this.attendeeDao.deleteByEventId(eventId);
        this.attachmentDao.deleteByEventId(eventId);
        this.ddayDao.deleteByEventId(eventId);
        this.reminderDao.deleteByEventId(eventId);
        this.detailDao.deleteByEventId(eventId);
        this.scheduleDao.deleteEvent(eventId);
        notifyScheduleChange(eventId, schedule.goalType, ActionType.REMOVE);
    }

    /**
     * The first occurrence gets back its original start. Other occurrences go through
     * validateRange, whose CodedException restoreSchedule catches.
     */
    public void resetRange(ScheduleDetail detail) {
        if (detail != null) {
            DateRange range = detail.getRange();
            if (detail.isFirstOccurrence()) {
                range.setStart(detail.getOriginalStartDate());
            } else {
                range.validateRange(detail.isAllDayOrAnniversary());
            }
        }
    }

    /**
     * Deletes with a sync delete request when the event loads; returns true also when there was
     * nothing to delete.
     */
    public boolean removeScheduleById(long localId, SyncScope syncScope) {
        return getScheduleById(localId) != null ? deleteScheduleById(localId, true) : true;
    }

    public boolean removeScheduleByScope(long localId, RecurrenceScope repeatScope, String repeatDate) {
        return removeSchedule(getScheduleById(localId), repeatScope, repeatDate);
    }

    /**
     * For each row matching the key, deletes its linked exception events without sync requests,
     * then the row itself, then all of its exception entries. When the matched row is itself an
     * EXCEPT, its date entry is dropped first. Always returns true.
     */
    public boolean removeSchedulesByKey(long calendarId, String key) {
        ArrayList<ScheduleEntity> schedules = this.scheduleDao.listSchedulesByPath(calendarId, key);
        RepeatExceptionDao repeatExceptionDao = new RepeatExceptionDao();
        for (ScheduleEntity schedule : schedules) {
            for (RecurrenceException exception : repeatExceptionDao.findByParentEventId(schedule.localId)) {
                if (-1 != exception.eventId) {
                    if (schedule.repeatCompositionType == RepeatType.EXCEPT) {
                        this.exceptionCache.deleteException(schedule.localId, exception.exceptionDate);
                    }
                    deleteScheduleById(exception.eventId, false);
                }
            }
            deleteScheduleById(schedule.localId, false);
            this.exceptionCache.deleteByParent(schedule.localId);
        }
        return true;
    }

    /**
     * The event is loaded first so its bundle can build the delete request and its goal type can
     * choose the notification record. Returns false when the row is missing. The repetition rule
     * is deleted only for repeating events.
     */
    public boolean deleteScheduleById(long localId, boolean notify) {
        ScheduleDetail event = getScheduleById(localId);
        if (event == null) {
            return false;
        }
        if (notify) {
            this.syncNotifier.requestDelete(event.getEventBundle());
        }
        if (event.isRepeat()) {
            this.repeatDao.deleteByEventId(localId);
        }
        this.attendeeDao.deleteByEventId(localId);
        this.attachmentDao.deleteByEventId(localId);
        this.ddayDao.deleteByEventId(localId);
        this.reminderDao.deleteByEventId(localId);
        this.detailDao.deleteByEventId(localId);
        this.scheduleDao.deleteEvent(localId);
        notifyScheduleChange(localId, event.getEventBundle().getSchedule().goalType, ActionType.REMOVE);
        return true;
    }

    /**
     * Exception events are removed before the parent, and only when removeExceptions is set.
     */
    public boolean removeScheduleWithExceptions(long localId, boolean removeExceptions, SyncScope syncScope) {
        if (removeExceptions) {
            removeScheduleInternal(localId, syncScope);
        }
        removeScheduleById(localId, syncScope);
        return true;
    }

    /**
     * Sends a bundle that holds only the schedule. syncAction is compared with the SyncAction
     * values; any other value sends nothing and returns false.
     */
    public boolean requestSync(ScheduleEntity schedule, long syncAction) {
        boolean requested = false;
        EventBundle eventBundle = new EventBundle();
        eventBundle.setSchedule(schedule);
        if (SyncAction.CREATE.getValue() == syncAction) {
            requested = this.syncNotifier.requestCreate(eventBundle);
        } else if (SyncAction.MOIDFY.getValue() == syncAction) {
            requested = this.syncNotifier.requestModify(null, eventBundle);
        } else if (SyncAction.REMOVE.getValue() == syncAction) {
            requested = this.syncNotifier.requestRemove(eventBundle);
        }
        return requested;
    }

    /**
     * Returns false, without writing, when resetRange rejects the range. Otherwise the schedule
     * row is inserted and an ADD record written if notifications are on. PERIOD adds an invitation
     * record for a pending future invite, and IMPORT sends a create. Returns true once inserted.
     */
    public boolean restoreSchedule(ScheduleDetail detail, SyncScope syncScope) {
        boolean restored = false;
        try {
            resetRange(detail);
        } catch (CodedException e) {
            return restored;
        }
        this.scheduleDao.insert(detail.getSchedule());
        if (detail.isNotification()) {
            notifyScheduleChange(detail.getEventId(), detail.getEventBundle().getSchedule().goalType, ActionType.ADD);
        }
        if (SyncScope.PERIOD == syncScope) {
            if (detail.isInvitee() && isEndAfterNow(detail.getEventBundle()) && hasPendingAttendee(detail.getExtra().getAttendees())) {
                this.localAlarmDao.insert(new SyncRecord(detail.getEventId(), NotificationType.APPOINTMENT.getCode(), ActionType.ADD.getCode()));
            }
        } else if (SyncScope.PARTIAL != syncScope && SyncScope.IMPORT == syncScope) {
            this.syncNotifier.requestCreate(detail.getEventBundle());
        }
        return true;
    }

    /**
     * Deletes according to the resolved scope. An invited user's copy is never deleted: it is
     * rejected, and a REMOVE record written. THIS hides one occurrence, and AFTER cuts the series
     * at repeatDate. ALL, or an empty date, removes the event and, for a series, its exceptions.
     * Every path ends with a refresh broadcast.
     */
    public boolean removeSchedule(ScheduleDetail detail, RecurrenceScope repeatScope, String repeatDate) {
        RecurrenceScope scope = resolveRepeatRange(repeatScope, repeatDate, detail);
        if (detail.isInvitee()) {
            updateAttendeeStatus(detail.getEventBundle().getSchedule().calendarId, detail.getEventId(), AttendeeStatus.REJECT, null);
            notifyScheduleChange(detail.getEventId(), detail.getEventBundle().getSchedule().goalType, ActionType.REMOVE);
        } else if (RecurrenceScope.ALL != scope && !TextUtils.isEmpty(repeatDate)) {
            if (RecurrenceScope.THIS == scope) {
                removeOccurrence(detail, repeatDate, SyncScope.PARTIAL);
            } else if (RecurrenceScope.AFTER == scope) {
                updatePartialSchedule(detail, repeatDate);
                notifyScheduleChange(detail.getEventId(), detail.getEventBundle().getSchedule().goalType, ActionType.MODIFY);
            }
        } else {
            removeScheduleWithExceptions(detail.getEventId(), detail.isRepeat(), SyncScope.PARTIAL);
        }
        CalendarApplication.getContext().sendBroadcast(new Intent(SyncActions.ACTION_REFRESH));
        return true;
    }

    /**
     * Adds an exception entry for repeatDate with no replacement event, so that occurrence stops
     * showing. A modify request is sent only for PARTIAL scope.
     */
    public boolean removeOccurrence(ScheduleDetail detail, String repeatDate, SyncScope syncScope) {
        this.exceptionCache.addException(new RecurrenceException(detail.getEventId(), repeatDate, false));
        notifyScheduleChange(detail.getEventBundle().getSchedule().localId, detail.getEventBundle().getSchedule().goalType, ActionType.MODIFY);
        if (SyncScope.PARTIAL == syncScope) {
            this.syncNotifier.requestModify(null, detail.getEventBundle(), syncScope);
        } else if (SyncScope.IMPORT == syncScope) {}
        return true;
    }

    /**
     * An empty key returns false without a query.
     */
    public boolean existsSchedule(String key, String calendarKey) {
        return !TextUtils.isEmpty(key) && this.scheduleDao.findByKeys(key, calendarKey) != null;
    }

    public long updateShortUrl(long eventId, String value) {
        return this.detailDao.updateShortUrl(eventId, value);
    }

    /**
     * Same as saveSchedule, except the create request is sent without a scope.
     */
    public long importSchedule(EventBundle scheduleEvent, SyncScope syncScope) {
        long eventId = insertScheduleWithRelations(scheduleEvent, syncScope);
        if (eventId > 0) {
            scheduleEvent.getSchedule().localId = eventId;
            this.syncNotifier.requestCreate(scheduleEvent);
        }
        return eventId;
    }

    /**
     * Both arguments must be non-empty. date is parsed into a range that the exception row must
     * fall in, and the match is loaded with its related rows.
     */
    public EventBundle findByUidAndDate(String uid, String date) {
        EventBundle eventBundle = null;
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(date)) {
            ScheduleEntity schedule = this.scheduleDao.findExceptionInRange(uid, DateRange.parse(date));
            if (schedule != null) {
                eventBundle = getScheduleDetail(schedule.localId);
            }
        }
        return eventBundle;
    }

    /**
     * Returns the event, or the occurrence of it, that is nearest to baseDate. A single event is
     * returned as is. For a series, one occurrence from baseDate is generated and compared with
     * its exception events; a null recurrence returns null.
     */
    public ScheduleDetail getNearestSchedule(long eventId, CalendarDate baseDate) {
        ScheduleDetail result = null;
        ScheduleDetail schedule = getScheduleById(eventId);
        if (schedule != null) {
            if (!schedule.isRepeat()) {
                result = schedule;
            } else {
                Recurrence recurrence = schedule.getRecurrence();
                if (recurrence != null) {
                    List<DateRange> occurrences = recurrence.getOccurrencesFrom(baseDate, 1);
                    List<ScheduleDetail> exceptions = getExceptionSchedules(eventId);
                    CalendarDate today = CalendarDate.now().truncateToDay();
                    // With no occurrence left, the first exception in list order starting today or
                    // later wins; otherwise pickNeighborSchedule chooses between the last
                    // occurrence and the last exception.
                    if (ListUtils.isNullOrEmpty(occurrences)) {
                        if (!ListUtils.isNullOrEmpty(exceptions)) {
                            for (ScheduleDetail exception : exceptions) {
                                if (exception.getStartDate().isSameOrAfter(today, true)) {
                                    return exception;
                                }
                            }
                            return pickNeighborSchedule(schedule, exceptions);
                        }
                        result = pickNeighborSchedule(schedule, exceptions);
                    } else {
                        if (!ListUtils.isNullOrEmpty(exceptions)) {
                            // Exceptions are sorted with EventTitleComparator. The first one
                            // starting no later than today and before the next occurrence is
                            // returned; if none qualifies, the series is returned moved to that
                            // occurrence.
                            Collections.sort(exceptions, new EventTitleComparator());
                            DateRange nextOccurrence = occurrences.get(0);
                            for (ScheduleDetail exception : exceptions) {
                                if (!exception.getStartDate().isAfter(today, true)
                                        && exception.getStartDate().getTimeInMillis() < nextOccurrence.getStart().getTimeInMillis()) {
                                    return exception;
                                }
                            }
                            schedule.setRange(nextOccurrence);
                            return schedule;
                        }
                        schedule.setRange(occurrences.get(0));
                        result = schedule;
                    }
                }
            }
        }
        return result;
    }

    public ScheduleDetail createDetail(ScheduleEntity schedule) {
        return ScheduleBuilder.createFromLocal(schedule);
    }

    public ArrayList<CalendarDate> getRepeatDates(long eventId) {
        return this.exceptionCache.getExceptionDates(eventId);
    }

    public ArrayList<String> getUids(String key) {
        return this.scheduleDao.findUids(key);
    }

    /**
     * Like countWaitingInvitations but returns the entries, with organizer email and nickname from
     * the master row, which must exist. calendarList must not be null here.
     */
    public ArrayList<ScheduleEntry> getWaitingInvitations(List<CalendarEntity> calendarList) {
        ArrayList<ScheduleEntry> entries = new ArrayList<>();
        ArrayList<Long> calendarIds = new ArrayList<>();
        String myEmail = AuthManager.getAuth().getUserId();
        for (CalendarEntity calendar : calendarList) {
            calendarIds.add(Long.valueOf(calendar.rowId));
        }
        for (ScheduleEntity schedule : this.scheduleDao.listWaitSchedules(calendarIds)) {
            Invitee attendee = this.attendeeDao.findByEventAndEmail(schedule.localId, myEmail);
            EventMaster master = this.detailDao.findByEventId(schedule.localId);
            if (attendee != null && AttendeeStatus.WAIT.equals(attendee.replyStatus)) {
                ScheduleEntry entry = ScheduleMapper.fromEvent(schedule);
                entry.masterEmail = master.masterEmail;
                entry.masterNickName = master.masterNickName;
                if (entry != null) {
                    entries.add(entry);
                }
            }
        }
        return entries;
    }

    public List<EventRef> getEventRefs() {
        return this.ddayDao.getAll();
    }

    /**
     * Each event is deleted in its own transaction. A failure is logged, and endTransaction
     * without setTransactionSuccessful rolls that event back while the loop goes on. The remove
     * request is still sent for it unless syncScope is NONE. flush runs once after the loop.
     */
    public void removeSchedulesByCalendar(long calendarId, SyncScope syncScope) {
        SQLiteDatabase database = UserRepository.getInstance(CalendarApplication.getAppContext()).getDatabase();
        for (ScheduleDetail detail : getSchedulesForCalendar(calendarId)) {
            database.beginTransaction();
            try {
                deleteScheduleById(detail.getEventBundle().getSchedule().localId, false);
                database.setTransactionSuccessful();
            } catch (Exception e) {
                CalendarLog.errorWithException(TAG, "", e);
            } finally {
                database.endTransaction();
            }
            if (SyncScope.NONE != syncScope) {
                this.syncNotifier.requestRemove(detail.getEventBundle());
            }
        }
        if (SyncScope.NONE != syncScope) {
            this.syncNotifier.flush();
        }
    }

    /**
     * A null bundle is ignored; otherwise a PARTIAL modify is sent.
     */
    public void notifyModified(EventBundle eventBundle) {
        if (eventBundle != null) {
            this.syncNotifier.requestModify(null, eventBundle, SyncScope.PARTIAL);
        }
    }

    /**
     * Marks every row of the series as seen by the user.
     */
    public int countInstances(String scheduleId) {
        // The result adds up showEvent's return values over every row listed for scheduleId.
        int updated = 0;
        for (ScheduleEntity schedule : this.scheduleDao.listSchedulesById(scheduleId)) {
            updated += this.scheduleDao.showEvent(schedule.localId);
        }
        return updated;
    }

    public int getScheduleCount() {
        return this.scheduleDao.count();
    }

    public long insertSchedule(ScheduleEntity schedule) {
        return this.scheduleDao.insert(schedule);
    }

    /**
     * Stores the event and related rows without any sync request, unlike saveSchedule.
     */
    public long addSchedule(EventBundle scheduleEvent, SyncScope syncScope) {
        return insertScheduleWithRelations(scheduleEvent, syncScope);
    }

    public Cursor queryExceptions(long eventId) {
        return this.exceptionCache.getExceptionDatesCursor(eventId);
    }

    /**
     * Same loading as getScheduleDetail but looked up by server id, and without the exception data
     * for EXCEPT rows. The server id must match a row.
     */
    public EventBundle getScheduleDetailByServerId(String serverId) {
        long localId = this.scheduleDao.findByServerId(serverId).localId;
        EventBundle eventBundle = this.scheduleDao.findEventDataById(localId);
        if (eventBundle == null) {
            eventBundle = null;
        } else {
            if (eventBundle.getSchedule().notification) {
                eventBundle.setAlarms(buildReminders(localId, eventBundle));
            }
            if (eventBundle.getSchedule().includeFile) {
                eventBundle.setAttachments(this.attachmentDao.findByEventId(localId));
            }
            if (eventBundle.getSchedule().appointmentType != MeetingRole.GENERAL) {
                eventBundle.setAttendees(this.attendeeDao.findByEventId(localId));
            } else {
                eventBundle.setAttendees(new ArrayList<Invitee>());
            }
        }
        return eventBundle;
    }

    /**
     * All bundles are loaded before any deletion, then each is removed in its own transaction. A
     * failure is logged and rolled back, and the remove request is still sent unless syncScope is
     * NONE. flush runs once at the end.
     */
    public void removeAllInExternalAccount(long calendarId, SyncScope syncScope) {
        SQLiteDatabase database = UserRepository.getInstance(CalendarApplication.getAppContext()).getDatabase();
        List<ScheduleEntity> schedules = this.scheduleDao.listSchedulesByCalendar(calendarId);
        List<EventBundle> eventBundles = new ArrayList<>();
        for (ScheduleEntity schedule : schedules) {
            EventBundle eventBundle = this.scheduleDao.findEventDataById(schedule.localId);
            if (eventBundle != null) {
                eventBundles.add(eventBundle);
            }
        }
        for (EventBundle eventBundle : eventBundles) {
            database.beginTransaction();
            try {
                removeScheduleBundle(eventBundle, false);
                database.setTransactionSuccessful();
            } catch (Exception e) {
                CalendarLog.errorWithException(TAG, "removeAllInExternalAccount is failed", e);
            } finally {
                database.endTransaction();
            }
            if (SyncScope.NONE != syncScope) {
                this.syncNotifier.requestRemove(eventBundle);
            }
        }
        if (SyncScope.NONE != syncScope) {
            this.syncNotifier.flush();
        }
    }

    public boolean containsSchedule(EventBundle eventBundle) {
        return this.scheduleDao.isSimilarSchedule(eventBundle);
    }

    public long updateSchedule(ScheduleEntity schedule) {
        return this.scheduleDao.updateSchedule(schedule);
    }

    /**
     * Returns the bare bundle from the DAO, without the reminders, attendees or exception data
     * that getScheduleDetail adds; an empty uid returns null.
     */
    public EventBundle findScheduleByUid(String uid) {
        EventBundle eventBundle = null;
        if (!TextUtils.isEmpty(uid)) {
            ScheduleEntity schedule = this.scheduleDao.findByUid(uid);
            if (schedule != null) {
                eventBundle = this.scheduleDao.findEventDataById(schedule.localId);
            }
        }
        return eventBundle;
    }

    public ArrayList<Invitee> getAttendees(long eventId) {
        return this.attendeeDao.findByEventId(eventId);
    }

    /**
     * Looks up by event key and loads the full bundle; empty or unknown keys return null.
     */
    public EventBundle findScheduleByEventKey(String eventKey) {
        EventBundle eventBundle = null;
        if (!TextUtils.isEmpty(eventKey)) {
            ScheduleEntity schedule = this.scheduleDao.findByEventKey(eventKey);
            if (schedule != null) {
                eventBundle = getScheduleDetail(schedule.localId);
            }
        }
        return eventBundle;
    }

    /**
     * Null when the row is missing; otherwise a model built from the full bundle.
     */
    public ScheduleDetail getScheduleById(long localId) {
        EventBundle eventBundle = getScheduleDetail(localId);
        return eventBundle == null ? null : convertToSchedule(eventBundle);
    }

    public Cursor queryScheduleCursor(long localId) {
        return this.scheduleDao.openEventDataCursor(localId);
    }

    public String getRejectReason(long eventId) {
        return this.rejectReasonDao.findReasonByEventId(eventId);
    }

    public void removeRejectReason(long eventId) {
        this.rejectReasonDao.deleteByEventId(eventId);
    }

    /**
     * Converts each exception event of the parent and applies color-group titles; an empty result
     * is returned unchanged.
     */
    public ArrayList<ScheduleDetail> getExceptionSchedules(long parentEventId) {
        ArrayList<EventBundle> eventBundles = this.scheduleDao.listExceptionsByEventId(parentEventId);
        ArrayList<ScheduleDetail> details = new ArrayList<>();
        for (EventBundle eventBundle : eventBundles) {
            details.add(convertToSchedule(eventBundle));
        }
        return ListUtils.isNullOrEmpty(details) ? details : applyDescriptions(details);
    }

    /**
     * Null when no anniversary row exists for the id.
     */
    public RepeatCalculator getScheduleSummary(long localId) {
        ScheduleEntity schedule = this.scheduleDao.findAnniversaryEvent(localId);
        return schedule == null ? null : new RepeatCalculator(schedule);
    }

    public Cursor queryCalendarCursor(long calendarId) {
        return this.scheduleDao.openCalendarCursor(calendarId);
    }

    public long addEventRef(long eventId) {
        EventRef eventRef = new EventRef();
        eventRef.eventId = eventId;
        return this.ddayDao.insert(eventRef);
    }

    public EventRef getEventRef(long eventId) {
        return this.ddayDao.getByEventId(eventId);
    }

    public void removeEventRef(long eventId) {
        this.ddayDao.deleteByEventId(eventId);
    }

    public int countSchedules(long calendarId) {
        return this.scheduleDao.countByCalendar(calendarId);
    }

    /**
     * Returns 0 when the row is missing.
     */
    public long getCalendarId(long localId) {
        ScheduleEntity schedule = this.scheduleDao.findById(localId);
        return schedule == null ? 0L : schedule.calendarId;
    }

    /**
     * Builds the full bundle for one row. Reminders load only when notifications are on,
     * attachments only when includeFile is set. Attendees are loaded for any appointment type
     * other than GENERAL, and are an empty list otherwise, so they are never null.
     */
    public EventBundle getScheduleDetail(long localId) {
        EventBundle eventBundle = this.scheduleDao.findEventDataById(localId);
        if (eventBundle == null) {
            eventBundle = null;
        } else {
            if (eventBundle.getSchedule().notification) {
                eventBundle.setAlarms(buildReminders(localId, eventBundle));
            }
            if (eventBundle.getSchedule().includeFile) {
                eventBundle.setAttachments(this.attachmentDao.findByEventId(localId));
            }
            if (eventBundle.getSchedule().appointmentType != MeetingRole.GENERAL) {
                eventBundle.setAttendees(this.attendeeDao.findByEventId(localId));
            } else {
                eventBundle.setAttendees(new ArrayList<Invitee>());
            }
            // For an EXCEPT row the parent is found by uid, or the row stands in for itself. The
            // exception date is the row's ISO start date in the parent's time zone, combined with
            // the parent start via setDateFrom. The extra set here is what applyRepeatChange
            // checks to tell an existing exception.
            if (eventBundle.getSchedule().repeatCompositionType == RepeatType.EXCEPT) {
                EventBundle parent = findScheduleByUid(eventBundle.getSchedule().uid);
                if (parent == null) {
                    parent = eventBundle;
                }
                TimeZone timeZone = TimeZone.getTimeZone(parent.getSchedule().startTimezone);
                CalendarDate parentStartDate = parent.getSchedule().startDate.copy();
                CalendarDate exceptionDate = new CalendarDate(eventBundle.getSchedule().getStartDate().toIsoDate(), timeZone).setDateFrom(parentStartDate);
                RecurrenceException exception = new RecurrenceException();
                exception.parentEventId = parent.getSchedule().localId;
                exception.exceptionDate = exceptionDate.toIsoDate();
                eventBundle.setExtra(exception);
            }
        }
        return eventBundle;
    }

    public int countRepeatExceptions(long localId) {
        return this.scheduleDao.countExceptions(localId);
    }

    /**
     * Builds the exception's date key: the stored yyyy-MM-dd date without dashes. For GENERAL
     * events the start time is appended as THHmmss, so 09:30:00 adds T093000. The time comes from
     * the parent row, or from the event's own row when the parent is missing. Null when the event
     * has no exception entry.
     */
    public String getExceptionDateKey(long eventId) {
        RecurrenceException exception = new RepeatExceptionDao().findByEventId(eventId);
        String dateKey;
        if (exception == null) {
            dateKey = null;
        } else {
            ScheduleEntity schedule = this.scheduleDao.findById(exception.parentEventId);
            if (schedule == null) {
                schedule = this.scheduleDao.findById(eventId);
            }
            dateKey = exception.exceptionDate.replace("-", "");
            if (schedule.scheduleType != EventType.ALLDAY && schedule.scheduleType == EventType.GENERAL) {
                CalendarDate startDate = schedule.startDate.copy();
                dateKey = String.format("%sT%02d%02d%02d", dateKey, Integer.valueOf(startDate.getHour()),
                        Integer.valueOf(startDate.getMinute()), Integer.valueOf(startDate.getSecond()));
            }
        }
        return dateKey;
    }

    /**
     * Same key as getExceptionDateKey, but a parent id of 0 or less uses the event's own row. A
     * missing row gives null, and the time is formatted with the default locale.
     */
    public String findExceptionDateKey(long eventId) {
        String dateKey = null;
        RecurrenceException exception = new RepeatExceptionDao().findByEventId(eventId);
        if (exception != null) {
            ScheduleEntity schedule;
            if (exception.parentEventId <= 0L) {
                schedule = this.scheduleDao.findById(eventId);
            } else {
                schedule = this.scheduleDao.findById(exception.parentEventId);
            }
            if (schedule != null) {
                dateKey = exception.exceptionDate.replace("-", "");
                if (schedule.scheduleType != EventType.ALLDAY && schedule.scheduleType == EventType.GENERAL) {
                    CalendarDate startDate = schedule.startDate.copy();
                    dateKey = String.format(Locale.getDefault(), "%sT%02d%02d%02d", dateKey, Integer.valueOf(startDate.getHour()),
                            Integer.valueOf(startDate.getMinute()), Integer.valueOf(startDate.getSecond()));
                }
            }
        }
        return dateKey;
    }
}

/*
 * Pushes locally queued event changes to a remote calendar store. syncAll takes the merged changes
 * from the MergedChangeProcessor and, for each create or modify, loads the parent schedule and the
 * schedules of its recurrence exceptions, repairs start-after-end ranges, and collects the
 * exception dates into the change. dispatchChange then routes the change by SyncAction to an
 * upload, an optional move followed by an update, or a file delete. Upload and update turn
 * schedules into iCalendar VEvents: EXDATE values go on the first one and RECURRENCE-ID on later
 * ones. Queued entries are discarded when the remote call reports success, or when the schedule or
 * calendar path is missing.
 */
package com.nhn.android.calendar.data;

import android.support.annotation.NonNull;
import android.text.format.DateUtils;

import com.nhn.android.calendar.common.CalendarConstants;
import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.dao.CalendarDao;
import com.nhn.android.calendar.dao.EventChangeDao;
import com.nhn.android.calendar.dao.EventDao;
import com.nhn.android.calendar.dao.EventDetailDao;
import com.nhn.android.calendar.dao.RepeatExceptionDao;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.model.EventMaster;
import com.nhn.android.calendar.model.RecurrenceException;
import com.nhn.android.calendar.model.ScheduleEntity;
import com.nhn.android.calendar.event.SyncAction;
import com.nhn.android.calendar.security.DesTokenCipher;
import com.nhn.android.calendar.sync2.SyncScope;
import com.nhn.android.calendar.ac.changelog.MergedChange;
import com.nhn.android.calendar.ac.changelog.MergedChangeProcessor;
import com.nhn.android.calendar.sync2.caldav.CalendarSettings;
import com.nhn.android.calendar.sync2.caldav.data.exception.ApiException;
import com.nhn.android.calendar.util.CalendarLog;
import com.nhn.android.calendar.util.ListUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fortuna.ical4j.model.Date;
import net.fortuna.ical4j.model.DateList;
import net.fortuna.ical4j.model.PropertyList;
import net.fortuna.ical4j.model.component.VEvent;
import net.fortuna.ical4j.model.parameter.TzId;
import net.fortuna.ical4j.model.parameter.Value;
import net.fortuna.ical4j.model.property.ExDate;
import net.fortuna.ical4j.model.property.RecurrenceId;

import org.apache.commons.lang3.StringUtils;

public class EventChangeSync {

	private static final String TAG = CalendarLog.truncateTag("EventChangeSyncBO");
	public static final String ICS_EXTENSION = ".ics";
	public static final String DEFAULT_TIME_ZONE = "Asia/Seoul";

	/**
	 * Shared instance from CalendarSettings.getInstance(); every remote put, move, delete and
	 * availability check goes through it.
	 */
	private CalendarSettings remoteStore;
	private ScheduleService scheduleService;
	/**
	 * Source of the merged changes, and the place their queued entries are deleted by targetId.
	 */
	private MergedChangeProcessor pendingQueue;
	private EventDao scheduleStore;
	private RepeatExceptionDao recurrenceStore;
	private CalendarDao calendarStore;
	private EventDetailDao detailStore;
	private EventChangeDao changeStore;

	// region lifecycle
	public EventChangeSync() {
		this.remoteStore = CalendarSettings.getInstance();
		this.scheduleService = new ScheduleService();
		this.pendingQueue = new MergedChangeProcessor();
		this.scheduleStore = new EventDao();
		this.recurrenceStore = new RepeatExceptionDao();
		this.calendarStore = new CalendarDao();
		this.detailStore = new EventDetailDao();
		this.changeStore = new EventChangeDao();
	}

	// endregion

	// region private method
	private String getUid(long id) {
		// Returns the path of the calendar row with this id, or null when no row exists; used as
		// the old path when an event moves.
		CalendarEntity calendar = findEventById(id);
		return calendar == null ? null : calendar.path;
	}

	@NonNull
	private String buildFileName(String calendarPath, ScheduleEntity schedule) {
		// Plain concatenation with no separator inserted, so calendarPath "cal/" and scheduleId
		// "abc" give "cal/abc.ics".
		return calendarPath + schedule.scheduleId + ICS_EXTENSION;
	}

	private void discardPending(MergedChange change) {
		// Removes every queued entry for the change's targetId, not only this merged change.
		pendingQueue.deleteEventChanges(change.targetId);
	}

	private void deleteIfUnused(MergedChange change, String path) throws ApiException {
		// The entries are dropped only when the remote delete returns true; on false they stay
		// queued for the next syncAll.
		if (deleteEventFile(change.fileName, path)) {
			discardPending(change);
		}
	}

	private void dispatchChange(final MergedChange change, final ArrayList<ScheduleEntity> schedules) throws ApiException {
		// The calendar is looked up by change.localEventId. If there is no row or the path is
		// blank, nothing is sent and the change stays queued.
		CalendarEntity calendar = findEventById(change.localEventId);
		if (calendar == null) {
			return;
		}
		String calendarPath = calendar.path;
		if (StringUtils.isBlank(calendarPath)) {
			return;
		}
		if (SyncAction.CREATE == change.changeType) {
			applyCreate(change, schedules, calendar);
		} else if (SyncAction.MOIDFY == change.changeType) {
			// A calendarId other than NO_CALENDAR_ID marks a calendar change, so the file is moved
			// from that calendar's path before the update is put.
			if (isDateChanged(change)) {
				updateRemoteFile(change, schedules, calendarPath);
			}
			applyRemoteUpdate(change, schedules, calendar);
		} else if (SyncAction.REMOVE == change.changeType) {
			deleteIfUnused(change, calendarPath);
		}
	}

	private void applyCreate(MergedChange change, ArrayList<ScheduleEntity> payload, CalendarEntity calendar) throws ApiException {
		if (uploadEvents(payload, change.uids, calendar)) {
			discardPending(change);
		}
	}

	private void updateRemoteFile(MergedChange change, ArrayList<ScheduleEntity> payload, String calendarPath) throws ApiException {
		// Both paths must be non-blank. Only payload.get(0), the parent schedule, is moved;
		// syncAll always adds the parent before dispatching a non-remove change.
		String oldPath = getUid(change.calendarId);
		if (StringUtils.isNotBlank(oldPath) && StringUtils.isNotBlank(calendarPath)) {
			moveSchedule(payload.get(0).scheduleId, oldPath, calendarPath);
		}
	}

	private void fixInvalidDateRange(ArrayList<ScheduleEntity> schedules) {
		for (ScheduleEntity schedule : schedules) {
			// Only schedules whose start lies after their end are touched.
			if (schedule.startDate.isAfter(schedule.endDate)) {
				CalendarLog.error(TAG, String.format("invalidate date range. before= start: %s, end: %s, scheduleId: %s",
						schedule.startDate, schedule.endDate, schedule.scheduleId));
				// Both dates are taken in GMT before measuring, so the day count does not depend
				// on the schedule's own zone.
				CalendarDate startDate = schedule.startDate.setTimeZone(TimeZoneManager.GMT_ZONE).copy();
				CalendarDate endDate = schedule.endDate.setTimeZone(TimeZoneManager.GMT_ZONE).copy();
				// The span is truncated to whole days. If days comes out as 3, the end keeps its
				// date and takes the start's time of day. If it comes out as 1 or less, the start
				// is moved back one day.
				int days = (int) (endDate.millisBetween(startDate) / DateUtils.DAY_IN_MILLIS);
				if (days > 1) {
					schedule.endDate = endDate.setTimeOfDayFrom(startDate);
				} else {
					schedule.startDate = startDate.addDays(-1);
				}
				CalendarLog.error(TAG, String.format("invalidate date range. after= start: %s, end: %s, scheduleId: %s",
						schedule.startDate, schedule.endDate, schedule.scheduleId));
				// The repaired range is stored locally, so the VEvents built afterwards and later
				// syncs both use it.
				scheduleStore.updateSchedule(schedule);
			}
		}
	}

	private boolean isNull(final ScheduleEntity event) {
		return event == null;
	}

	private boolean hasNoUid(final List<CalendarEntity> calendars, final long calendarId) {
		// A calendar that is missing from the list counts the same as one with a blank path.
		return StringUtils.isBlank(findUid(calendars, calendarId));
	}

	private CalendarEntity findEventById(long calendarId) {
		return calendarStore.getCalendarById(calendarId);
	}

	private String findUid(final List<CalendarEntity> calendars, final long calendarId) {
		for (CalendarEntity calendar : calendars) {
			if (calendar.rowId == calendarId) {
				return calendar.path;
			}
		}
		return null;
	}

	private void applyRemoteUpdate(MergedChange change, ArrayList<ScheduleEntity> payload, CalendarEntity calendar) throws ApiException {
		if (updateEvents(payload, change.uids, calendar)) {
			discardPending(change);
		}
	}

	private boolean isDateChanged(MergedChange change) {
		// NO_CALENDAR_ID means no previous calendar was recorded for this change.
		return change.calendarId != CalendarConstants.NO_CALENDAR_ID;
	}
	// endregion

	// region public method
	public VEvent addRecurrenceId(VEvent vEvent, String recurrenceId, String timezone) {
		// A null event gives null. Otherwise the same instance is returned, even when adding the
		// property fails.
		if (vEvent == null) {
			CalendarLog.error(TAG, "vEvent is null");
			return null;
		}
		try {
			PropertyList propertyList = vEvent.getProperties();
			RecurrenceId rId;
			// A value containing "T" is treated as a date-time and gets a TZID, falling back to
			// DEFAULT_TIME_ZONE when timezone is null. Any other value becomes a date-only
			// RECURRENCE-ID.
			if (recurrenceId.contains("T")) {
				rId = new RecurrenceId(recurrenceId);
				if (timezone != null) {
					rId.getParameters().add(new TzId(timezone));
				} else {
					rId.getParameters().add(new TzId(DEFAULT_TIME_ZONE));
				}
			} else {
				rId = new RecurrenceId(new Date(recurrenceId));
			}
			propertyList.add(rId);
		} catch (Exception e) {
			// Any failure, including a null recurrenceId throwing inside the try, is logged, and
			// the event is returned without RECURRENCE-ID.
			CalendarLog.errorWithException(TAG, "", e);
		}

		return vEvent;
	}

	public VEvent addExDates(VEvent vEvent, List<String> dates) {
		if (vEvent == null) {
			CalendarLog.error(TAG, "vEvent is null");
			return null;
		}
		if (ListUtils.isNullOrEmpty(dates)) {
			return vEvent;
		}

		try {
			// Each entry is parsed as yyyy-MM-dd and stored as a yyyyMMdd DATE in a single EXDATE.
			// Because the EXDATE is added after the loop, a ParseException on any entry leaves the
			// event with no EXDATE at all.
			DateList dateList = new DateList(Value.DATE);
			for (String date : dates) {
				CalendarDate calendarDate = new CalendarDate(date, "yyyy-MM-dd");
				dateList.add(new Date(calendarDate.formatPattern("yyyyMMdd")));
			}

			ExDate exDate = new ExDate(dateList);
			vEvent.getProperties().add(exDate);
		} catch (ParseException e) {
			CalendarLog.errorWithException(TAG, "", e);
		}
		return vEvent;
	}

	public void syncAll() throws ApiException {
		// The group keys are not used; every change in every group is processed in turn.
		HashMap<String, ArrayList<MergedChange>> pendingGroupMap = pendingQueue.mergeAll();
		// Calendars are loaded once and used for the path check on every change.
		final ArrayList<CalendarEntity> calendars = calendarStore.getCalendars();
		for (Map.Entry<String, ArrayList<MergedChange>> entry : pendingGroupMap.entrySet()) {
			for (MergedChange change : entry.getValue()) {
				final ArrayList<ScheduleEntity> schedules = new ArrayList<>();
				// Remove changes carry no schedules; deleting needs only the file name and the
				// calendar path.
				if (SyncAction.REMOVE != change.changeType) {
					ScheduleEntity parentSchedule = scheduleStore.findById(change.targetId);
					// If the parent schedule no longer exists locally, the queued change is
					// dropped instead of being sent.
					if (isNull(parentSchedule)) {
						discardPending(change);
						continue;
					}
					schedules.add(parentSchedule);
					// Exception schedules follow the parent in the list. Order matters because the
					// first converted VEvent receives the EXDATEs.
					for (Long eventId : recurrenceStore.findEventIdsByParent(change.targetId)) {
						ScheduleEntity schedule = scheduleStore.findById(eventId);
						if (schedule != null) {
							schedules.add(schedule);
						}
					}
					fixInvalidDateRange(schedules);
					List<RecurrenceException> exceptions = recurrenceStore.findByParentEventId(change.targetId);
					// Each exception date is added to change.uids, which later become EXDATE input
					// that addExDates parses as yyyy-MM-dd.
					for (RecurrenceException exception : exceptions) {
						change.addUid(exception.exceptionDate);
					}
				}
				// The check uses localEventId against the calendar rowIds. A blank or missing path
				// discards the change.
				if (hasNoUid(calendars, change.localEventId)) {
					discardPending(change);
					continue;
				}
				// An ApiException propagates out of syncAll and stops the loop, leaving the
				// remaining changes queued.
				dispatchChange(change, schedules);
			}
		}
	}

	public boolean deleteEventFile(String fileName, String calendarPath) throws ApiException {
		return remoteStore.deleteEventFile(fileName, calendarPath);
	}

	public boolean moveSchedule(String scheduleId, String fromCalendarPath, String toCalendarPath) throws ApiException {
		boolean successMove = false;
		// When the remote is reachable, the .ics file is moved on the server between the two
		// calendar paths.
		if (remoteStore.isRemoteAvailable()) {
			// 서버로 이동
			String fromPath = fromCalendarPath + scheduleId + ICS_EXTENSION;
			String toPath = toCalendarPath + scheduleId + ICS_EXTENSION;

			successMove = remoteStore.moveRemoteFile(fromPath, toPath);
		} else {
			// 로컬 일정을 swap할경우.
			String id = scheduleId.contains(ICS_EXTENSION) ? scheduleId : scheduleId + ICS_EXTENSION;
			String path = fromCalendarPath + id;
			// Create
			ScheduleEntity origin = scheduleService.findScheduleByUid(path).getSchedule();
			CalendarEntity calendarEntity = calendarStore.getCalendarByPath(toCalendarPath);

			EventBundle eventBundle = scheduleService.findScheduleByUid(path);
			ScheduleEntity schedule = eventBundle.getSchedule();
			// The copy's identifiers are cleared or regenerated so that saving creates a new
			// schedule in the target calendar.
			schedule.localId = -1;
			if (remoteStore.isAccountLinked()) {
				// The kind of uid token depends on whether the account is linked.
				schedule.uid = DesTokenCipher.buildEncryptedToken();
			} else {
				schedule.uid = DesTokenCipher.buildAuthToken();
			}
			schedule.calendarId = calendarEntity.rowId;
			schedule.scheduleId = "";
			schedule.schedulePath = "";
			schedule.eTag = "";
			eventBundle.setSchedule(schedule);
			ScheduleService newService = new ScheduleService();
			// The save counts as success when it returns a value greater than zero.
			successMove = newService.saveSchedule(eventBundle, SyncScope.PARTIAL) > 0;

			// Move
			if (successMove) {
				// The original and its exceptions are removed only after the copy has been saved.
				// The move's result is the result of this removal.
				successMove = newService.removeScheduleWithExceptions(origin.localId, origin.isRepeat(), SyncScope.PARTIAL);
			}
		}
		return successMove;
	}

	public boolean uploadEvents(ArrayList<ScheduleEntity> schedules, List<String> uids, CalendarEntity calendar) throws ApiException {
		String path = calendar.path;
		ArrayList<VEvent> newVEvents = new ArrayList<>();
		for (ScheduleEntity schedule : schedules) {
			EventMaster eventMaster = detailStore.findByEventId(schedule.localId);
			VEvent vEvent = VEventFactory.getInstance().toVEvent(schedule, eventMaster, calendar, true);
			if (vEvent == null) {
				CalendarLog.error(TAG, "vEvent is null");
				continue;
			}
			// The schedule path is written locally before the put, whether or not the upload later
			// succeeds.
			schedule.schedulePath = buildFileName(path, schedule);
			scheduleStore.updateSchedule(schedule);
			// The first VEvent added gets the EXDATEs. Each later one gets a RECURRENCE-ID when
			// getExceptionDateKey returns a non-blank key.
			if (ListUtils.isNullOrEmpty(newVEvents)) {
				vEvent = addExDates(vEvent, uids);
			} else {
				String recurrenceId = scheduleService.getExceptionDateKey(schedule.localId);
				if (StringUtils.isNotBlank(recurrenceId)) {
					vEvent = addRecurrenceId(vEvent, recurrenceId, schedule.startTimezone);
				}
			}
			newVEvents.add(vEvent);
		}
		// All VEvents go to the calendar path in one put; its boolean decides whether the queued
		// change is discarded.
		return remoteStore.putEvents(newVEvents, path);
	}

	public int getPendingCount() {
		// Counts every stored change row, not the merged changes that syncAll would process.
		return changeStore.getAll().size();
	}

	public boolean updateEvents(ArrayList<ScheduleEntity> schedules, List<String> uids, CalendarEntity calendar) throws ApiException {
		ArrayList<VEvent> newVEvents = new ArrayList<>();
		for (ScheduleEntity schedule : schedules) {
			EventMaster eventMaster = detailStore.findByEventId(schedule.localId);
			VEvent vEvent = VEventFactory.getInstance().toVEvent(schedule, eventMaster, calendar, true);
			if (vEvent == null) {
				CalendarLog.error(TAG, "vEvent is null");
				continue;
			}

			// main VEvent
			if (ListUtils.isNullOrEmpty(newVEvents)) {
				vEvent = addExDates(vEvent, uids);
			}

			// RecurrenceId 설정
			String startDate = scheduleService.findExceptionDateKey(schedule.localId);
			if (StringUtils.isNotBlank(startDate)) {
				vEvent = addRecurrenceId(vEvent, startDate, schedule.startTimezone);
			}
			newVEvents.add(vEvent);
		}
		// Sent through putUpdatedEvents to the calendar's path; the boolean it returns controls
		// the discard in applyRemoteUpdate.
		return remoteStore.putUpdatedEvents(newVEvents, calendar.path);
	}
	// endregion

}

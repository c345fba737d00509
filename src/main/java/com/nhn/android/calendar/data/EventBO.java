package com.nhn.android.calendar.data;

import android.database.Cursor;
import android.text.TextUtils;

import com.nhn.android.calendar.cache.CalendarCache;
import com.nhn.android.calendar.cache.SyncCalendarCache;
import com.nhn.android.calendar.n.ErrorCode;
import com.nhn.android.calendar.dao.EventDao;
import com.nhn.android.calendar.annual.DayScheduleCache;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.date.DateRange;
import com.nhn.android.calendar.event.WeekDayFlag;
import com.nhn.android.calendar.model.ColorGroupEntity;
import com.nhn.android.calendar.model.PlaceItem;
import com.nhn.android.calendar.model.ScheduleEntity;
import com.nhn.android.calendar.model.TimetableSettings;
import com.nhn.android.calendar.model.TodoSummary;
import com.nhn.android.calendar.schedule.ScheduleItem;
import com.nhn.android.calendar.schedule.ScheduleItemView;
import com.nhn.android.calendar.recurrence.Recurrence;
import com.nhn.android.calendar.recurrence.RecurrenceGenerator;
import com.nhn.android.calendar.sort.EventComparator;
import com.nhn.android.calendar.util.CalendarLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.TimeZone;

public class EventBO {
	private static final String logTag = CalendarLog.truncateTag("EventBO");
	private EventDao eventStore;

	public EventBO() {
		eventStore = new EventDao();
	}

	/**
	 * The store is queried with UTC copies of the bounds. Non-repeating schedules that lie wholly
	 * outside the range are then dropped, while repeating ones are kept for expansion.
	 */
	private void addRepeatedEvents(CalendarDate beginDate, CalendarDate endDate, int weekStart, HashMap<Long, ArrayList<ScheduleItemView>> monthEvents) {
		DateRange eventScope = new DateRange(beginDate, endDate);
		CalendarCache calendarCache = CalendarCache.getInstance();

		CalendarDate queryStart = beginDate.copy();
		queryStart.setTimeZone(TimeZone.getTimeZone("UTC"));
		CalendarDate queryEnd = endDate.copy();
		queryEnd.setTimeZone(TimeZone.getTimeZone("UTC"));
		ArrayList<ScheduleEntity> events = eventStore.listSchedulesBetween(queryStart, queryEnd, calendarCache.getVisibleIds());

		CalendarBO colorStorage = new CalendarBO();
		ScheduleService scheduleService = new ScheduleService();
		for (ScheduleEntity event : events) {
			if (event.isRepeat() == false && (event.startDate.isAfter(endDate) || event.endDate.isBefore(beginDate))) {
				continue;
			}

			long colorValue;
			if (0 != event.colorGroupId) {
				ColorGroupEntity colorGroup = colorStorage.getCalendar(event.colorGroupId);
				colorValue = (colorGroup == null) ? calendarCache.getColor(event.calendarId) : colorGroup.colorGroupColor;
			} else {
				colorValue = calendarCache.getColor(event.calendarId);
			}

			// The recurrence start and end are set from the stored dates before expansion, because
			// addEventInRange overwrites startDate and endDate with each occurrence.
			event.setRecurrenceStart(event.startDate);
			event.setRecurrenceEnd(event.endDate);
			addEventInRange(event, colorValue, eventScope, weekStart, monthEvents, scheduleService);
		}
	}

	private void addEventToDay(TodoSummary todo, int weekStart, HashMap<Long, ArrayList<ScheduleItemView>> monthEvents) {
		CalendarDate weekDay = (weekStart == Calendar.SUNDAY) ? todo.getStartDate().copy().setDayOfWeek(Calendar.SUNDAY) : todo.getStartDate().copy().moveToWeekday(1);
		ArrayList<ScheduleItemView> events = monthEvents.get(weekDay.getMillis());
		if (events != null) {
			todo.setYearMonth(todo.day);
			events.add(todo);
		}
	}

	private void addEventOccurrences(ScheduleEntity event, long colorValue, CalendarDate startDate, CalendarDate endDate, DateRange nativeRange, int weekStart, HashMap<Long, ArrayList<ScheduleItemView>> monthEvents) {
		CalendarDate firstDate;
		// A non-empty occurrence that ends exactly at the range start does not overlap the range
		// and is skipped; a zero-length occurrence at that instant still passes.
		if (startDate.getMillis() != endDate.getMillis() && (nativeRange.getStart().getMillis() == endDate.getMillis())) {
			return;
		}
		// Clips the segment start to the range, so an occurrence that began before the range
		// starts at the range start.
		if (startDate.getMillis() <= nativeRange.getStart().getMillis()) {
			firstDate = nativeRange.getStart();
		} else {
			firstDate = startDate;
		}
		CalendarDate startOfDay = firstDate.copy().truncateToDay();

		CalendarDate startOfWeek;
		// In the Asia/Seoul zone with Sunday weeks, days between getStart1960Plus1h and
		// getEnd1960May21 use getStart1960Plus1h as their week start instead of the computed
		// Sunday; with Monday weeks both branches use moveToWeekday(1).
		if (weekStart == Calendar.SUNDAY && TextUtils.equals(startOfDay.getCalendar().getTimeZone().getID(), "Asia/Seoul")) {
			if (startOfDay.isNotBefore(CalendarDate.getStart1960Plus1h()) && startOfDay.isNotAfter(CalendarDate.getEnd1960May21())) {
				startOfWeek = CalendarDate.getStart1960Plus1h();
			} else {
				startOfWeek = startOfDay.setDayOfWeek(Calendar.SUNDAY);
			}
		} else if (weekStart == Calendar.MONDAY && TextUtils.equals(startOfDay.getCalendar().getTimeZone().getID(), "Asia/Seoul")) {
			if (startOfDay.isNotBefore(CalendarDate.getStart1960May09()) && startOfDay.isNotAfter(CalendarDate.getEnd1960May16())) {
				startOfWeek = startOfDay.moveToWeekday(1);
			} else {
				startOfWeek = startOfDay.moveToWeekday(1);
			}
		} else {
			startOfWeek = (weekStart == Calendar.SUNDAY) ? startOfDay.setDayOfWeek(Calendar.SUNDAY) : startOfDay.moveToWeekday(1);
		}
		startOfWeek.truncateToDay();
		CalendarDate nextWeek = startOfWeek.plusWeeks(1);
		// For visible calendars each segment is a PlaceItem whose period runs to the occurrence
		// end; for other calendars each segment is a ScheduleItem cut at the week boundary.
		boolean isVisible = CalendarCache.getInstance().isVisible(event.calendarId);

		CalendarDate occurrenceEnd = firstDate;
		// Each pass emits the segment for the current week and moves to the next week. With Sunday
		// weeks, a Wednesday-to-next-Tuesday occurrence inside the range first gives a Wednesday
		// to Saturday 23:59:59 segment; the loop then stops because the next boundary is past
		// Tuesday, and the Sunday-to-Tuesday piece is added after the loop.
		while (nextWeek.getMillis() < endDate.getMillis()) {
			// When the next week starts at or after the range end, the last segment is cut at the
			// range end and no further weeks are produced.
			if (nextWeek.getMillis() >= nativeRange.getEnd().getMillis()) {
				if (isVisible == true) {
					addTimedOccurrence(event, colorValue, endDate, nativeRange, monthEvents, occurrenceEnd, startOfWeek);
				} else {
					addOccurrence(event, colorValue, nativeRange.getEnd(), nativeRange, monthEvents, occurrenceEnd, startOfWeek);
				}
				return;
			}
			if (isVisible == true) {
				addTimedOccurrence(event, colorValue, endDate, nativeRange, monthEvents, occurrenceEnd, startOfWeek);
			} else {
				addOccurrence(event, colorValue, nextWeek.plusSeconds(-1), nativeRange, monthEvents, occurrenceEnd, startOfWeek);
			}
			occurrenceEnd = nextWeek.copy();
			nextWeek = nextWeek.addWeeks(1);
			startOfWeek.addWeeks(1);
		}
		if (isVisible == true) {
			addTimedOccurrence(event, colorValue, endDate, nativeRange, monthEvents, occurrenceEnd, startOfWeek);
		} else {
			addOccurrence(event, colorValue, endDate, nativeRange, monthEvents, occurrenceEnd, startOfWeek);
		}
	}

	private void addOccurrence(ScheduleEntity e, long color, CalendarDate endDate, DateRange scope, HashMap<Long, ArrayList<ScheduleItemView>> events, CalendarDate startDate, CalendarDate weekStart) {
		ArrayList<ScheduleItemView> target = events.get(weekStart.getMillis());
		if (target != null) {
			ScheduleItem item = new ScheduleItem(e, color);
			item.setPeriod(new DateRange(startDate, endDate));
			target.add(item);
		}
	}

	private void addTimedOccurrence(ScheduleEntity e, long color, CalendarDate endDate, DateRange scope, HashMap<Long, ArrayList<ScheduleItemView>> events, CalendarDate startDate, CalendarDate weekStart) {
		ArrayList<ScheduleItemView> target = events.get(weekStart.getMillis());
		if (target != null) {
			PlaceItem item = new PlaceItem(e, color);
			item.setPeriod(new DateRange(startDate, endDate));
			target.add(item);
		}
	}

	private void addEventInRange(ScheduleEntity event, long colorValue, DateRange nativeRange, int weekStart, HashMap<Long, ArrayList<ScheduleItemView>> monthEvents, ScheduleService scheduleService) {
		if (event.isRepeat() == true) {
			// A null recurrence means the repetition cycle or end is invalid; the error is logged
			// and the schedule is placed once with its stored dates.
			Recurrence recurrence = RecurrenceGenerator.generate(event);
			if (recurrence == null) {
				CalendarLog.error(logTag, ErrorCode.INVALID_REPETITION_CYCLE_AND_END.getMessage() + event.toString());
				addEventOccurrences(event, colorValue, event.startDate, event.endDate, nativeRange, weekStart, monthEvents);
				return;
			}
			// For modified repeating schedules, the changed dates are applied as exceptions before
			// the occurrences are listed.
			if (event.modified == true) {
				ArrayList<CalendarDate> modifiedDates = scheduleService.getRepeatDates(event.localId);
				recurrence.applyExceptions(modifiedDates);
			}
			for (DateRange entry : recurrence.occurrencesIn(nativeRange)) {
				// The shared entity is given each occurrence's dates before that occurrence is
				// placed.
				event.setStartDate(entry.getStart());
				event.setEndDate(entry.getEnd());
				addEventOccurrences(event, colorValue, entry.getStart(), entry.getEnd(), nativeRange, weekStart, monthEvents);
			}
		} else {
			addEventOccurrences(event, colorValue, event.startDate, event.endDate, nativeRange, weekStart, monthEvents);
		}
	}

	public Cursor getCursorById(long id) {
		return eventStore.openExceptionCursor(id);
	}

	public Cursor getCursorByIds(ArrayList<Long> ids, CalendarDate startDate, CalendarDate endDate) {
		return eventStore.openEventCursor(startDate, endDate, ids);
	}

	/**
	 * Returns null for an empty uid. With no stamp, it returns the first schedule with that uid,
	 * or null if there is none; with a stamp, it looks up the exception stored for that date
	 * instead.
	 */
	public ScheduleEntity findEvent(String uid, String stamp) {
		if (TextUtils.isEmpty(uid)) {
			return null;
		}

		ScheduleEntity lookup = null;

		if (TextUtils.isEmpty(stamp)) {
			ArrayList<ScheduleEntity> collection = eventStore.listSchedulesById(uid);
			if (collection.size() < 1) {
				return lookup;
			}

			for (ScheduleEntity candidate : collection) {
				lookup = candidate;
				return lookup;
			}
		} else {
			lookup = eventStore.findExceptionByDate(uid, stamp);
		}
		return lookup;
	}

	public ArrayList<PlaceItem> getWeekEvents(long colorGroupId, TimetableSettings timetable) {
		ArrayList<ScheduleEntity> instances = eventStore.listSchedulesByCalendar(colorGroupId);
		ArrayList<PlaceItem> result = new ArrayList<>();

		CalendarCache calendarCache = CalendarCache.getInstance();
		CalendarBO colorGroupStorage = new CalendarBO();
		DetailRepository detailStorage = new DetailRepository();

		int detailWeekDay = -1;

		// A schedule that repeats on a weekday other than its stored start day is moved to the
		// first such weekday on or after the semester start, keeping its hour and minute.
		CalendarDate calendarDate = timetable.semesterStartDate;
		for (ScheduleEntity event : instances) {
			long colorValue;
			if (0 != event.colorGroupId) {
				ColorGroupEntity colorGroup = colorGroupStorage.getCalendar(event.colorGroupId);
				colorValue = (colorGroup == null) ? calendarCache.getColor(event.calendarId) : colorGroup.colorGroupColor;
			} else {
				colorValue = calendarCache.getColor(event.calendarId);
			}

			detailWeekDay = detailStorage.getDetail(event.localId).repeatDay;
			if (detailWeekDay != -1 && WeekDayFlag.weekDayOf(event.getStartDate().getDayOfWeek()) != detailWeekDay) {
				int semesterStartDayOfWeek = calendarDate.getDayOfWeek();
				int detailIndex = WeekDayFlag.indexOf(detailWeekDay);
				// Wraps into the following week: with semester start day 4 and detail index 2, the
				// index becomes 9 and the offset is 5 days.
				if (detailIndex < semesterStartDayOfWeek) {
					detailIndex += 7;
				}
				int offset = detailIndex - semesterStartDayOfWeek;
				CalendarDate modifiedStart = calendarDate.copy().plusDays(offset).setHour(event.getStartDate().getHour()).setMinute(event.getStartDate().getMinute());
				CalendarDate modifiedEnd = calendarDate.copy().plusDays(offset).setHour(event.getEndDate().getHour()).setMinute(event.getEndDate().getMinute());
				event.setStartDate(modifiedStart);
				event.setEndDate(modifiedEnd);
			}
			PlaceItem item = new PlaceItem(event, colorValue);
			result.add(item);
		}
		return result;
	}

	public HashMap<Long, ArrayList<ScheduleItemView>> getEventsByDay(CalendarDate startDate, CalendarDate endDate) {
		CalendarPrefs preferences = new CalendarPrefs();
		int weekStart = preferences.getWeekStart();

		HashMap<Long, ArrayList<ScheduleItemView>> result = new HashMap<>();
		CalendarDate current = startDate;
		while (current.isNotAfter(endDate)) {
			result.put(current.getMillis(), new ArrayList<ScheduleItemView>());
			current = current.plusWeeks(1);
		}

		// Extra day information is added only when the IS_SHOW_ETC_INFO preference is on.
		if (true == preferences.isEnabled(CalendarPrefs.IS_SHOW_ETC_INFO)) {
			DayScheduleCache.addSchedulesInRange(startDate, endDate, result, weekStart);
		}

		SyncCalendarCache calendarCache = SyncCalendarCache.getInstance();
		TodoManager todoMgr = new TodoManager();
		ArrayList<TodoSummary> visibleTodos = todoMgr.getTodoListByIds(calendarCache.getVisibleIds(), startDate, endDate);
		for (TodoSummary item : visibleTodos) {
			addEventToDay(item, weekStart, result);
		}

		addRepeatedEvents(startDate, endDate, weekStart, result);

		for (ArrayList<ScheduleItemView> item : result.values()) {
			Collections.sort(item, new EventComparator());
		}
		return result;
	}

	public boolean hasEvents(long colorGroupId) {
		// True only when the store reports an account id above zero for this color group id.
		if (eventStore.selectExternalAccountId(colorGroupId) > 0) {
			return true;
		} else {
			return false;
		}
	}
}

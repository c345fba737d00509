package com.nhn.android.calendar.data;

import android.text.TextUtils;

import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.dao.TodoCalendarRepository;
import com.nhn.android.calendar.dao.TodoDao;
import com.nhn.android.calendar.dao.TodoGroupDao;
import com.nhn.android.calendar.dao.TodoNotiDao;
import com.nhn.android.calendar.dao.TodoRepetitionDao;
import com.nhn.android.calendar.dao.TodoRepository;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.event.AlarmType;
import com.nhn.android.calendar.event.Importance;
import com.nhn.android.calendar.event.RepeatType;
import com.nhn.android.calendar.event.RepeatFrequency;
import com.nhn.android.calendar.event.SyncAction;
import com.nhn.android.calendar.event.TodoCompleteState;
import com.nhn.android.calendar.model.Todo;
import com.nhn.android.calendar.model.TodoAlarm;
import com.nhn.android.calendar.model.TodoCalendar;
import com.nhn.android.calendar.model.TodoExceptionChange;
import com.nhn.android.calendar.model.TodoGroup;
import com.nhn.android.calendar.model.TodoRepeat;
import com.nhn.android.calendar.security.DesTokenCipher;
import com.nhn.android.calendar.sync2.caldav.CalendarSettings;
import com.nhn.android.calendar.sync2.caldav.data.exception.ApiException;
import com.nhn.android.calendar.sync2.caldav.data.exception.ResourceNotFoundException;
import com.nhn.android.calendar.util.CalendarLog;

import java.util.ArrayList;
import java.util.List;

import net.fortuna.ical4j.model.ComponentList;
import net.fortuna.ical4j.model.Date;
import net.fortuna.ical4j.model.DateTime;
import net.fortuna.ical4j.model.PropertyList;
import net.fortuna.ical4j.model.Recur;
import net.fortuna.ical4j.model.component.VAlarm;
import net.fortuna.ical4j.model.component.VToDo;
import net.fortuna.ical4j.model.parameter.Cn;
import net.fortuna.ical4j.model.parameter.XNaverParameter;
import net.fortuna.ical4j.model.parameter.XParameter;
import net.fortuna.ical4j.model.property.Action;
import net.fortuna.ical4j.model.property.Attendee;
import net.fortuna.ical4j.model.property.Created;
import net.fortuna.ical4j.model.property.Description;
import net.fortuna.ical4j.model.property.DtStamp;
import net.fortuna.ical4j.model.property.Due;
import net.fortuna.ical4j.model.property.LastModified;
import net.fortuna.ical4j.model.property.Organizer;
import net.fortuna.ical4j.model.property.Priority;
import net.fortuna.ical4j.model.property.RRule;
import net.fortuna.ical4j.model.property.Status;
import net.fortuna.ical4j.model.property.Summary;
import net.fortuna.ical4j.model.property.Trigger;
import net.fortuna.ical4j.model.property.Uid;
import net.fortuna.ical4j.model.property.Url;
import net.fortuna.ical4j.model.property.XNaverProperty;

public class TodoChangeSync {
	private static final String tag = CalendarLog.truncateTag("TodoChangeSyncBO");

	private CalendarSettings calendarSync;

	public TodoChangeSync() {
		calendarSync = CalendarSettings.getInstance();
	}

	/**
	 * Returns null when the calendar row is missing; syncChanges skips such changes and keeps them
	 * pending.
	 */
	String getTodoPath(long todoCalendarId) {
		String todoPath = null;

		TodoCalendarRepository todoDao = new TodoCalendarRepository();
		TodoCalendar todoCal = todoDao.findById(todoCalendarId);
		if (todoCal != null) {
			todoPath = todoCal.path;
		}

		return todoPath;
	}

	/**
	 * Each stored alarm becomes one VAlarm: mail alarms get action EMAIL with the master email as
	 * attendee, all others DISPLAY. An alarm that throws while being built is logged and left out,
	 * so the list can hold fewer entries than the stored alarms.
	 */
	ComponentList buildAlarms(long todoId, String masterEmail) {
		TodoNotiDao dao = new TodoNotiDao();
		List<TodoAlarm> notis = dao.getNotisByTodoId(todoId);

		ComponentList alarms = new ComponentList();

		for (TodoAlarm n : notis) {
			try {
				VAlarm alarm = new VAlarm();

				if (n.actionType == AlarmType.MAIL) {
					alarm.getProperties().add(Action.EMAIL);
					alarm.getProperties().add(new Attendee(masterEmail));
				} else {
					alarm.getProperties().add(Action.DISPLAY);
				}

				// The schedule time is read in GMT and written as an absolute trigger date-time,
				// not as an offset from the due date.
				CalendarDate cd = new CalendarDate(n.scheduleTime, TimeZoneManager.GMT_ZONE);
				alarm.getProperties().add(new Trigger(new DateTime(cd.getTime())));
				alarm.getProperties().add(new Description());

				alarms.add(alarm);
			} catch (Exception e) {
				CalendarLog.errorWithException(tag, "", e);
			}
		}

		return alarms;
	}

	public VToDo buildVToDo(Todo todo, TodoGroup todoGroup, boolean skipNullUid) {
		VToDo vToDo = null;

		if (null == todo) {
			return vToDo;
		}

		// One timestamp serves as DTSTAMP and as the fallback for CREATED and LAST-MODIFIED, so
		// all three match when the stored times are empty.
		DateTime dateTime = new DateTime();
		PropertyList propertyList = new PropertyList();

		try {
			/* DTSTAMP */
			if (true == skipNullUid) {
				DtStamp dtStamp = new DtStamp(dateTime);
				propertyList.add(dtStamp);
			}

			/* X-NAVER-TASK-GROUP-ID */
			XNaverProperty xNaverProp = new XNaverProperty("X-NAVER-TASK-GROUP-ID", String.valueOf(todoGroup.groupServerId));
			xNaverProp.getParameters().add(new XNaverParameter("X-NAVER-TASK-GROUP-NAME", "\"" + todoGroup.name + "\""));
			propertyList.add(xNaverProp);

			/* UID */
			if (TextUtils.isEmpty(todo.serverId)) {
				String newUID = DesTokenCipher.buildAuthToken(); 
				propertyList.add(new Uid(newUID));
			} else { 
				propertyList.add(new Uid(todo.serverId));
			}
 
			/* SUMMARY */
			if (null != todo.content && 0 != todo.content.length()) {
				propertyList.add(new Summary(todo.content));
			}

			/* DUE */
			if (null != todo.endDatetime && 0 != todo.endDatetime.length()) {
				Due due = new Due();

				// endDatetime is parsed as yyyyMMdd, and toDate turns it into a date-only value in
				// the device time zone, so DUE carries no time of day.
				CalendarDate cd = new CalendarDate(todo.endDatetime, "yyyyMMdd");
				due.setDate(toDate(cd.getTime(), TimeZoneManager.getInstance().getTimeZone()));

				propertyList.add(due);
			}

			// completeType maps to STATUS; a value outside the four listed adds no STATUS at all.
			if (TodoCompleteState.TODO == todo.completeType) {
				propertyList.add(Status.VTODO_NEEDS_ACTION);
			} else if (TodoCompleteState.DOING == todo.completeType) {
				propertyList.add(Status.VTODO_IN_PROCESS);
			} else if (TodoCompleteState.DONE == todo.completeType) {
				propertyList.add(Status.VTODO_COMPLETED);
			} else if (TodoCompleteState.CANCEL == todo.completeType) {
				propertyList.add(Status.VTODO_CANCELLED);
			}

			// Importance maps to PRIORITY levels; an unknown importance adds no PRIORITY.
			if (Importance.NORMAL == todo.importantType) {
				propertyList.add(new Priority(Priority.UNDEFINED.getLevel()));
			} else if (Importance.IMPORTANT == todo.importantType) {
				propertyList.add(new Priority(Priority.MEDIUM.getLevel()));
			} else if (Importance.VERY_IMPORTANT == todo.importantType) {
				propertyList.add(new Priority(Priority.HIGH.getLevel()));
			}

			/* RRULE */
			if (RepeatType.REPEAT == todo.repeatCompositionType) {
				TodoRepetitionDao todoRepetitionDao = new TodoRepetitionDao();
				TodoRepeat todoRepeat = todoRepetitionDao.getRepetitionByTodoId(todo.todoId);
				Recur recurrence = null;
				if (null != todoRepeat) {
					// The day-of-week and nth variants map to the same plain frequency as their
					// base type (WEEKLY_DAY to WEEKLY, MONTHLY_NTH to MONTHLY, YEARLY_NTH to
					// YEARLY), and no BYDAY or BYSETPOS part is written.
					if ((RepeatFrequency.DAILY == todoRepeat.repeatType)) {
						recurrence = new Recur("FREQ=DAILY");
					} else if ((RepeatFrequency.WEEKLY_DAY == todoRepeat.repeatType)) {
						recurrence = new Recur("FREQ=WEEKLY");
					} else if ((RepeatFrequency.WEEKLY == todoRepeat.repeatType)) {
						recurrence = new Recur("FREQ=WEEKLY");
					} else if ((RepeatFrequency.MONTHLY == todoRepeat.repeatType)) {
						recurrence = new Recur("FREQ=MONTHLY");
					} else if ((RepeatFrequency.MONTHLY_NTH == todoRepeat.repeatType)) {
						recurrence = new Recur("FREQ=MONTHLY");
					} else if ((RepeatFrequency.YEARLY == todoRepeat.repeatType)) {
						recurrence = new Recur("FREQ=YEARLY");
					} else if ((RepeatFrequency.YEARLY_NTH == todoRepeat.repeatType)) {
						recurrence = new Recur("FREQ=YEARLY");
					}
				}
				// repeatCycle becomes INTERVAL; for example, cycle 2 with WEEKLY gives every other
				// week.
				recurrence.setInterval(todoRepeat.repeatCycle);
				// UNTIL is added only when an end is stored and it is not the literal "9999-12-31
				// 23:59:59", which is treated as no end; the end is read in GMT and written as a
				// date.
				if (0 != todo.repeatEndYmd.length()
						&& !"9999-12-31 23:59:59".equals(todo.repeatEndYmd)) {
					CalendarDate cd = new CalendarDate(todo.repeatEndYmd, TimeZoneManager.GMT_ZONE);
					recurrence.setUntil(new Date(cd.getTime()));
				}
				propertyList.add(new RRule(recurrence));
			}

			/* URL */
			if (null != todo.scrapLink && 0 != todo.scrapLink.length()) {
				// scrapLink becomes URL, and a non-empty scrapTitle is attached as the
				// X-NAVER-TITLE parameter.
				Url url = new Url();
				url.setValue(todo.scrapLink);
				if (0 != todo.scrapTitle.length()) {
					url.getParameters().add(
							new XParameter("X-NAVER-TITLE", todo.scrapTitle));
				}
				propertyList.add(url);
			}

			/* CREATED */
			if (null != todo.registerDatetime && 0 != todo.registerDatetime.length()) {
				// CREATED and LAST-MODIFIED use the stored times when present, otherwise the build
				// time.
				CalendarDate cd = new CalendarDate(todo.registerDatetime);
				Created created = new Created(new DateTime(cd.getTime()));

				propertyList.add(created);
			} else {
				propertyList.add(new Created(dateTime));
			}

			/* LAST-MODIFIED */
			if (null != todo.modifyDatetime && 0 != todo.modifyDatetime.length()) {
				CalendarDate cd = new CalendarDate(todo.modifyDatetime);

				propertyList.add(new LastModified(new DateTime(cd.getTime())));
			} else {
				propertyList.add(new LastModified(dateTime));
			}

			/* X-NAVER-PERSON-IN-CHARGE */
			if (null != todo.assigneeUserId && 0 != todo.assigneeUserId.length()) {
				// The assignee id is the property value and the assignee name is its CN parameter.
				XNaverProperty xnaverProp = new XNaverProperty(
						"X-NAVER-PERSON-IN-CHARGE", todo.assigneeUserId);
				xnaverProp.getParameters().add(new Cn(todo.assigneeName));

				propertyList.add(xnaverProp);
			}

			/* ORGANIZER */
			if (null != todo.masterUserId && 0 != todo.masterUserId.length()) {
				// ORGANIZER is written only when a master user id exists. It gets a MAILTO value
				// when masterEmail is non-empty, a CN when masterName is non-empty, and
				// X-NAVER-USER-ID in every case.
				Organizer organizer;
				if (0 != todo.masterEmail.length()) {
					organizer = new Organizer("MAILTO:" + todo.masterEmail);
				} else {
					organizer = new Organizer();
				}
				if (0 != todo.masterName.length()) {
					organizer.getParameters().add(new Cn(todo.masterName));
				}

				organizer.getParameters().add(
						new XNaverParameter("X-NAVER-USER-ID", todo.masterUserId));

				propertyList.add(organizer);
			}

			/* DESCRIPTION */
			if (null != todo.description && 0 != todo.description.length()) {
				propertyList.add(new Description(todo.description));
			}

			// Alarms are built last from the alarm table and attached to the VTODO after its
			// properties.
			ComponentList vAlarms = buildAlarms(todo.todoId, todo.masterEmail);

			vToDo = new VToDo(propertyList);
			vToDo.getAlarms().addAll(vAlarms);
		} catch (Exception e) {
			CalendarLog.errorWithException(tag, "", e);
		}

		return vToDo;
	}

	/**
	 * Change rows are handled one at a time; any ApiException other than ResourceNotFoundException
	 * propagates and stops the loop, leaving later rows pending.
	 */
	public void syncChanges() throws ApiException {
		TodoRepository todoDao = new TodoRepository();
		TodoDao todoBaseDao = new TodoDao();
		TodoGroupDao todoGroupBaseDao = new TodoGroupDao();
		TodoCalendarRepository todoCalendarDao = new TodoCalendarRepository();

		Todo todoBase = null;
		TodoGroup todoGroup = null;

		ArrayList<TodoExceptionChange> todoChanges = todoDao.findAll();

		for (TodoExceptionChange todo : todoChanges) {
			if (SyncAction.REMOVE != todo.changeStatus) {
				todoBase = todoBaseDao.getTodoById(todo.todoId);
			}

			if (null == todoBase
					&& SyncAction.REMOVE != todo.changeStatus) {
				continue;
			}

			if (SyncAction.REMOVE != todo.changeStatus) {
				todoGroup = todoGroupBaseDao.getGroupByServerIdNumber(todoBase.todoGroupServerId);
			}

			String todoPath = getTodoPath(todo.todoCalendarId);

			// Changes whose calendar has no path are skipped and stay pending.
			if (todoPath == null) {
				continue;
			}

			if (SyncAction.CREATE == todo.changeStatus) {
				try {
					// add todo
					todoBaseDao.updateTodo(todoBase);
					if (true == createTodo(todoBase, todoGroup, todoPath)) {
						// remove change status
						todoDao.deleteByTodoId(todo.todoId);
					}
				} catch (ResourceNotFoundException e) {
					CalendarLog.error(tag, "ChangeStatus.CREATE ResourceNotFoundException : " + e.getMessage());
					CalendarLog.error(tag, "ChangeStatus.CREATE try todoPath & todoServerId reset and add");
					todoBase.todoPath = null;
					todoBase.serverId = null;
					todoBaseDao.updateTodo(todoBase);

					try {
						if (true == createTodo(todoBase, todoGroup, todoPath)) {
							// remove change status
							todoDao.deleteByTodoId(todo.todoId);
						}
					} catch (ResourceNotFoundException e1) {
						CalendarLog.error(tag, "Retry ChangeStatus.CREATE ResourceNotFoundException : " + e1.getMessage());
						CalendarLog.error(tag, "Add Fail todo : " + todoBase.toString());
					}
				}
			}

			if (SyncAction.MOIDFY == todo.changeStatus) {
				// A nonzero before-calendar id that differs from the current one marks a move
				// between calendars. The move is carried out as a delete on the old path, then a
				// create under the current path with a new server id, and execution then still
				// falls through to the modify step below.
				if (0l != todo.todoBeforeCalendarId
						&& todo.todoBeforeCalendarId != todo.todoCalendarId) {
					// calendar changed: 1.delete 2.add
					TodoCalendar before = todoCalendarDao.findById(todo.todoBeforeCalendarId);
					TodoCalendar after = todoCalendarDao.findById(todo.todoCalendarId);
					if (null != before && null != after) {
						String beforePath = before.path;
						String afterPath = after.path;
						if (null != beforePath && 0 != beforePath.length()
								&& null != afterPath && 0 != afterPath.length()) {
							// move
							try {
								// The new server id is saved before createTodo, which then uses it
								// as the UID and file name.
								if (true == removeTodoFile(todo.todoServerId,
										beforePath)) {
		                            todoBase.serverId = DesTokenCipher.buildAuthToken();
									todoBaseDao.updateTodo(todoBase);

									// add todo
									if (true == createTodo(todoBase, todoGroup,
											todoPath)) {
										// remove change status
										todoDao.deleteByTodoId(todo.todoId);
									}
								}
							} catch (ResourceNotFoundException e) {
								CalendarLog.error(tag, "ChangeStatus.MOIDFY todo의 move는 delete and add로 처리 \n ResourceNotFoundException : " + e.getMessage());
								todoBaseDao.deleteById(todoBase.todoId);

								todoDao.deleteByTodoId(todo.todoId);
							}
						}
					}
				}

				// modify todo
				try {
					if (true == updateTodo(todoBase, todoGroup, todoPath)) {
						// remove change status
						todoDao.deleteByTodoId(todo.todoId);
					}
				} catch (ResourceNotFoundException e) {
					CalendarLog.error(tag, "ChangeStatus.MOIDFY ResourceNotFoundException : " + e.getMessage());
					todoBaseDao.deleteById(todoBase.todoId);

					todoDao.deleteByTodoId(todo.todoId);
				}
			}

			if (SyncAction.REMOVE == todo.changeStatus) {
				// delete todo
				try {
					if (true == removeTodoFile(todo.todoServerId, todoPath)) {
						// remove change status
						todoDao.deleteByTodoId(todo.todoId);
					}
				} catch (ResourceNotFoundException e) {
					CalendarLog.error(tag, "ChangeStatus.REMOVE ResourceNotFoundException : " + e.getMessage());
					todoBaseDao.deleteById(todo.todoId);

					todoDao.deleteByTodoId(todo.todoId);
				}
			}
		}
	}

	/**
	 * Returns false without touching storage when buildVToDo fails. Otherwise the VTODO's UID
	 * becomes the server id, and the path is the calendar path plus that id plus ".ics"; path
	 * "/cal/" and id "abc" give "/cal/abc.ics". Both are saved locally before the upload, so they
	 * persist even when createTodoFile returns false.
	 */
	public boolean createTodo(Todo todoBase, TodoGroup todoGroup,
			String todoPath) throws ApiException{
		TodoDao todoBaseDao = new TodoDao();

		boolean result = false;
		VToDo todoItem = this.buildVToDo(todoBase, todoGroup, true);

		if (null == todoItem) {
			return result;
		}

		todoBase.serverId = todoItem.getUid().getValue().toString();
		todoBase.todoPath = todoPath + todoBase.serverId
				+ ".ics";
		todoBaseDao.updateTodo(todoBase);
		result = calendarSync.createTodoFile(todoItem, todoPath);

		return result;
	}

	public boolean removeTodoFile(String todoServerId, String todoPath)
			throws ApiException {
		return calendarSync.removeFile(todoServerId, todoPath);
	}

	/**
	 * Builds both file paths the same way createTodo does (calendar path, server id, ".ics") and
	 * asks the server to move the file.
	 */
	public boolean moveTodo(String todoServerId, String beforePath,
			String afterPath) throws ApiException {
		String fromPath = beforePath + todoServerId
				+ ".ics";
		String toPath = afterPath + todoServerId
				+ ".ics";
		return calendarSync.moveFile(fromPath, toPath);
	}

	public int countChanges() {
		TodoRepository todoChangeDao = new TodoRepository();
		List<TodoExceptionChange> changes = todoChangeDao.findAll();
		return changes.size();
	}

	/**
	 * Builds without DTSTAMP and returns false without contacting the server when the build fails.
	 */
	public boolean updateTodo(Todo todoBase, TodoGroup todoGroup,
			String todoPath) throws ApiException {
		boolean result = false;

		VToDo todoItem = buildVToDo(todoBase, todoGroup, false);
		if (null != todoItem) {
			result = calendarSync.updateTodoFile(todoItem, todoPath);
		}

		return result;
	}

	/**
	 * One shared ical4j registry maps Java time zone ids to iCalendar zones.
	 */
	private static final net.fortuna.ical4j.model.TimeZoneRegistry ICAL_TIME_ZONES =
			net.fortuna.ical4j.model.TimeZoneRegistryFactory.getInstance().createRegistry();

	/**
	 * The instant as an iCalendar date-time written in the given zone (UTC when ical4j has no such zone).
	 */
	private static DateTime toDateTime(long millis, java.util.TimeZone zone) {
		DateTime dateTime = new DateTime(millis);
		net.fortuna.ical4j.model.TimeZone icalZone = ICAL_TIME_ZONES.getTimeZone(zone.getID());
		if (icalZone != null) {
			dateTime.setTimeZone(icalZone);
		} else {
			dateTime.setUtc(true);
		}
		return dateTime;
	}

	/**
	 * The day the instant falls on in the given zone, as an iCalendar date.
	 */
	private static Date toDate(long millis, java.util.TimeZone zone) {
		// Formats the instant as yyyyMMdd in the given zone, so the result is the local day; an
		// instant at 15:00 UTC falls on the next day in a UTC+10 zone. Locale.US keeps the digits
		// ASCII, and a parse failure falls back to a Date built from the raw millis.
		java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US);
		format.setTimeZone(zone);
		try {
			return new Date(format.format(new java.util.Date(millis)));
		} catch (java.text.ParseException e) {
			return new Date(millis);
		}
	}
}

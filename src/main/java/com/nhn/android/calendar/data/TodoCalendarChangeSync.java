package com.nhn.android.calendar.data;

import com.nhn.android.calendar.dao.TodoCalendarChangeRepository;
import com.nhn.android.calendar.dao.TodoCalendarRepository;
import com.nhn.android.calendar.event.CalendarKind;
import com.nhn.android.calendar.event.SyncAction;
import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.calendar.model.TodoCalendar;
import com.nhn.android.calendar.model.TodoCalendarChange;
import com.nhn.android.calendar.sync2.caldav.CalendarSettings;
import com.nhn.android.calendar.sync2.caldav.data.exception.ApiException;
import com.nhn.android.calendar.util.CalendarLog;

import java.util.List;

public class TodoCalendarChangeSync {
	private static final String tag = CalendarLog.truncateTag("TodoCalendarChangeSyncBO");

	private CalendarSettings calendarSync;

	TodoCalendarRepository todoDao;

	public TodoCalendarChangeSync() {
		calendarSync = CalendarSettings.getInstance();
		todoDao = new TodoCalendarRepository();
	}

	public void syncModifiedTodos() {
		TodoCalendarChangeRepository dao = new TodoCalendarChangeRepository();

		List<TodoCalendarChange> todoChanges = dao.findAll();

		// Each change has its own try block, so an exception on one row is logged and the loop
		// goes on; that row stays in the table and is retried on the next run.
		for (TodoCalendarChange todoChange : todoChanges) {
			try {
				// Only MOIDFY rows are acted on; rows with any other status are left in place.
				if (SyncAction.MOIDFY == todoChange.changeStatus) {
					TodoCalendar todoCal = todoDao.findById(todoChange.todoCalendarId);

					// A change whose calendar no longer exists locally is skipped but its row is
					// not deleted.
					if (null == todoCal) {
						continue;
					}

					// The change row is removed only when the server accepts the calendar; a false
					// result keeps it pending.
					if (true == syncTodoToServer(todoCal)) {
						dao.deleteByTodoCalendarId(todoCal.todoCalendarId);
					}
				}
			} catch (Exception e) {
				CalendarLog.errorWithException(tag, "", e);
			}
		}
	}

	/**
	 * Success means syncCalendar returned a non-null value.
	 */
	protected boolean syncTodoToServer(TodoCalendar todoCal) throws ApiException {
		CalendarEntity calendarEntity = new CalendarEntity();

		calendarEntity.color = todoCal.color;
		calendarEntity.name = todoCal.name;
		calendarEntity.path = todoCal.path;
		// The kind is set to NEWTODO whatever the stored calendar holds, and accountName below is
		// filled from syncToken.
		calendarEntity.calendarKind = CalendarKind.NEWTODO;
		calendarEntity.domainName = todoCal.domainName;
		calendarEntity.domainId = todoCal.domainId;
		calendarEntity.grade = todoCal.gradeCode;
		calendarEntity.actionType = todoCal.actionType;
		calendarEntity.open = todoCal.openYn;
		calendarEntity.openUrl = todoCal.openUrl;
		calendarEntity.ownerId = todoCal.ownerId;
		calendarEntity.shared = todoCal.shareYn;
		calendarEntity.accountName = todoCal.syncToken;
		calendarEntity.visible = todoCal.visibleYn;
		calendarEntity.cTag = todoCal.ctag;

		return this.calendarSync.syncCalendar(calendarEntity) != null;
	}

	/**
	 * Counts every row in the change table, whatever its status, including rows syncModifiedTodos
	 * does not clear.
	 */
	public int countPendingChanges() {
		TodoCalendarChangeRepository todoCalendarChangeDao = new TodoCalendarChangeRepository();
		List<TodoCalendarChange> calendarChanges = todoCalendarChangeDao.findAll();
		return calendarChanges.size();
	}
}

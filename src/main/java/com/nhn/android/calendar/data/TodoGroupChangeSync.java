package com.nhn.android.calendar.data;

import com.nhn.android.calendar.dao.TodoCalendarRepository;
import com.nhn.android.calendar.dao.TodoGroupChangeDao;
import com.nhn.android.calendar.dao.TodoGroupDao;
import com.nhn.android.calendar.event.SyncAction;
import com.nhn.android.calendar.model.TodoCalendar;
import com.nhn.android.calendar.model.TodoGroup;
import com.nhn.android.calendar.model.TodoGroupChange;
import com.nhn.android.calendar.sync2.caldav.CalendarSettings;
import com.nhn.android.calendar.sync2.caldav.data.exception.ApiException;

import java.util.List;

public class TodoGroupChangeSync {

	private CalendarSettings calendarSync;

	public TodoGroupChangeSync() {
		calendarSync = CalendarSettings.getInstance();
	}

	/**
	 * An ApiException from any server call propagates and stops processing, so the remaining rows
	 * stay pending.
	 */
	public void syncGroupChanges() throws ApiException {
		TodoCalendarRepository todoCalendarBaseDao = new TodoCalendarRepository();
		TodoGroupDao todoGroupBaseDao = new TodoGroupDao();
		TodoGroupChangeDao todoGroupChangeBaseDao = new TodoGroupChangeDao();

		TodoGroup todoGroup = null;

		List<TodoGroupChange> todoGroupChanges = todoGroupChangeBaseDao
				.getAllGroupChanges();

		for (TodoGroupChange tgc : todoGroupChanges) {
			// REMOVE changes skip loading the group and use groupServerId from the change row,
			// because the local group may already be deleted.
			if (SyncAction.REMOVE != tgc.changeStatus) {
				todoGroup = todoGroupBaseDao.getGroupById(tgc.todoGroupId);
			}

			// A create or modify whose group is missing, or any change whose calendar is missing,
			// is skipped with its row kept for the next run.
			if (null == todoGroup
					&& SyncAction.REMOVE != tgc.changeStatus) {
				continue;
			}

			TodoCalendar todoCal = todoCalendarBaseDao.findById(tgc.todoCalendarId);

			if (null == todoCal) {
				continue;
			}

			if (SyncAction.CREATE == tgc.changeStatus) {
				if (true == calendarSync.createGroup(todoGroup, todoCal.path)) {
					todoGroupChangeBaseDao
							.deleteByGroupId(tgc.todoGroupId);

				}
			} else if (SyncAction.MOIDFY == tgc.changeStatus) {
				if (true == calendarSync.updateGroup(todoGroup, todoCal.path)) {
					todoGroupChangeBaseDao
							.deleteByGroupId(tgc.todoGroupId);
				}
			} else if (SyncAction.REMOVE == tgc.changeStatus) {
				if (true == calendarSync.deleteGroup(tgc.groupServerId, todoCal.path)) {
					todoGroupChangeBaseDao
							.deleteByGroupId(tgc.todoGroupId);
				}
			}
		}
	}

	public int countGroupChanges() {
		TodoGroupChangeDao dao = new TodoGroupChangeDao();
		List<TodoGroupChange> todoGroupChanges = dao.getAllGroupChanges();
		return todoGroupChanges.size();
	}
}

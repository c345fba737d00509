/*
 * Sends pending calendar changes from CalendarChangeDao to the server through CalendarSettings and
 * removes each log entry once its server call succeeds. applyChangeLog takes the entries for the
 * internal account or for the current account id, reloads and normalizes each calendar, and then
 * creates, modifies or removes it on the server. Before a calendar is created, its local events
 * are queued as adds through SyncOperator; after the server returns an id, a CalDAV path built
 * from that id is stored. The count methods only read the log.
 */
package com.nhn.android.calendar.data;

import com.nhn.android.calendar.auth.AuthManager;
import com.nhn.android.calendar.dao.CalendarChangeDao;
import com.nhn.android.calendar.dao.CalendarDao;
import com.nhn.android.calendar.dao.EventChangeDao;
import com.nhn.android.calendar.dao.EventDao;
import com.nhn.android.calendar.dao.TimetableRepository;
import com.nhn.android.calendar.event.SyncAction;
import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.calendar.model.CalendarSync;
import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.model.ScheduleEntity;
import com.nhn.android.calendar.model.TimetableSettings;
import com.nhn.android.calendar.sync2.caldav.CalendarSettings;
import com.nhn.android.calendar.sync2.caldav.data.exception.ApiException;
import com.nhn.android.calendar.util.CalendarLog;
import com.nhn.android.calendar.util.CalendarNameUtils;
import com.nhn.android.calendar.util.ListUtils;

import java.util.ArrayList;

/**
 * 캘린더를 수정하거나 로컬에서 새로 생성했을 경우 변경 사항을 서버에 반영하는 역활을 한다.
 */
public class CalendarChangeSyncBO {
	private static final String logTag = CalendarLog.truncateTag("CalendarChangeSyncBO");

	private CalendarSettings syncManager;
	private ScheduleService scheduleService;
	private EventDao eventStore;
	private EventChangeDao localEventStore;
	private SyncOperator syncOperator;

	public CalendarChangeSyncBO() {
		syncManager = CalendarSettings.getInstance();

		scheduleService = new ScheduleService();
		eventStore = new EventDao();
		syncOperator = new SyncOperator();
		localEventStore = new EventChangeDao();
	}

	/**
	 * Only events with no entry in the event change store are queued, so events already pending
	 * are not added twice; each one is loaded as a full bundle through ScheduleService before it
	 * goes to SyncOperator.
	 */
	private void ensureEventsSynced(CalendarEntity calendarSync) {
		ArrayList<ScheduleEntity> localEvents = eventStore.listSchedulesByCalendar(calendarSync.rowId);
		if (ListUtils.isNullOrEmpty(localEvents) == false) {
			EventBundle eventBundle;
			for (ScheduleEntity event : localEvents) {
				if (localEventStore.getByScheduleId(event.localId) == null) {
					eventBundle = scheduleService.getScheduleDetail(event.localId);
					syncOperator.add(eventBundle);
				}
			}
		}
	}

	public int getChangeLogSize() {
		CalendarChangeDao changeLogStorage = new CalendarChangeDao();
		ArrayList<CalendarSync> localChanges = changeLogStorage.getAllCalendarChanges();
		return localChanges.size();
	}

	/**
	 * Returns an empty path when the server id or the signed-in user id is empty; otherwise, for
	 * server id "abc" and user "u", the result is "/caldav/u/calendar/abc/".
	 */
	protected String buildCalDavPath(String calendarServerId) {
		String calDavPath = "";
		if (calendarServerId.length() == 0) {
			return calDavPath;
		}
		String userId = AuthManager.getAuth().getUserId();
		if (userId.length() == 0) {
			return calDavPath;
		}
		calDavPath = "/caldav/" + userId + "/calendar/" + calendarServerId + "/";
		return calDavPath;
	}

	/**
	 * 서버에 등록되지 않은 신규 캘린더를 생성하거나 이름이나 색상 등이 변경된 캘린더에 대해 서버 동기화를 한다.
	 *
	 * @return true 변경사항이 서버에 반영된 경우에만 true, 실패하였거나 변경사항이 없는 경우는 false
	 * @throws ApiException
	 */
	public boolean applyChangeLog(boolean loginYn) throws ApiException {
		CalendarChangeDao changeLogStorage = new CalendarChangeDao();
		CalendarDao calendarStorage = new CalendarDao();

		boolean hasChanges = false;

		ArrayList<CalendarSync> changesInfo = new ArrayList<CalendarSync>();
		// When the account is not internal and the account id is not above zero, the list stays
		// empty, nothing is sent and the method returns false.
		if (syncManager.isInternalAccount() == true) {
			changesInfo = changeLogStorage.getInternalAccountCalendarChanges();
		} else {
			long accountId = syncManager.getAccountId();
			if (accountId > 0) {
				changesInfo = changeLogStorage.getCalendarChangesByAccountId(accountId);
			} else {
				CalendarLog.error(logTag, " updateChangeLog Error ");

			}
		}

		CalendarEntity calendarSync = null;
		for (CalendarSync changeItem : changesInfo) {
			if (SyncAction.REMOVE != changeItem.changeStatus) {
				calendarSync = calendarStorage.getCalendarById(changeItem.localCalendarId);
				// 삭제된 캘린더가 있을 경우 바로 다용  DB 에 query 를 수행하므로 NPE 가 발생할수 있으므로 exception 처리
				if (calendarSync == null) {
					continue;
				}

				// The normalized name is written back into the entity, so it is what the server
				// receives and, on create, what the local update stores.
				String calName = CalendarNameUtils.normalize(calendarSync.name);
				calendarSync.name = calName;
			}
			if (SyncAction.CREATE == changeItem.changeStatus) {
				TimetableRepository timetableStorage = new TimetableRepository();
				TimetableSettings tm = null;
				// Timetable settings are sent only for calendars flagged as timetables; for other
				// calendars syncCalendar gets null.
				if (true == calendarSync.timeTable) {
					tm = timetableStorage.findByCalendarId(calendarSync.rowId);
				}

				// insert local events
				ensureEventsSynced(calendarSync);

				String calServerId = syncManager.syncCalendar(calendarSync, tm);
				// An empty server id means the create did not succeed, so the log entry is kept
				// for a later attempt.
				if (calServerId.length() != 0) {
					calendarSync.path = buildCalDavPath(calServerId);
					calendarStorage.update(calendarSync);
					// remove history
					changeLogStorage.deleteByCalendarId(changeItem.localCalendarId);
					hasChanges = true;
				}
			} else if (SyncAction.MOIDFY == changeItem.changeStatus) {
				// When loginYn is true, modifies and removes are skipped and stay in the log,
				// while creates are still sent.
				boolean modified = loginYn == false && syncManager.applyModify(calendarSync);
				if (modified == true) {
					changeLogStorage.deleteByCalendarId(changeItem.localCalendarId);
					hasChanges = true;
				}
			} else if (SyncAction.REMOVE == changeItem.changeStatus) {
				boolean removed = loginYn == false && syncManager.applyRemove(changeItem.serverCalendarId);
				if (removed == true) {
					changeLogStorage.deleteByCalendarId(changeItem.localCalendarId);
					hasChanges = true;
				}
			}
		}

		return hasChanges;
	}

	public int countCreateChanges() {
    	CalendarChangeDao changeLogStorage = new CalendarChangeDao();
        ArrayList<CalendarSync> changesInfo = changeLogStorage.getAllCalendarChanges();
        int pendingCreationCount = 0;
        for (CalendarSync changeItem : changesInfo) {
            // Compares action codes; each entry whose code matches CREATE adds one to the count.
            boolean modified = changeItem.changeStatus.getCode() == SyncAction.CREATE.getCode();
            pendingCreationCount += modified ? 1 : 0;
        }
        return pendingCreationCount;
    }
}

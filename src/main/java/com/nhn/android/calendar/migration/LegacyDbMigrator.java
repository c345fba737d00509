/*
 * Copies schedules from an older on-device SQLite database into the current calendar store, then
 * rewrites their ids, paths and calendars against the CalDAV server and queues the matching sync
 * work. migrate() is the entry point: it derives rootPath and migrationPath from settings, finds
 * the default and goal calendars, and then runs four steps inside one USER-storage transaction.
 * migrateSchedules reads legacy schedule rows page by page, inserts each schedule with its
 * children, exceptions and dependent rows, and deletes the legacy rows it handled.
 * changeLegacyIDtoCalDAVID looks the copied ids up on the server and fills pathEntries, which
 * applyScheduleChanges then uses to replay legacy change rows; flushEvents runs last. Because
 * these steps share instance state (paths, pathEntries, defaultCalendarId, goalCalendarId,
 * migratedScheduleIds), they must run in this order.
 */
package com.nhn.android.calendar.migration;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.dao.CalendarDao;
import com.nhn.android.calendar.dao.DdayDao;
import com.nhn.android.calendar.dao.EventDao;
import com.nhn.android.calendar.dao.EventNotiDao;
import com.nhn.android.calendar.dao.FileDao;
import com.nhn.android.calendar.dao.InviteeDao;
import com.nhn.android.calendar.dao.RejectReasonDao;
import com.nhn.android.calendar.dao.RepeatExceptionDao;
import com.nhn.android.calendar.dao.RepetitionDao;
import com.nhn.android.calendar.data.CalendarBO;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.data.ScheduleService;
import com.nhn.android.calendar.cursor.DdayCursorMapper;
import com.nhn.android.calendar.cursor.ScheduleAttendeeCursorMapper;
import com.nhn.android.calendar.cursor.CalendarCursorMapper;
import com.nhn.android.calendar.cursor.ScheduleFileCursorMapper;
import com.nhn.android.calendar.cursor.ColorGroupCursorMapper;
import com.nhn.android.calendar.cursor.ScheduleAlarmCursorMapper;
import com.nhn.android.calendar.cursor.ScheduleCursorMapper;
import com.nhn.android.calendar.cursor.ScheduleSyncCursorMapper;
import com.nhn.android.calendar.cursor.ScheduleReasonCursorMapper;
import com.nhn.android.calendar.database.entity.CalendarRecord;
import com.nhn.android.calendar.database.entity.ColorGroupRecord;
import com.nhn.android.calendar.database.entity.DdayRecord;
import com.nhn.android.calendar.database.entity.ScheduleAlarmRecord;
import com.nhn.android.calendar.database.entity.ScheduleAttendeeRecord;
import com.nhn.android.calendar.database.entity.ScheduleExceptionRecord;
import com.nhn.android.calendar.database.entity.ScheduleFileRecord;
import com.nhn.android.calendar.database.entity.ScheduleReasonRecord;
import com.nhn.android.calendar.database.entity.ScheduleRecord;
import com.nhn.android.calendar.database.entity.ScheduleSyncRecord;
import com.nhn.android.calendar.annual.ScheduleNotificationHelper;
import com.nhn.android.calendar.db.ContentRepository;
import com.nhn.android.calendar.db.DbTransaction;
import com.nhn.android.calendar.model.Attachment;
import com.nhn.android.calendar.model.ContentValuesSource;
import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.calendar.model.CancelReason;
import com.nhn.android.calendar.model.ColorGroupEntity;
import com.nhn.android.calendar.model.EventAlarm;
import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.model.EventMaster;
import com.nhn.android.calendar.model.EventRef;
import com.nhn.android.calendar.model.Invitee;
import com.nhn.android.calendar.model.RecurrenceException;
import com.nhn.android.calendar.model.RepeatRule;
import com.nhn.android.calendar.model.ScheduleEntity;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.event.AlarmOption;
import com.nhn.android.calendar.event.AlarmType;
import com.nhn.android.calendar.event.AllDayAlarm;
import com.nhn.android.calendar.event.AllDayAlarmTrigger;
import com.nhn.android.calendar.event.AttachmentType;
import com.nhn.android.calendar.event.AttendeeStatus;
import com.nhn.android.calendar.event.AttendeeType;
import com.nhn.android.calendar.event.CalendarType;
import com.nhn.android.calendar.event.Classification;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.event.CalendarKind;
import com.nhn.android.calendar.event.FreeBusyStatus;
import com.nhn.android.calendar.event.GoalType;
import com.nhn.android.calendar.event.MeetingRole;
import com.nhn.android.calendar.event.PublicType;
import com.nhn.android.calendar.event.RepeatType;
import com.nhn.android.calendar.event.RepeatFrequency;
import com.nhn.android.calendar.event.ResultStatus;
import com.nhn.android.calendar.event.TimedAlarm;
import com.nhn.android.calendar.sync2.SyncManager;
import com.nhn.android.calendar.sync2.caldav.data.exception.ApiException;
import com.nhn.android.calendar.util.CalendarLog;
import com.nhn.android.calendar.util.MapUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 과거 사용자 DB의 schedule을 CalDAV DB로 migration 한다.
 * 
 */
public class LegacyDbMigrator {
	private static final String TAG = CalendarLog.getTag(LegacyDbMigrator.class);

	/**
	 * Rows read per LIMIT query in migrateSchedules; for example, 2500 legacy rows are read as
	 * pages of 1000, 1000 and 500.
	 */
	private static final int ROW_PAGE_SIZE = 1000;
	/**
	 * Number of paths sent in one fetchByIds request by fetchPathMap; 120 ids become requests of
	 * 50, 50 and 20.
	 */
	private static final int PATH_BATCH_SIZE = 50;
	/**
	 * Number of ids placed in one "delete ... in (...)" statement when only some legacy rows were
	 * migrated.
	 */
	private static final int DELETE_BATCH_SIZE = 100;

	/**
	 * Inserts a schedule together with its detail and recurrence rows and returns the new local
	 * id, or -1 on failure.
	 */
	private ScheduleService scheduleWriter;
	/**
	 * Its getAllCalendars result supplies the new color groups that buildColorGroupMap matches
	 * against the legacy colorGroup table.
	 */
	private CalendarBO colorGroupDao;
	private EventDao eventDao;
	private CalendarDao calendarDao;
	/**
	 * Receives add, delete and modify records for migrated events, so the server side is updated
	 * on the next sync.
	 */
	private SyncManager syncManager;
	// 과거 버전 유저 디비
	private SQLiteDatabase database = null;

	/**
	 * Set by migrate from the CalDAV home-set setting; fetchPathMap returns null while it is still
	 * empty.
	 */
	private String rootPath = "";
	/**
	 * The same string as rootPath with "calendar" replaced by "migration"; it prefixes every path
	 * key sent to and read back from the server lookup.
	 */
	private String migrationPath = "";

	// migration path별 서버 조회 결과
	private Map<String, CalendarSummary> pathEntries = null;
	/**
	 * rowId of the new default calendar, or -1 if none was found; events whose calendarId is still
	 * 0 or -1 fall back to it.
	 */
	private long defaultCalendarId = -1;

	// migration 후 notificationHelper에 등록된 정보 처리 
	private ScheduleNotificationHelper notificationHelper;
	/**
	 * Provides the home-set path and receives the MIGRATION_FAIL flag when a legacy row throws.
	 */
	private CalendarPrefs settings;

	/**
	 * Bit flags tested against an alarm's mediaType. The mail bit is checked first, so 3 gives
	 * MAIL, 6 gives POPUP, and 0 leaves actionType unset.
	 */
	private static final int FLAG_POPUP_2 = 2;
	private static final int FLAG_POPUP_4 = 4;
	private static final int FLAG_POPUP_8 = 8;
	private static final int FLAG_POPUP_16 = 16;
	private static final int FLAG_MAIL = 1;

	// 성장모드에서 사용됨 
	private String goalCalendarId = "-1";
	
	// 배치 delete를 위해 사용
	private ArrayList<String> migratedScheduleIds;

	/**
	 * Only creates collaborators and keeps the legacy database handle; no data moves until
	 * migrate() is called.
	 */
	public LegacyDbMigrator(SQLiteDatabase database) {
		scheduleWriter = new ScheduleService();
		colorGroupDao = new CalendarBO();
		eventDao = new EventDao();
		calendarDao = new CalendarDao();
		syncManager = SyncManager.getInstance();

		migratedScheduleIds = new ArrayList<>();
		notificationHelper = new ScheduleNotificationHelper();
		settings = new CalendarPrefs();

		this.database = database;
	}

	/**
	 * Reads every schedule now in the new store and fills pathEntries from the server. Ids without
	 * ':' are left alone. Empty ids, or ids with fewer than three parts, are cleared and queued as
	 * new adds. Longer ids are matched by path: a hit takes a new scheduleId and schedulePath, and
	 * a miss is cleared and queued. Every event is then written back, and the method returns true
	 * whenever it finishes.
	 */
	private boolean changeLegacyIDtoCalDAVID() throws ApiException {
		ArrayList<ScheduleEntity> allEvents = eventDao.listAllSchedules();
		pathEntries = buildPathMap(allEvents);

		// Turns the migration path back into the calendar path form, for example "/u/migration/"
		// into "/u/calendar/", so the new schedulePath points into the user's real calendar
		// collection.
		String pathWithoutMigration = migrationPath.replace("migration", "calendar");

		for (ScheduleEntity event : allEvents) {

			// update되지 않은 event
			if (event.scheduleId.length() > 0 && !event.scheduleId.contains(":"))
				continue;

			// update되지 않은 event (사용자 단말에서 local 입력된 schedule)
			if (TextUtils.isEmpty(event.scheduleId)) {

				// calendarId is 0 or -1 when resolveCalendarId found no calendar for the event, so
				// it falls back to the default calendar.
				if (event.calendarId == 0 || event.calendarId == -1) {
					event.calendarId = defaultCalendarId;
				}

				event.scheduleId = "";
				event.schedulePath = "";
				// Queued as a fresh add so the sync layer uploads it as a new event; it is also
				// written back by the final loop.
				enqueueEvent(event);

				continue;
			}

			// legacy id split
			String[] legacyIdList = TextUtils.split(event.scheduleId, ":");	
			if (legacyIdList.length < 3) { // update되지 않은 event
				if (event.calendarId == 0 || event.calendarId == -1) {
					event.calendarId = defaultCalendarId;
				}

				event.scheduleId = "";
				event.schedulePath = "";
				enqueueEvent(event);

				continue;
			}

			// path를 이용해서 상대적인 변경된 imported schedule id 가져오기
			String path = legacyIdList[1] + "/" + legacyIdList[2];
			path = migrationPath + path;
			String changedPath = pathWithoutMigration + legacyIdList[1] + "/";

			// A miss means the server returned no entry for this path; in that case the event is
			// cleared and re-added.
			CalendarSummary entryItem = pathEntries.get(path);
			if (entryItem == null) { // path에 해당되는 uid 못찾음 
				event.scheduleId = "";
				event.schedulePath = "";

				enqueueEvent(event);

			} else { // 업데이트된 일정, 새로운 CalDAV id를 생성해야함 
				// Whatever getColor() returns becomes both the new scheduleId and the ".ics" file
				// name in schedulePath; an empty value is only logged and is still used.
				if (TextUtils.isEmpty(entryItem.getColor())) { // color 정보 없으면 에러 로그
					CalendarLog.error(TAG, "queryPath : " + path);
				}
				event.scheduleId = entryItem.getColor();
				event.schedulePath = changedPath + event.scheduleId + ".ics";

			}

			// The calendar found by changedPath replaces the calendarId chosen earlier by
			// resolveCalendarId; if there is none, the default-calendar fallback applies.
			CalendarEntity calendarItem = calendarDao.getCalendarByPath(changedPath);
			if (calendarItem == null) {
				if (event.calendarId == 0 || event.calendarId == -1) {
					event.calendarId = defaultCalendarId;
				}
				continue;
			} else {
				event.calendarId = calendarItem.rowId;
			}
		}

		// The write-back runs in a separate pass over all events, including those skipped or
		// queued above.
		for (ScheduleEntity scheduleItem : allEvents) {
			eventDao.updateSchedule(scheduleItem);
		}

		return true;
	}

	// imported schedule의 valid path 정보 받아옴 
	private Map<String, CalendarSummary> buildPathMap(ArrayList<ScheduleEntity> allEvents) throws ApiException {
		if (allEvents.size() == 0) {
			return Collections.emptyMap();
		}

		List<String> idList = new ArrayList<String>();

		for (ScheduleEntity scheduleItem : allEvents) {
			if (TextUtils.isEmpty(scheduleItem.scheduleId)) {
				continue;
			}

			String[] legacyIdList = TextUtils.split(scheduleItem.scheduleId, ":");
			if (legacyIdList.length < 3) {
				continue;
			}

			String sub = legacyIdList[1] + "/" + legacyIdList[2];

			if (-1 == idList.indexOf(sub)) {
				idList.add(sub);
			}
		}

		return fetchPathMap(idList);
	}

	/**
	 * Prefixes each id with migrationPath and fetches the entries in batches of PATH_BATCH_SIZE.
	 * Only non-null entries are merged into one map, keyed by the full path. It returns null, not
	 * an empty map, when rootPath is empty, and ApiException from the fetch propagates to the
	 * caller.
	 */
	private Map<String, CalendarSummary> fetchPathMap(List<String> idList) throws ApiException {
		CalendarFetcher protocolManager = new CalendarFetcher();

		if (rootPath.length() == 0) {
			return null;
		}

		Map<String, CalendarSummary> pathMap = new HashMap<String, CalendarSummary>();

		List<String> pathList = new ArrayList<String>();
		for (String id : idList) {
			if (id.length() == 0) {
				continue;
			}
			pathList.add(migrationPath + id);

			// A batch is sent and the list cleared once it reaches the batch size, so no single
			// request exceeds 50 paths.
			if (pathList.size() >= PATH_BATCH_SIZE) {
				Map<String, CalendarSummary> result = protocolManager.fetchByIds(pathList, false);
				pathList.clear();
				for (String path : result.keySet()) {
					CalendarSummary entry = result.get(path);
					if (entry != null) {
						pathMap.put(path, entry);
					}
				}
			}
		}

		// Sends the leftover partial batch, for example the last 20 of 120 ids.
		if (pathList.size() > 0) {
			Map<String, CalendarSummary> result = protocolManager.fetchByIds(pathList, false);
			pathList.clear();
			for (String path : result.keySet()) {
				CalendarSummary entry = result.get(path);
				if (entry != null) {
					pathMap.put(path, entry);
				}
			}
		}

		return pathMap;
	}

	/**
	 * Wraps the event in an EventBundle and records it with the sync manager as an addition.
	 */
	private void enqueueEvent(ScheduleEntity event) {
		EventBundle model = new EventBundle();
		model.setSchedule(event);
		syncManager.recordAdd(model);
	}

	// migration 후 파일 정보 처리 
	private boolean migrateFiles(long insertDb, long legacyDb) {

		String query = "SELECT * FROM file WHERE localScheduleId=" + legacyDb;

		Cursor cursor = database.rawQuery(query, null);

		try {
			if (cursor.moveToFirst() == false) {
				return true;
			}

			ScheduleFileCursorMapper parser = new ScheduleFileCursorMapper();

			do {
				ScheduleFileRecord fileData = parser.readRow(cursor);
				if (fileData != null) {
					Attachment fileItem = toFileModel(fileData);
					if (fileItem != null) {
						// toFileModel filled eventId with the legacy id; it is replaced here by
						// the new local row id.
						fileItem.eventId = insertDb;

						FileDao fileDao = new FileDao();
						fileDao.insert(fileItem);
					}

				}
			} while (cursor.moveToNext());

		} finally {
			cursor.close();
		}

		return true;
	}

	/**
	 * Inserts one legacy schedule and then its child rows, which are rows whose parentScheduleId
	 * equals its localScheduleId. Each child is recorded in both id lists. A child carrying an
	 * exceptionDate is mapped to its new local id, and every repeatException row of the parent is
	 * then written as a RecurrenceException. Any exception is logged and rethrown as
	 * RuntimeException, so migrateSchedules counts the row as failed.
	 */
	private boolean migrateEvent(ScheduleRecord event, ArrayList<String> migratedEventList,
			ArrayList<CalendarRecord> allCalendarList, ArrayList<CalendarEntity> insertCalendarList,
			HashMap<String, Long> colorGroupMap) {
		// Maps each legacy exceptionDate string to the new local id of the child row that replaces
		// that occurrence.
		Map<String, Long> exceptionDateMap = new HashMap<String, Long>();
		RepeatExceptionDao exceptionDao = new RepeatExceptionDao();

		try {
			ScheduleEntity parentEvent = toEventModel(event, allCalendarList, insertCalendarList, colorGroupMap);
			if (parentEvent == null) {
				CalendarLog.error(TAG, "getEventData fail");
				return true;
			}

			EventMaster parentDetail = toEventDetail(event);
			RepeatRule parentRecurrence = toRecurrence(event);
			// recurrence may be null for non-repeating rows; -1 stops processing before any child
			// is inserted.
			long parentLocalId = scheduleWriter.insertScheduleWithDetails(parentEvent, parentDetail, parentRecurrence);

			if (-1 == parentLocalId) {
				return false;
			}

			// The new local id must be set before saveRelatedRows, because every dependent row is
			// linked to it.
			parentEvent.localId = parentLocalId;
			if (true != saveRelatedRows(parentEvent, Long.valueOf(event.localScheduleId))) {
			}

			List<ScheduleRecord> childEventList = loadChildSchedules(event);

			for (ScheduleRecord childEvent : childEventList) {
				ScheduleEntity child = toEventModel(childEvent, allCalendarList, insertCalendarList, colorGroupMap);
				if (child != null) {
					EventMaster childDetail = toEventDetail(childEvent);
					RepeatRule childRecurrence = toRecurrence(childEvent);
					long childLocalId = scheduleWriter.insertScheduleWithDetails(child, childDetail, childRecurrence);

					if (-1 == childLocalId) {
						return false;
					}

					child.localId = childLocalId;
					if (true != saveRelatedRows(child, Long.valueOf(childEvent.localScheduleId))) {
					}

					if (childEvent.exceptionDate != null && childEvent.exceptionDate.length() != 0) {
						String legacyRepUid = childEvent.exceptionDate;
						exceptionDateMap.put(legacyRepUid, childLocalId);
					}

					// Adding the child to migratedEventList lets the page loop skip it if it
					// appears later on the same page; migratedScheduleIds makes it eligible for
					// deletion from the legacy table.
					migratedEventList.add(childEvent.localScheduleId);
					migratedScheduleIds.add(childEvent.localScheduleId);
				}
			}

			Set<String> set = exceptionDateMap.keySet();
			Object array[] = set.toArray();
			long currentExceptionSize = set.size();

			if (currentExceptionSize > 0) { // 반복 일정 예외일자 등록

				// Each legacy exception date gets a row. For example, if the parent lists "d1" and
				// "d2" and the child for "d1" became id 57, the rows are (parent, "d1", 57) and
				// (parent, "d2", -1).
				List<String> repeatExceptionList = queryRepeatExceptions(Long.valueOf(event.localScheduleId));
				for (String legacyRepUid : repeatExceptionList) {
					long exceptionLocalId = -1;

					// Linear search over the map's keys for the one equal to legacyRepUid; when
					// nothing matches, exceptionLocalId stays -1.
					for (int i = 0; i < currentExceptionSize; ++i) {
						String key = (String) array[i];
						if (key == null || true != key.equals(legacyRepUid)) {
							continue;
						}
						exceptionLocalId = exceptionDateMap.get(key);
						break;
					}

					RecurrenceException object = new RecurrenceException();
					object.parentEventId = parentLocalId;
					object.exceptionDate = legacyRepUid;
					object.eventId = exceptionLocalId;

					exceptionDao.insert((ContentValuesSource) object);
				}
			}

			return false;

		} catch (Exception e) {
			CalendarLog.errorWithException(TAG, "", e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Copies files, invitees, reject reasons, d-days and alarms from the legacy row id to the new
	 * local id. Alarms receive the whole entity, because alarm conversion depends on its
	 * scheduleType and goalType. It returns true in every path shown.
	 */
	private boolean saveRelatedRows(ScheduleEntity insertEvent, long legacyLocalScheduleId) {
		migrateFiles(insertEvent.localId, legacyLocalScheduleId);
		migrateInvitees(insertEvent.localId, legacyLocalScheduleId);
		migrateRejectReasons(insertEvent.localId, legacyLocalScheduleId);
		migrateDdays(insertEvent.localId, legacyLocalScheduleId);
		migrateNotis(insertEvent, legacyLocalScheduleId);

		return true;
	}

	// invitee 정보 처리
	private boolean migrateInvitees(long insertDb, long legacyDb) {
		String query = "SELECT * FROM invitee WHERE localScheduleId=" + legacyDb;

		Cursor cursor = database.rawQuery(query, null);

		try {
			if (cursor.moveToFirst() == false) {
				return true;
			}
			ScheduleAttendeeCursorMapper parser = new ScheduleAttendeeCursorMapper();

			do {
				ScheduleAttendeeRecord inviteeData = parser.readRow(cursor);
				if (inviteeData != null) {

					Invitee inviteeItem = toInviteeModel(inviteeData);

					if (inviteeItem != null) {
						// eventId is overwritten with the new local id.
						inviteeItem.eventId = insertDb;

						InviteeDao inviteeDao = new InviteeDao();
						inviteeDao.insert((ContentValuesSource) inviteeItem);
					}

				}
			} while (cursor.moveToNext());

		} finally {
			cursor.close();
		}

		return true;
	}

	// migration 후 reject 정보 처리
	private boolean migrateRejectReasons(long insertDb, long legacyDb) {
		String query = "SELECT * FROM rejectReason WHERE localScheduleId=" + legacyDb;

		Cursor cursor = database.rawQuery(query, null);

		try {
			if (cursor.moveToFirst() == false) {
				return true;
			}
			ScheduleReasonCursorMapper parser = new ScheduleReasonCursorMapper();

			do {
				ScheduleReasonRecord rejectData = parser.readRow(cursor);
				if (rejectData != null) {
					CancelReason rejectItem = toRejectModel(rejectData);

					if (rejectItem != null) {
						rejectItem.eventId = insertDb;
						RejectReasonDao rejectDao = new RejectReasonDao();
						rejectDao.insert(rejectItem);
					}

				}
			} while (cursor.moveToNext());

		} catch (Exception e) {
			return true;
		} finally {
			cursor.close();
		}

		return true;
	}

	// migration 후 dday 정보 처리 
	private boolean migrateDdays(long insertDb, long legacyDb) {
		String query = "SELECT * FROM dday WHERE scheduleId=" + legacyDb;

		Cursor cursor = database.rawQuery(query, null);

		try {
			if (cursor.moveToFirst() == false) {
				return true;
			}
			DdayCursorMapper parser = new DdayCursorMapper();

			do {
				DdayRecord ddayData = parser.readRow(cursor);
				if (ddayData != null) {
					EventRef ddayItem = toDdayModel(ddayData);
					if (ddayItem != null) {
						ddayItem.eventId = insertDb;

						DdayDao ddayDao = new DdayDao();
						ddayDao.insert((ContentValuesSource) ddayItem);
					}

				}
			} while (cursor.moveToNext());

		} catch (Exception e) {
			return true;
		} finally {
			cursor.close();
		}

		return true;
	}

	/**
	 * Returns null when either id fails to parse, so the caller skips the row. eventId is
	 * overwritten by the caller, and localRowId keeps the legacy ddayId.
	 */
	private EventRef toDdayModel(DdayRecord dday) {
		EventRef ddayItem = null;

		try {
			ddayItem = new EventRef();

			ddayItem.eventId = Long.valueOf(dday.scheduleId);
			ddayItem.localRowId = Long.valueOf(dday.ddayId);

		} catch (Exception e) {
			ddayItem = null;
		}

		return ddayItem;
	}

	// migration 후 필요한 반복 일정 처리
	private RepeatRule toRecurrence(ScheduleRecord event) {
		RepeatRule recurrence = null;
		try {

			if (event.repeatType == null || event.repeatCycle == null || event.unlimitRepeatYn == null
					|| event.repeatWeek == null || event.repeatDay == null || event.repeatMonth == null) {

				return null;
			}

			recurrence = new RepeatRule();

			recurrence.repeatType = RepeatFrequency.fromCode(Integer.valueOf(event.repeatType));
			recurrence.repeatCycle = Integer.valueOf(event.repeatCycle);

			if (TextUtils.equals(event.unlimitRepeatYn, "1")) {
				recurrence.unlimitRepeat = true;
			} else {
				recurrence.unlimitRepeat = false;
			}

			recurrence.repeatWeek = Integer.valueOf(event.repeatWeek);
			recurrence.repeatDay = Integer.valueOf(event.repeatDay);
			recurrence.repeatMonth = Integer.valueOf(event.repeatMonth);

		} catch (Exception e) {
			CalendarLog.errorWithException(TAG, "", e);
		}

		return recurrence;
	}

	// migration 후 일정 정보 처리
	private EventMaster toEventDetail(ScheduleRecord main) {
		EventMaster detail = new EventMaster();

		try {
			detail.masterEmail = main.masterEmail;
			detail.masterNickName = main.masterNickname;
			detail.memoContent = main.memoContent;
			detail.map = main.map;
			detail.scrapLink = main.scrapLink;
			detail.scrapTitle = main.scrapTitle;
			detail.writer = main.writer;
			detail.shortUrl = main.shortUrl;

			if (main.goalStatus == null) {
				detail.goalStatus = ResultStatus.NOT_YET;
			} else {
				detail.goalStatus = ResultStatus.fromCode(Integer.valueOf(main.goalStatus));
			}

			detail.anniversaryDate = main.anniversaryDate;

		} catch (Exception e) {
			CalendarLog.errorWithException(TAG, "", e);
		}
		return detail;
	}

	/**
	 * Maps legacy string columns to a new ScheduleEntity: null columns get defaults, and "1" flags
	 * become true. Calendar and color group ids are translated through the lookups built by
	 * migrateSchedules. A non-empty serverScheduleId is kept as scheduleId for
	 * changeLegacyIDtoCalDAVID to rewrite. parentScheduleId and repeatYN must be non-null, and
	 * isGoal too for child rows, or the dereference throws.
	 */
	private ScheduleEntity toEventModel(ScheduleRecord event, ArrayList<CalendarRecord> allCalendarList,
			ArrayList<CalendarEntity> insertCalendarList, HashMap<String, Long> colorGroupMap) {
		ScheduleEntity model = new ScheduleEntity();
		model.calendarId = resolveCalendarId(event.localCalendarId, allCalendarList, insertCalendarList);

		if (!TextUtils.isEmpty(event.serverScheduleId)) {
			model.schedulePath = "";
			model.scheduleId = event.serverScheduleId;
		}
		else {
			model.scheduleId = "";
			model.schedulePath = "";
		}

		// 일정 종류 (일반 or 종일) 
		if (event.scheduleType == null) {
			model.scheduleType = EventType.GENERAL;
		} else {
			model.scheduleType = EventType.fromCode(Integer.valueOf(event.scheduleType));
		}

		// Goal items are forced to ALLDAY before the time handling below, so their dates are read
		// in GMT.
		if (TextUtils.equals(event.isGoal, "1")) {
			model.scheduleType = EventType.ALLDAY;
		}

		// 시간 정보 처리
		if (EventType.GENERAL == model.scheduleType) {
			model.startDate = new CalendarDate(event.startDatetime, TimeZoneManager.SEOUL_ZONE);
			model.endDate = new CalendarDate(event.endDatetime, TimeZoneManager.SEOUL_ZONE);
		}
		else {
			model.startDate = new CalendarDate(event.startDatetime, TimeZoneManager.GMT_ZONE);
			model.endDate = new CalendarDate(event.endDatetime, TimeZoneManager.GMT_ZONE);
		}


		// 날짜 유형 (solar or lunar)  
		if (event.dateType == null) {
			model.dateType = CalendarType.SOLAR;
		} else {
			model.dateType = CalendarType.fromCode(Integer.valueOf(event.dateType));
		}

		model.content = event.content;

		// 중요 표시 
		if (event.importantYN == null)
			model.important = false;
		else
			model.important = TextUtils.equals(event.importantYN, "1");

		// 완료 여부 
		if (event.completeYN == null)
			model.complete = false;
		else
			model.complete = TextUtils.equals(event.completeYN, "1");

		// 스티커 정보 
		if (event.stickerId == null)
			model.stickerId = 1;
		else
			model.stickerId = Integer.valueOf(event.stickerId);

		// 반복 정보 처리 
		if (!event.parentScheduleId.equals("-1"))
			model.repeatCompositionType = RepeatType.EXCEPT;
		else {
			if (true == event.repeatYN.endsWith("1"))
				model.repeatCompositionType = RepeatType.REPEAT;
			else
				model.repeatCompositionType = RepeatType.NONE; 						
		}

		// repeatEnd is read in GMT whatever the event type.
		model.repeatEnd = new CalendarDate(event.repeatEndYmd, TimeZoneManager.GMT_ZONE);

		if (event.appointmentType == null)
			model.appointmentType = MeetingRole.GENERAL;
		else
			model.appointmentType = MeetingRole.fromCode(Integer.valueOf(event.appointmentType));

		// 알람 유무
		if (event.notificationYN == null)
			model.notification = false;
		else
			model.notification = TextUtils.equals(event.notificationYN, "1");

		if (event.waitScheduleYN == null)
			model.waitSchedule = false;
		else
			model.waitSchedule = TextUtils.equals(event.waitScheduleYN, "1");

		model.lastUpdateDatetime = event.lastUpdateDatetime;
		model.place = event.place;

		// 바쁨 표시 
		if (event.busyStatus == null)
			model.busyStatus = FreeBusyStatus.FREE;
		else
			model.busyStatus = FreeBusyStatus.fromCode(Integer.valueOf(event.busyStatus));

		model.uid = event.uid;

		if (event.viewScheduleYN == null)
			model.viewSchedule = false;
		else
			model.viewSchedule = TextUtils.equals(event.viewScheduleYN, "1");

		model.lastSyncDatetime = event.lastSyncDatetime;

		// color group 정보 처리
		if (event.colorGroupId == null) {
			model.colorGroupId = 0;
		} else {
			final long _DEFAULT_COLOR = 0;
			if (colorGroupMap.isEmpty()) {
				model.colorGroupId = Integer.valueOf(event.colorGroupId);
			} else {
				long colorGroup = MapUtils.getLong(colorGroupMap, event.colorGroupId,
						_DEFAULT_COLOR);
				model.colorGroupId = colorGroup;
			}
		}

		if (event.includeFileYN == null)
			model.includeFile = false;
		else
			model.includeFile = TextUtils.equals(event.includeFileYN, "1");

		if (event.sensitivity == null)
			model.sensitivity = Classification.NORMAL;
		else
			model.sensitivity = Classification.fromCode(Integer.valueOf(event.sensitivity));

		if (event.appointmentOptionJoinType == null)
			model.appointmentOptionJointType = PublicType.NORMAL;
		else
			model.appointmentOptionJointType = PublicType.fromCode(Integer.valueOf(event.appointmentOptionJoinType));

		// 성장 모드 일정 
		if (!event.parentScheduleId.equals("-1")) {
			if (true == event.isGoal.equals("1"))
				model.goalType = GoalType.ACHIEVEMENT;
			else
				model.goalType = GoalType.NONE;
		} else {

			if (TextUtils.equals(goalCalendarId, event.localCalendarId)) {
				model.goalType = GoalType.GOAL;
			} else {
				model.goalType = GoalType.NONE;
			}

		}

		// 타임존 정보 처리
		model.startTimezone = "Asia/Seoul";
		model.endTimezone = "Asia/Seoul";

		return model;

	}

	// migration 후 알람 정보 처리
	private EventAlarm toNotiModel(ScheduleAlarmRecord notification, ScheduleEntity event) {
		EventAlarm notiItem;

		try {
			notiItem = new EventAlarm();

			AlarmOption performOption;
			// 일정 종류에 따른 시간정보 처리
			if (EventType.ALLDAY == event.scheduleType || event.scheduleType == EventType.ANNIVERSARY) {
				if(event.goalType == GoalType.GOAL || event.goalType == GoalType.ACHIEVEMENT) {
					notiItem.scheduleTime = AllDayAlarm.findByKey(notification.scheduleTime).getValue();
				}
				else {
					performOption = AllDayAlarmTrigger.findByValue(notification.scheduleTime);
					if (performOption != null) {
						notiItem.scheduleTime = performOption.getValue();
					}
				}
			} else {
				performOption = TimedAlarm.findByKey(notification.scheduleTime);
				if (performOption != null) {
					notiItem.scheduleTime = performOption.getValue();
				}

			}

			// 알람 종류 
			int value = Integer.valueOf(notification.mediaType);
			// A value such as 5 has the mail bit and gives MAIL; 12 has only popup bits and gives
			// POPUP.
			if (FLAG_MAIL == (value & FLAG_MAIL)) {
				notiItem.actionType = AlarmType.MAIL;
			} else if (FLAG_POPUP_2 == (value & FLAG_POPUP_2) || FLAG_POPUP_4 == (value & FLAG_POPUP_4)
					|| FLAG_POPUP_8 == (value & FLAG_POPUP_8) || FLAG_POPUP_16 == (value & FLAG_POPUP_16)) {
				notiItem.actionType = AlarmType.POPUP;
			}

			notiItem.direct = false;

		} catch (Exception e) {
			notiItem = null;
		}

		return notiItem;
	}

	// 목표(GOAL) 캘린더 id 조회
	private void findGoalCalendar() {
		Cursor goalCalendarCursor = database.rawQuery("select * from calendar", null);

		if (goalCalendarCursor == null) {
			return;
		}

		try {
			if (goalCalendarCursor.moveToFirst() == false) {
				return;
			}

			CalendarCursorMapper parser = new CalendarCursorMapper();
			ArrayList<CalendarRecord> calendarList = new ArrayList<CalendarRecord>();

			do {
				CalendarRecord calendarData = parser.readCalendar(goalCalendarCursor);

				CalendarKind type = CalendarKind.fromCode(Integer.parseInt(calendarData.calendarType));

				if (type == CalendarKind.GOAL) {
					goalCalendarId = calendarData.localCalendarId;
				}

			} while (goalCalendarCursor.moveToNext());

		} catch (Exception e) {
			CalendarLog.errorWithException(TAG, "", e);
		} finally {
			goalCalendarCursor.close();
		}
	}

	// legacy calendar id에 해당하는 CalDAV calendar의 row id 조회 
	private long resolveCalendarId(String calendarId, ArrayList<CalendarRecord> allCalendarList,
			ArrayList<CalendarEntity> insertCalendarList) {
		long ret = -1;

		if (allCalendarList.isEmpty()) {
			return ret;
		}

		String serverId = null;
		Iterator<CalendarRecord> allCalendarIterator = allCalendarList.iterator();
		while (allCalendarIterator.hasNext()) {
			CalendarRecord calendarItem = allCalendarIterator.next();
			if (TextUtils.equals(calendarItem.localCalendarId, calendarId)) {
				long lookupServerId = parseTrailingId(calendarItem.serverCalendarId);
				if (-1 != lookupServerId) {
					serverId = String.valueOf(parseTrailingId(calendarItem.serverCalendarId));
				}
				break;
			}
		}

		if (null == serverId) {
			return ret;
		}

		Iterator<CalendarEntity> insertCalendarIterator = insertCalendarList.iterator();
		while (insertCalendarIterator.hasNext()) {
			CalendarEntity calendarItem = insertCalendarIterator.next();
			if (calendarItem != null && calendarItem.path != null && true == calendarItem.path.contains("/" + serverId + "/")) {
				ret = calendarItem.rowId;
				break;
			}
		}

		return ret;
	}

	/**
	 * Any parse failure returns null so the row is skipped; every migrated attachment is typed
	 * FILE.
	 */
	private Attachment toFileModel(ScheduleFileRecord file) {
		Attachment fileItem = null;
		try {
			fileItem = new Attachment();

			fileItem.eventId = Long.valueOf(file.localScheduleId);
			fileItem.fileName = file.fileName;
			fileItem.fileUrl = file.fileUrl;
			fileItem.fileSize = Integer.valueOf(file.fileSize);
			fileItem.fileType = AttachmentType.FILE;

		} catch (Exception e) {
			fileItem = null;
		}
		return fileItem;

	}

	/**
	 * Returns the number after the last ':'; once cut there, no ':' remains, so the loop body runs
	 * at most once. "x:y:17" gives 17, and empty or null gives -1. A non-numeric tail throws
	 * NumberFormatException from Long.valueOf.
	 */
	private long parseTrailingId(String legacyCalendarId) {
		if (TextUtils.isEmpty(legacyCalendarId)) {
			return -1;
		}
		
		int index = legacyCalendarId.lastIndexOf(":");
		while (-1 != index) {
			legacyCalendarId = legacyCalendarId.substring(index + 1);
			index = legacyCalendarId.lastIndexOf(":");
		}

		long ret = -1;
		ret = Long.valueOf(legacyCalendarId); 

		return ret;
	}

	/**
	 * Returns null when the id or either code fails to parse, so the invitee is skipped.
	 */
	private Invitee toInviteeModel(ScheduleAttendeeRecord attendee) {
		Invitee inviteeItem;
		try {
			inviteeItem = new Invitee();
			inviteeItem.eventId = Long.valueOf(attendee.localScheduleId);
			inviteeItem.email = attendee.email;
			inviteeItem.attendeeType = AttendeeType.fromCode(Integer.valueOf(attendee.attendeeType));
			inviteeItem.name = attendee.name;
			inviteeItem.replyStatus = AttendeeStatus.fromCode(Integer.valueOf(attendee.replyStatus));

		} catch (Exception e) {
			inviteeItem = null;
		}

		return inviteeItem;
	}

	/**
	 * Returns null when localScheduleId is not a number.
	 */
	private CancelReason toRejectModel(ScheduleReasonRecord rejectReason) {
		CancelReason model;

		try {
			model = new CancelReason();
			model.eventId = Long.valueOf(rejectReason.localScheduleId);
			model.reason = rejectReason.reason;

		} catch (Exception e) {
			model = null;
		}

		return model;
	}

	// 반복 일정의 예외 일자 처리 
	private RecurrenceException toExceptionModel(ScheduleExceptionRecord exception) {
		RecurrenceException exceptionItem = null;
		String query = "SELECT localScheduleId, parentScheduleId FROM schedule WHERE exceptionDate=" + exception.exceptionDate;
		Cursor exceptionCursor = database.rawQuery(query, null);

		try {
			if (!exceptionCursor.moveToFirst()) {
				return exceptionItem;
			}

			long localScheduleId = exceptionCursor.getLong(0);
			long parentScheduleId = exceptionCursor.getLong(1);

			exceptionItem = new RecurrenceException();
			if (-1 == parentScheduleId) {
				exceptionItem.eventId = -1;
			} else {
				exceptionItem.eventId = localScheduleId;
			}
			exceptionItem.parentEventId = Long.valueOf(exception.parentScheduleId);
			exceptionItem.exceptionDate = exception.exceptionDate;
		} catch (Exception e) {
			exceptionItem = null;
		} finally {
			exceptionCursor.close();
		}

		return exceptionItem;
	}

	/**
	 * Reads column 1 of each repeatException row for the parent, relying on the column order of
	 * SELECT *. Any error empties the list, so no exception rows are written.
	 */
	private List<String> queryRepeatExceptions(long eventId) {
		List<String> exceptionList = new ArrayList<String>();

		String query = "SELECT * FROM repeatException WHERE parentScheduleId=" + eventId;
		Cursor repeatExceptionCursor = database.rawQuery(query, null);

		try {
			if (!repeatExceptionCursor.moveToFirst()) {
				return exceptionList;
			}

			do {
				exceptionList.add(repeatExceptionCursor.getString(1));
			} while (repeatExceptionCursor.moveToNext());

		} catch (Exception e) {
			exceptionList.clear();
		} finally {
			repeatExceptionCursor.close();
		}

		return exceptionList;
	}

	/**
	 * Replays legacy scheduleChange rows. Status 1 is skipped, and status 2 deletes matching new
	 * events. Any other status becomes a modify built from loadChangedPaths' status-3 lookup;
	 * other statuses find no entry there and are skipped. Errors inside the loop are logged and
	 * end it, but an ApiException from loadChangedPaths propagates to migrate.
	 */
	private void applyScheduleChanges() throws ApiException {
		Cursor scheduleChangeCursor = database.rawQuery("SELECT * from scheduleChange", null);

		if (scheduleChangeCursor == null) {
			return;
		}

		Map<String, CalendarSummary> pendingChangedPathMap = loadChangedPaths();
		RepetitionDao repetitionDao = new RepetitionDao();

		try {
			if (scheduleChangeCursor.moveToFirst() == false) {
				return;
			}

			// Each recorded modify gets a distinct localId, counting up from 20000.
			long nextLocalRecurrenceId = 20000;
			ScheduleSyncCursorMapper parser = new ScheduleSyncCursorMapper();

			do {
				ScheduleSyncRecord changeItem = parser.readRow(scheduleChangeCursor);
				if (changeItem == null) {
					// continue inside do-while goes to the loop condition, so the cursor still
					// advances.
					continue;
				}

				long status = Long.valueOf(changeItem.status);

				// 일정 상태 1은 skip
				if (status == 1) {
					continue;
				}

				if (TextUtils.isEmpty(changeItem.serverScheduleId)) {
					continue;
				}

				String[] legacyIdList = TextUtils.split(changeItem.serverScheduleId, ":");
				if (legacyIdList.length < 3) {
					continue;
				}

				// Built the same way as fetchPathMap's keys, so it can be looked up in pathEntries
				// or in the status-3 map.
				String path = migrationPath + legacyIdList[1] + "/" + legacyIdList[2];

				// 일정 상태 2 즉 일정이 삭제됬는지 확인
				if (status == 2) {
					CalendarSummary serverPathItem = pathEntries.get(path);
					// 서버에 일정이 없음 
					if (serverPathItem == null) {
						continue;
					}

					// 동일한 imported id로 일정이 1개 이상 검색될 수 있음
					ArrayList<ScheduleEntity> subEventList = eventDao.listSchedulesById(serverPathItem.getColor());
					if (subEventList.size() == 1) { // 일정이 1개인 경우 해당 일정 삭제
						ScheduleEntity deleteItem = subEventList.get(0);
						if (deleteItem != null) {
							EventBundle model = new EventBundle();
							model.setSchedule(deleteItem);
							syncManager.recordDelete(model);
						}
					} else if (subEventList.size() > 1) { // 일정이 하나이상이기 때문에 반복이 있는 일정을 삭제하면 됨 
						// With several matches, only the first event that has a repetition row is
						// deleted.
						for (ScheduleEntity event : subEventList) {
							if (repetitionDao.findByEventId(event.localId) != null) {
								EventBundle model = new EventBundle();
								model.setSchedule(event);
								syncManager.recordDelete(model);
								break;
							}
						}
					}

				} else { // 그 외 일정 상태
					if (pendingChangedPathMap == null) {
						continue;
					}

					CalendarSummary serverPathItem = pendingChangedPathMap.get(path);
					// 서버에 일정이 없음 
					if (serverPathItem == null) {
						continue;
					}

					if (TextUtils.isEmpty(serverPathItem.getColor())) {
						continue;
					}

					// 일정 업데이트    
					EventBundle model = new EventBundle();

					ScheduleEntity schedule = new ScheduleEntity();

					// Uses rootPath, the real calendar collection path, to find the calendar in
					// the new store.
					String calendarPath = rootPath + legacyIdList[1] + "/";
					CalendarEntity calendar = calendarDao.getCalendarByPath(calendarPath);

					// A change whose calendar is missing is skipped.
					if (calendar == null) {
						continue;
					}
					schedule.calendarId = calendar.rowId;
					schedule.localId = nextLocalRecurrenceId;
					schedule.schedulePath = rootPath + legacyIdList[1] + "/" + serverPathItem.getColor() + ".ics";
					model.setSchedule(schedule);
					syncManager.recordModify(null, model);

					++nextLocalRecurrenceId;
					continue;
				}
			} while (scheduleChangeCursor.moveToNext());

		} catch (Exception e) {
			CalendarLog.errorWithException(TAG, "", e);
		} finally {
			scheduleChangeCursor.close();
		}

		return;
	}

	// status 3인 scheduleChange의 path 정보 조회 
	private Map<String, CalendarSummary> loadChangedPaths() throws ApiException {
		Cursor scheduleChangeCursor = database
				.rawQuery("SELECT * from scheduleChange where status=3", null);

		if (scheduleChangeCursor == null) {
			return null;
		}

		ScheduleSyncCursorMapper parser = new ScheduleSyncCursorMapper();
		List<String> pathList = new ArrayList<String>();
		try {
			if (scheduleChangeCursor.moveToFirst() == false) {
				return null;
			}

			do {
				ScheduleSyncRecord changeItem = parser.readRow(scheduleChangeCursor);
				if (changeItem == null) {
					continue;
				}

				if (TextUtils.isEmpty(changeItem.serverScheduleId)) {
					continue;
				}

				String[] legacyIdList = TextUtils.split(changeItem.serverScheduleId, ":");
				if (legacyIdList.length < 3) {
					continue;
				}

				pathList.add(legacyIdList[1] + "/" + legacyIdList[2]);

			} while (scheduleChangeCursor.moveToNext());

		} catch (Exception e) {
			CalendarLog.errorWithException(TAG, "", e);
		} finally {
			scheduleChangeCursor.close();
		}

		return fetchPathMap(pathList);
	}

	/**
	 * Gives every schedule in the new store to notificationHelper.onScheduleSaved, after ids and
	 * paths have been rewritten.
	 */
	private void flushEvents() {
		ArrayList<ScheduleEntity> allEvents = eventDao.listAllSchedules();
		for (ScheduleEntity event : allEvents) {
			notificationHelper.onScheduleSaved(event);
		}

		return;
	}
	
	/**
	 * Maps legacy localColorGroupId to new localId, with 0 when there is no match. A match needs
	 * either a legacy server id equal to "CG:" plus the new server id, or no legacy server id and
	 * the same name with new color equal to legacy color + 1. The first match wins. A parse error
	 * in the color comparison propagates.
	 */
	private HashMap<String, Long> buildColorGroupMap() {
		HashMap<String, Long> map = new HashMap<String, Long>();

		final long _DEFAULT_COLOR = 0;

		ArrayList<ColorGroupEntity> newColorGroupList = colorGroupDao.getAllCalendars();

		final ArrayList<ColorGroupRecord> legacyColorGroupList = loadColorGroups();

		// An empty map makes toEventModel use legacy color group ids unchanged.
		if (newColorGroupList.isEmpty() || legacyColorGroupList.isEmpty()) {
			CalendarLog.error(TAG, String.format(
					"getColorGroupMap is null, colorGroupSize: %d, legacyColorGroupSize: %d",
					newColorGroupList.size(), legacyColorGroupList.size()));
			return map;
		}

		for (ColorGroupRecord colorGroup : legacyColorGroupList) {
			long lookupId = _DEFAULT_COLOR;
			map.put(colorGroup.localColorGroupId, lookupId);

			for (ColorGroupEntity performGroup : newColorGroupList) {

				// server 전송된 그룹이면서 서버 uid가 동일한 그룹
				boolean matchedServerColorGroup = TextUtils.equals("CG:" + performGroup.serverColorGroupId,
						colorGroup.serverColorGroupId);
				// 서버 uid가 없으면 이름과 색상으로 비교
				boolean matchedYearGroup = TextUtils.isEmpty(colorGroup.serverColorGroupId) &&
											TextUtils.equals(performGroup.colorGroupName, colorGroup.colorGroupName) &&
											(performGroup.colorGroupColor == Integer.parseInt(colorGroup.colorGroupColor) + 1);

				if (matchedServerColorGroup || matchedYearGroup) {
					map.put(colorGroup.localColorGroupId, performGroup.localId);
					break;
				}
			}
		}

		return map;
	}

	/**
	 * Reads all legacy color groups; errors are logged, and the rows read so far are returned.
	 */
	private ArrayList<ColorGroupRecord> loadColorGroups() {
		Cursor colorCursor = null;
		ArrayList<ColorGroupRecord> legacyColorGroups = new ArrayList<>();

		try {
			colorCursor = database.rawQuery("select * from colorGroup", null);

			if (colorCursor == null) {
				return legacyColorGroups;
			}

			if (colorCursor.moveToFirst() == false) {
				return legacyColorGroups;
			}

			ColorGroupCursorMapper parser = new ColorGroupCursorMapper();

			do {
				ColorGroupRecord data = parser.readRow(colorCursor);

				legacyColorGroups.add(data);

			} while (colorCursor.moveToNext());

		} catch (SQLiteException e) {
			CalendarLog.errorWithException(TAG, "", e);
		} catch (Exception e) {
			CalendarLog.errorWithException(TAG, "", e);
		} finally {
			if (colorCursor != null) {
				colorCursor.close();
			}
		}

		return legacyColorGroups;
	}

	// DB에 저장된 schedule 갯수 
	private int countSchedules() {
		int count = 0;

		String rowQuery = "select count(*) from schedule";
		Cursor queryCursor = database.rawQuery(rowQuery, null);

		if (queryCursor != null) {
			try {
				queryCursor.moveToFirst();
				count = queryCursor.getInt(0);
			} finally {
				queryCursor.close();
			}
		}

		return count;
	}

	/**
	 * Reads every legacy calendar row for resolveCalendarId; migrateSchedules loads it once and
	 * reuses it for all schedules.
	 */
	private ArrayList<CalendarRecord> loadCalendars() {
		ArrayList<CalendarRecord> allCalendarList = new ArrayList<CalendarRecord>();

		Cursor calendarCursor = database.rawQuery("select * from calendar", null);
		if (calendarCursor == null) {
			return allCalendarList;
		}

		try {
			if (calendarCursor.moveToFirst() == false) {
				return allCalendarList;
			}

			CalendarCursorMapper parser = new CalendarCursorMapper();
			do {
				CalendarRecord calendarData = parser.readCalendar(calendarCursor);
				allCalendarList.add(calendarData);
			} while (calendarCursor.moveToNext());

		} finally {
			calendarCursor.close();
		}

		return allCalendarList;
	}

	/**
	 * Returns the legacy rows whose parentScheduleId equals the given row's id. Null rows are
	 * skipped, and a read error is logged and returns the rows read so far.
	 */
	private List<ScheduleRecord> loadChildSchedules(ScheduleRecord legacyEvent) {
		List<ScheduleRecord> normalEvents = new ArrayList<ScheduleRecord>();

		if (database == null) {
			return normalEvents;
		}

		String query = "SELECT * from schedule WHERE parentScheduleId=" + legacyEvent.localScheduleId;

		Cursor scheduleCursor = database.rawQuery(query, null);
		if (scheduleCursor == null) {
			return normalEvents;
		}

		try {
			if (scheduleCursor.moveToFirst() == false) {
				return normalEvents;
			}

			ScheduleCursorMapper scheduleCursorParser = new ScheduleCursorMapper();
			do {
				ScheduleRecord item = scheduleCursorParser.readSchedule(scheduleCursor);
				if (item == null) {
					continue;
				}
				normalEvents.add(item);
			} while (scheduleCursor.moveToNext());

		} catch (Exception e) {
			CalendarLog.errorWithException(TAG, "", e);
		} finally {
			scheduleCursor.close();
		}

		return normalEvents;
	}

	/**
	 * Returns null for a top-level row, where parentScheduleId is "-1", or when the parent row is
	 * missing or unreadable. Otherwise it returns the last parent row read.
	 */
	public ScheduleRecord findParentSchedule(ScheduleRecord legacyEvent) {
		ScheduleRecord parentLegacyEvent = null;

		if (TextUtils.equals(legacyEvent.parentScheduleId, "-1")) {
			return parentLegacyEvent;
		}

		String rowQuery = "SELECT * from schedule where localScheduleId = " + (legacyEvent.parentScheduleId);
		Cursor queryCursor = database.rawQuery(rowQuery, null);
		if (queryCursor == null) {
			return parentLegacyEvent;
		}

		try {
			if (queryCursor.moveToFirst() == false) {
				return parentLegacyEvent;
			}
			ScheduleCursorMapper scheduleCursorParser = new ScheduleCursorMapper();

			do {
				parentLegacyEvent = scheduleCursorParser.readSchedule(queryCursor);

			} while (queryCursor.moveToNext());

		} catch (Exception e) {
			return parentLegacyEvent;
		} finally {
			queryCursor.close();
		}

		return parentLegacyEvent;

	}

	/**
	 * Entry point. Any exception sets the result to false. A false from migrateSchedules,
	 * including an empty legacy table, returns false at once. In both cases the transaction ends
	 * without markSuccessful.
	 */
	public boolean migrate() {
		boolean result;

		rootPath = settings.getSetting(CalendarPrefs.CALDAV_USER_HOMESET);
		migrationPath = rootPath;
		// For example, "/u/calendar/" becomes "/u/migration/"; every occurrence of "calendar" is
		// replaced.
		migrationPath = migrationPath.replace("calendar", "migration");

		CalendarEntity defaultCalendarItem = calendarDao.getDefaultCalendar();
		if (defaultCalendarItem != null) {
			defaultCalendarId = defaultCalendarItem.rowId;
		}

		findGoalCalendar();

		DbTransaction transaction = new DbTransaction(ContentRepository.StorageType.USER);
		try {
			
			// All writes to the new store made by the steps below happen inside this transaction;
			// it is marked successful only after flushEvents.
			transaction.begin();
			if (!migrateSchedules()) {
				CalendarLog.error(TAG, "migrationLegacyDBToCalDAVDB fail");
				return false;
			}

			// legacy id를 calDAV id로 변환
			result = changeLegacyIDtoCalDAVID();
			if (!result) {
				CalendarLog.error(TAG, "changeLegacyIDtoCalDAVID fail");
			}

			// migration 데이터 처리
			applyScheduleChanges();

			flushEvents();
			// Set to true once every step has run, whatever changeLegacyIDtoCalDAVID returned.
			result = true;
			transaction.markSuccessful();

		} catch(Exception e) {
			result = false;
		} finally {
			transaction.end();
		}

		return result;
	}

	/**
	 * Migrates every legacy row page by page, then deletes the handled rows. A repeating or
	 * parentless row goes through migrateEvent. A child row is migrated alone only when no new
	 * schedule carries its parent's serverScheduleId. Rows that throw set MIGRATION_FAIL, are not
	 * added to migratedScheduleIds, and stay in the legacy table.
	 */
	public boolean migrateSchedules() {
		boolean result = false;
		
		int countSchedule = countSchedules();
		if (countSchedule < 1) {
			return result;
		}
		
		// 조회 페이지 수 계산 
		int splitCount = 1;
		// 2500 rows give 2 pages plus 1 for the remainder, so 3 pages; 800 or 1000 rows give 1
		// page.
		if (countSchedule / ROW_PAGE_SIZE >= 1) {
			splitCount = countSchedule / ROW_PAGE_SIZE;
			if (countSchedule % ROW_PAGE_SIZE > 0) {
				splitCount++;
			}
		}

		ScheduleCursorMapper mapper = new ScheduleCursorMapper();
		ArrayList<String> migratedEventList = new ArrayList<String>();

		ArrayList<CalendarRecord> allCalendarList = loadCalendars();
		ArrayList<CalendarEntity> insertCalendarList = calendarDao.getCalendars();

		HashMap<String, Long> colorGroupMap = buildColorGroupMap();
		migratedScheduleIds.clear();

		for (int i = 0; i < splitCount; i++) {
			// Rows are deleted only after every page is read, so the LIMIT offsets stay stable
			// while reading.
			String rowQuery = "SELECT * from schedule limit " + (i * ROW_PAGE_SIZE) + ", "
					+ ROW_PAGE_SIZE;
			
			Cursor queryCursor = database.rawQuery(rowQuery, null);
			if (queryCursor == null) {
				CalendarLog.error(TAG, "migrationLegacyDBToCalDAVDB schedule query fail");
				return result;
			}

			try {
				if (queryCursor.moveToFirst() == false) {
					// An empty page returns true immediately, before the deletion step below.
					return true;
				}

				// The skip list covers only the current page, because it is cleared before each
				// page.
				migratedEventList.clear();

				do {
					try {
						ScheduleRecord legacyData = mapper.readSchedule(queryCursor);
						if (migratedEventList.contains(legacyData.localScheduleId)) {
							continue;
						}

						if (TextUtils.equals(legacyData.repeatYN, "1")) {
							migrateEvent(legacyData, migratedEventList, allCalendarList, insertCalendarList,
									colorGroupMap);
						} else {
							ScheduleRecord parentLegacyEvent = findParentSchedule(legacyData);
							if (parentLegacyEvent == null) {
								migrateEvent(legacyData, migratedEventList, allCalendarList, insertCalendarList,
										colorGroupMap);
							} else {
								// If the parent's server id is already present in the new store,
								// this child is not migrated on its own.
								ArrayList<ScheduleEntity> subEvents = eventDao
										.listSchedulesById(parentLegacyEvent.serverScheduleId);
								if (subEvents.size() == 0) {
									migrateEvent(legacyData, migratedEventList, allCalendarList, insertCalendarList,
											colorGroupMap);
								}
							}
						}

						migratedScheduleIds.add(legacyData.localScheduleId);

					} catch (Exception e) {
						settings.setSetting(CalendarPrefs.MIGRATION_FAIL, "1");
						CalendarLog.errorWithException(TAG, "", e);
					}

				} while (queryCursor.moveToNext());

			} finally {
				queryCursor.close();
			}
		}

		// When every counted row was handled, the whole legacy table is cleared in one statement.
		if (migratedScheduleIds.size() == countSchedule) {
			database.execSQL("delete from schedule");
		} else {
			// migration된 schedule만 나누어서 삭제 
			int deleteCount = 1;
			int totalCount = migratedScheduleIds.size();

			// For 250 ids: 2 batches plus 1 for the remainder, covering [0,100), [100,200) and
			// [200,250). The last batch always ends at totalCount.
			if (totalCount / DELETE_BATCH_SIZE >= 1) {
				deleteCount = totalCount / DELETE_BATCH_SIZE;
				deleteCount += ((totalCount % DELETE_BATCH_SIZE > 0) ? 1 : 0);
			}

			int deleteTuple = 1;
			for (int i = 0; i < deleteCount; ++i, ++deleteTuple) {
				int last = 0;
				last = ((deleteCount - 1 == i) ? totalCount : (DELETE_BATCH_SIZE * deleteTuple));

				database.execSQL("delete from schedule where localScheduleId" + " in ("
									+ TextUtils.join(",", migratedScheduleIds.subList(i * DELETE_BATCH_SIZE, last)) + ")");
				}
		}

		return true;
	}

	/**
	 * Passes the whole new entity so toNotiModel can pick the alarm table by scheduleType and
	 * goalType. Each alarm gets the new localId, and any exception ends the loop and returns true.
	 */
	private boolean migrateNotis(ScheduleEntity insertDb, long legacyDb) {
		String query = "SELECT * FROM scheduleNoti WHERE localScheduleId=" + legacyDb;

		Cursor cursor = database.rawQuery(query, null);

		try {
			if (cursor.moveToFirst() == false) {
				return true;
			}
			ScheduleAlarmCursorMapper parser = new ScheduleAlarmCursorMapper();

			do {
				ScheduleAlarmRecord data = parser.readRow(cursor);
				if (data != null) {
					EventAlarm notiItem = toNotiModel(data, insertDb);

					if (notiItem != null) {
						notiItem.eventId = Long.valueOf(insertDb.localId);

						EventNotiDao notiDao = new EventNotiDao();
						notiDao.insert((ContentValuesSource) notiItem);
					}
				}
			} while (cursor.moveToNext());

		} catch (Exception e) {
			return true;
		} finally {
			cursor.close();
		}

		return true;
	}
}

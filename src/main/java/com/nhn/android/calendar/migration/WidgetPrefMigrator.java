/*
 * Rewrites the widget entries in the app's config preferences so they point at ids in the current
 * database. migrateWidgetPrefs opens the backup database file and walks every preference key
 * containing "widget_". For each one it builds a new key carrying the given prefix and removes the
 * old key. Stored calendar and schedule ids are looked up in the backup database by local id,
 * matched to current data by server calendar id or schedule uid, and written under the new key;
 * calendar ids also get a calendar-kind entry. Values that cannot be matched are dropped.
 */
package com.nhn.android.calendar.migration;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nhn.android.calendar.dao.CalendarDao;
import com.nhn.android.calendar.dao.DdayDao;
import com.nhn.android.calendar.dao.EventDao;
import com.nhn.android.calendar.dao.TodoCalendarRepository;
import com.nhn.android.calendar.cursor.CalendarCursorMapper;
import com.nhn.android.calendar.cursor.ScheduleCursorMapper;
import com.nhn.android.calendar.database.entity.CalendarRecord;
import com.nhn.android.calendar.database.entity.ScheduleRecord;
import com.nhn.android.calendar.database.helper.CalendarDatabaseHelper;
import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.calendar.model.EventRef;
import com.nhn.android.calendar.model.ScheduleEntity;
import com.nhn.android.calendar.event.CalendarKind;
import com.nhn.android.calendar.event.RepeatType;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * @desc 캘린더, 일정 id가 바뀌어서, 기존 설정된 위젯 달력, 일정 pref 를 새 아이디로 변환해서 다시 업데이트
 */
public class WidgetPrefMigrator {

	/**
	 * Name of the SharedPreferences file whose widget entries are migrated.
	 */
	protected static final String configPrefName = "navercalendar_config_pref";

	/**
	 * Only keys containing this text are considered for migration at all.
	 */
	protected static final String widgetPrefix = "widget_";

	/**
	 * Each prefix decides both how a key is renamed in buildWidgetKey and how its value is
	 * converted in migrateWidgetPrefs. calendarTypePrefix is only written, never renamed, so
	 * existing type keys get an empty new key and are skipped without being removed.
	 */
	protected static final String goalScheduleIdPrefix = "widget_goal_scheduleId_";
	protected static final String ddayScheduleIdPrefix = "widget_dday_scheduleId_";
	protected static final String ddayModedPrefix = "widget_dday_moded_";
	protected static final String timeTableCalendarPrefix = "widget_time_table_calendar_";
	protected static final String calendarIdPrefix = "widget_calendar_id_";
	protected static final String calendarTypePrefix = "widget_calendar_type_";

	// 이 타입의 스트링을 변환
	private static int TYPE_CALENDAR = 1; // 달력
	/**
	 * Selectors for resolveWidgetValue; any other value makes it return an empty string.
	 */
	private static int TYPE_SCHEDULE = 2; // 일정

	/**
	 * With a null context, migrateWidgetPrefs returns false without touching anything.
	 */
	private Context context = null;

	// 매니져
	CalendarDao calendarManager = new CalendarDao();
	/**
	 * DAOs over the current database, used to match backup records to current calendars and
	 * schedules.
	 */
	EventDao eventDao = new EventDao();

	public WidgetPrefMigrator(Context context) {
		this.context = context;
	}

	// dday 등록된 것이 없으면 추가
	private void addScheduleIfMissing(String scheduleId) {

		DdayDao ddayDao = new DdayDao();

		EventRef s = new EventRef();

		// An empty id does nothing. A non-numeric id makes Long.valueOf throw
		// NumberFormatException, and ids of zero or below are ignored.
		if (scheduleId.length() == 0) {
			return;
		}

		long id = Long.valueOf(scheduleId);

		if (id > 0) {
			// Inserts only when getByEventId finds nothing, so repeated calls for the same id add
			// a single entry.
			if (ddayDao.getByEventId(id) == null) {
				s.eventId = id;
				ddayDao.insert(s);
			}
		}

	}

	// 전전 전 DB 에서 일정을 찾는다.
	private ScheduleRecord findScheduleById(SQLiteDatabase db, String localId) {

		// Returns null when db is null or no row matches; with several matches only the first row
		// is mapped. The cursor is closed in finally even when reading fails.
		ScheduleRecord record = null;

		if (db != null) {

			// id 로 찾기
			String selectQuery = "SELECT * from schedule WHERE localScheduleId=?";
			Cursor cursor = db.rawQuery(selectQuery, new String[] { localId });
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						ScheduleCursorMapper mapper = new ScheduleCursorMapper();
						record = mapper.readSchedule(cursor);
					}
				} finally {
					cursor.close();
				}
			}
		}
		return record;
	}

	// 전전전 DB에서 캘린더 타입을 찾는다.
	public CalendarKind findCalendarType(SQLiteDatabase oldDB, String localId) {

		CalendarRecord record;
		CalendarEntity calendar;

		List<CalendarEntity> list;
		CalendarKind type = CalendarKind.NORMAL;

		// "0" and "-10" are answered without a lookup, matching the special calendar ids that
		// resolveWidgetValue passes through: "0" gives NEWTODO, "-10" gives NORMAL.
		if (localId.equals("0")) {
			return CalendarKind.NEWTODO;
		} else if (localId.equals("-10")) {
			return CalendarKind.NORMAL;
		} else {
			// 구 DB에서 캘린더를 찾는다.
			record = findCalendarById(oldDB, localId);

		}

		if (record != null) {
			// 캘린더가 있다면, 캘린더에 해당하는 서버 아이디를, 새 캘린더에서 서버아이디와 일치하는 것을 찾는다
			String serverId = record.serverCalendarId.replace("CA:", "");
			list = calendarManager.getNonTimetableCalendars();
			for (int i = 0; i < list.size(); i++) {
				calendar = list.get(i);
				if (calendar.path.contains(serverId)) {
					type = calendar.calendarKind;
					return type;
				}
			}
		}

		// 찾아도 없거나 기본 캘린더가 된다.
		return CalendarKind.NORMAL;
	}

	// 위젯에 정보가 있던 값을 변경한다(캘린더, 일정)
	public String resolveWidgetValue(SQLiteDatabase oldDb, int type,
			String localId) {

		CalendarRecord record;
		CalendarEntity calendar;
		ScheduleRecord record2;
		ScheduleEntity schedule;

		List<CalendarEntity> list;
		List<ScheduleEntity> sList;

		if (type == TYPE_CALENDAR) {

			if (localId.equals("-10")) {
				return localId;

			} else if (localId.equals("0")) {
				return String
						.valueOf(new TodoCalendarRepository().findDefault().todoCalendarId);
			} else {
				// 구 DB에서 캘린더를 찾는다.
				record = findCalendarById(oldDb, localId);
			}

			// No backup record or no server id gives an empty string, which the caller treats as
			// "drop this setting".
			if (record == null) {
				return "";
			}

			if (record.serverCalendarId == null) {
				return "";
			}

			// 캘린더가 있다면, 캘린더에 해당하는 서버 아이디를, 새 캘린더에서 서버아이디와 일치하는 것을 찾는다
			String serverId = record.serverCalendarId.replace("CA:", "");
			list = calendarManager.getNonTimetableCalendars();
			for (int i = 0; i < list.size(); i++) {
				calendar = list.get(i);
				if (calendar.path.contains(serverId)) {
					return String.valueOf(calendar.rowId);
				}
			}

		} else if (type == TYPE_SCHEDULE) {

			// 구 DB에서 일정을 찾는다.
			record2 = findScheduleById(oldDb, localId);

			if (record2 == null) {
				return "";
			}

			if (record2.uid == null) {
				return "";
			}

			// 일정이 있다면, 일정의 uid 와 일치하는 새 일정 중 반복 예외가 아닌 것을 찾는다
			String serverId = record2.uid;
			sList = eventDao.listSchedulesById(serverId);
			for (int i = 0; i < sList.size(); i++) {
				schedule = sList.get(i);
				if (schedule.repeatCompositionType != RepeatType.EXCEPT) {
					return String.valueOf(schedule.localId);
				}
			}

		}

		// Reached when nothing matched, or when type is neither selector.
		return "";

	}

	// 새로운 위젯 key 를 만든다
	public String buildWidgetKey(String widgetKey, String additionalKey) {

		String newKey = "";

		// Prefixes are tested in this order and the first one contained wins. The prefix text is
		// removed wherever it occurs, and the rest is appended after additionalKey, so
		// "widget_calendar_id_7" with "old" becomes "widget_calendar_id_old_7".
		if (widgetKey.contains(goalScheduleIdPrefix) == true) {
			newKey = goalScheduleIdPrefix + additionalKey + "_"
					+ widgetKey.replace(goalScheduleIdPrefix, "");
		} else if (widgetKey.contains(ddayScheduleIdPrefix) == true) {
			newKey = ddayScheduleIdPrefix + additionalKey + "_"
					+ widgetKey.replace(ddayScheduleIdPrefix, "");
		} else if (widgetKey.contains(ddayModedPrefix) == true) {
			newKey = ddayModedPrefix + additionalKey + "_"
					+ widgetKey.replace(ddayModedPrefix, "");
		} else if (widgetKey.contains(timeTableCalendarPrefix) == true) {
			newKey = timeTableCalendarPrefix + additionalKey + "_"
					+ widgetKey.replace(timeTableCalendarPrefix, "");
		} else if (widgetKey.contains(calendarIdPrefix) == true) {
			newKey = calendarIdPrefix + additionalKey + "_"
					+ widgetKey.replace(calendarIdPrefix, "");
		}

		return newKey;
	}

	// 위젯 pref 변경
	public boolean migrateWidgetPrefs(String oldPrefix) {

		boolean success = false;

		if (context != null) {

			// Without the backup database there is nothing to map from, so the method reports
			// success.
			File oldFile = context.getDatabasePath("NaverCalendar.bak");

			// 이전 DB가 없어도 완료함
			if (oldFile == null || oldFile.exists() == false) {
				return true;
			}

			// 일반 위젯 저장본
			SharedPreferences oldSp;

			CalendarDatabaseHelper oldDbHelper = new CalendarDatabaseHelper(
					this.context, "NaverCalendar.bak");
			SQLiteDatabase oldDb = oldDbHelper.getReadableDatabase();

			// An unreadable backup is also treated as done, after the helper is closed.
			if (oldDb == null) {
				oldDbHelper.close();
				return true;
			}

			oldSp = context.getSharedPreferences(configPrefName,
					context.MODE_PRIVATE);

			SharedPreferences.Editor spe = oldSp.edit();

			// 개별 id 를 저장하고, 전부 리셋
			Map<String, ?> map = oldSp.getAll();
			for (Map.Entry<String, ?> entry : map.entrySet()) {
				String key = entry.getKey();

				if (key == null) {
					continue;
				}

				if (key.contains(widgetPrefix) == false) {
					continue;
				}

				// id 들을 설정된 prefix 를 넣어서 추가
				String newKey = buildWidgetKey(key, oldPrefix);

				if (newKey.length() == 0) {
					continue;
				}

				// 이전 것은 지운다.
				spe.remove(key);

				if (key.contains(goalScheduleIdPrefix)) {

					String oldId = entry.getValue().toString();
					// 구DB 에서 찾아서 새 데이터로 변경함
					String newId = resolveWidgetValue(oldDb, TYPE_SCHEDULE,
							oldId);
					// Resolved schedule ids are stored as longs under the new key.
					if (newId.length() != 0) {
						spe.putLong(newKey, Long.valueOf(newId));
					}

				} else if (key.contains(ddayScheduleIdPrefix)) {

					String oldId = entry.getValue().toString();
					String newId = resolveWidgetValue(oldDb, TYPE_SCHEDULE,
							oldId);
					if (newId.length() != 0) {
						spe.putLong(newKey, Long.valueOf(newId));
						// For D-day entries the resolved schedule is also registered through
						// DdayDao if it is not there yet.
						addScheduleIfMissing(newId);
					}

				} else if (key.contains(ddayModedPrefix)) {

					// Boolean.valueOf gives true only for the text "true" in any letter case; any
					// other value becomes false.
					boolean moded = Boolean.valueOf(entry.getValue().toString());
					spe.putBoolean(newKey, moded);

				} else if (key.contains(timeTableCalendarPrefix)) {

					String oldId = entry.getValue().toString();
					String newId = resolveWidgetValue(oldDb, TYPE_CALENDAR,
							oldId);
					if (newId.length() != 0) {
						// Timetable calendar ids are stored as strings, unlike the other ids,
						// which are stored as longs.
						spe.putString(newKey, newId);
					}

				} else if (key.contains(calendarIdPrefix)) {

					String oldId = entry.getValue().toString();
					String newId = resolveWidgetValue(oldDb, TYPE_CALENDAR,
							oldId);
					if (newId.length() != 0) {
						// A passed-through "-10" is stored as the long -10.
						spe.putLong(newKey, Long.valueOf(newId));

						// The kind is taken from the old id, not the new one. It is stored under
						// the type prefix with the same suffix as the new id key, so
						// "widget_calendar_id_old_7" gives "widget_calendar_type_old_7".
						CalendarKind calendarType = findCalendarType(oldDb, entry
								.getValue().toString());
						String newTypeKey = calendarTypePrefix
								+ newKey.replace(calendarIdPrefix, "");
						spe.putInt(newTypeKey, calendarType.getCode());

					}

				}
				
				// Committing inside the loop saves each converted key at once, so keys handled
				// before a later exception are already written.
				spe.commit();
				
			}

			// The backup database is closed once every key has been handled, and only then is
			// success reported.
			oldDb.close();
			oldDbHelper.close();
			success = true;
		}

		return success;
	}

	// 구 전전 DB에서 캘린더를 찾는다.
	public CalendarRecord findCalendarById(SQLiteDatabase db, String localId) {

		// Same pattern as findScheduleById: null without a db or a matching row, only the first
		// row is mapped, and the cursor is always closed.
		CalendarRecord record = null;

		if (db != null) {

			// id 로 찾기
			String selectQuery = "SELECT * from calendar WHERE localCalendarId=?";
			Cursor cursor = db.rawQuery(selectQuery, new String[] { localId });
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						CalendarCursorMapper mapper = new CalendarCursorMapper();
						record = mapper.readCalendar(cursor);
					}
				} finally {
					cursor.close();
				}
			}
		}
		return record;
	}
}

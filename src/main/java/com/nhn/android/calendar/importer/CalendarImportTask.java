/*
 * Copies events from the selected source calendars into one target calendar as a background task.
 * onPreExecute shows a progress dialog, doInBackground walks every CalendarInfo in order, and
 * onPostExecute reports the outcome. Calendars of source NORMAL are read row by row from the
 * system calendar content provider. Each row is turned into an EventBundle by readEventValues and
 * buildSchedule, then saved through ScheduleService. Other sources are copied from the schedules
 * already stored for that calendar. Repeats are skipped by hashing each row's sync id or local id
 * with the user's email into a uid and an import key. An exception row is linked to its recurring
 * parent through EventCache only when that parent was saved before it.
 */
package com.nhn.android.calendar.importer;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.SearchView;
import android.widget.Toast;

import com.nhn.android.calendar.async.ParallelAsyncTask;
import com.nhn.android.calendar.common.PreferenceStore;
import com.nhn.android.calendar.common.TimeZoneManager;
import com.nhn.android.calendar.data.EventCache;
import com.nhn.android.calendar.data.EventManager;
import com.nhn.android.calendar.data.ScheduleService;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.date.DateRange;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.event.MeetingRole;
import com.nhn.android.calendar.event.RepeatFrequency;
import com.nhn.android.calendar.event.RepeatType;
import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.calendar.model.EventAlarm;
import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.model.EventMaster;
import com.nhn.android.calendar.model.EventRef;
import com.nhn.android.calendar.model.Invitee;
import com.nhn.android.calendar.model.RecurrenceException;
import com.nhn.android.calendar.model.RepeatRule;
import com.nhn.android.calendar.model.ScheduleEntity;
import com.nhn.android.calendar.recurrence.RecurrenceRule;
import com.nhn.android.calendar.recurrence.RecurrenceType;
import com.nhn.android.calendar.schedule2.ScheduleDetail;
import com.nhn.android.calendar.security.DesTokenCipher;
import com.nhn.android.calendar.security.HashUtils;
import com.nhn.android.calendar.sync2.SyncManager;
import com.nhn.android.calendar.sync2.SyncScope;
import com.nhn.android.calendar.sync2.caldav.Duration;
import com.nhn.android.calendar.sync3.SyncActions;
import com.nhn.android.calendar.ui.setting.externalaccount.AccountRemoveTask;
import com.nhn.android.calendar.ui.util.ToastUtil;
import com.nhn.android.calendar.util.CalendarLog;
import com.nhn.android.calendar.util.HourTextFormatter;
import com.nhn.android.calendar.util.ListUtils;
import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.calendar.util.SyncUtils;
import com.nhn.android.calendar.util.TimeZoneUtils;
import com.nhn.android.works.calendar.R;

import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Calendar Importer 를 처리하는 클래스
 */
public class CalendarImportTask extends ParallelAsyncTask<Void, Void, Boolean> {

	private static final String logTag = CalendarLog.getTag(CalendarImportTask.class);

	private ProgressDialog progressDialog;

	private Context context;

	private ContentResolver resolver;

	/**
	 * Looks up and saves schedules for both import paths; all duplicate checks go through it.
	 */
	private ScheduleService eventStore = new ScheduleService();

	private EventManager calendarStore = new EventManager();

	/**
	 * Receives RecurrenceException links that tie saved exception rows to their parent schedule.
	 */
	private EventCache exceptionStore = new EventCache();

	/**
	 * Replaced by the constructor argument and walked in order by importAll.
	 */
	private List<CalendarInfo> calendarTargets = new ArrayList<CalendarInfo>();

	/**
	 * Target calendar, resolved once in the constructor. Its rowId becomes the calendarId of every
	 * saved schedule, and its alarm settings feed buildSchedule. It is null when the lookup finds
	 * nothing.
	 */
	private CalendarEntity calendar;

	/** import 가 성공적으로 끝났을 때 호출되는 리스너 */
	private SearchView.OnCloseListener closeListener;

	/** import 된 외부 캘린더의 계정 id */
	private long externalCalendarId = -1;

	/** SyncId 생성 시 md5 뒤에 붙이는 접미어 */
	private static final String androidImportSuffix = "_android_import";

	/** 취소 버튼을 구현하기 위한 boolean flag */
	private boolean cancelled = false;

	/**
	 * <pre>
	 * 1. Desc : 인자값을 받는 생성자
	 * 1. Param 
	 * 1) Context : context
	 * 2) ContentResolver : resolver
	 * 3) List<CalendarInfo> : 임포트할 캘린더 정보들
	 * 4) long : 임포트 대상 캘린더 id
	 * </pre>
	 */
	public CalendarImportTask(Context context, ContentResolver resolver, List<CalendarInfo> calendarTargets, long accountId) {
		this.context = context;
		this.resolver = resolver;
		this.calendarTargets = calendarTargets;
		this.cancelled = false;

		// The accountId argument goes straight to findEventById, so it is used as the target
		// calendar's row id.
		calendar = findCalendar(accountId);
	}

	/**
	 * Runs on the UI thread before background work starts; the dialog is dismissed in
	 * finishImport.
	 */
	@Override
	protected void onPreExecute() {
		/* 가져오기 진행 다이얼로그 */
		progressDialog = ProgressDialog.show(context, "", context.getString(R.string.importing));
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// Runs on the UI thread with the value importAll returned.
		finishImport(result);
	}

	@Override
	public Boolean doInBackground(Void... params) {
		// Runs off the UI thread, so nothing reached from importAll may touch views.
		return importAll(params);
	}

	/**
	 * Returns false as soon as one non-NORMAL calendar fails, leaving later targets unprocessed.
	 * Row errors in NORMAL calendars are only logged and never change the result. A null cursor
	 * skips that calendar.
	 */
	public Boolean importAll(Void... params) {
		for (CalendarInfo target : calendarTargets) {
			if (target.getSource() == CalendarInfo.SourceType.NORMAL) {
				// System calendar 쪽에 하나씩 마다 query 를 던져서 import 해 줍니다
				Cursor rows = null;
				// A null projection returns every column, which the later getColumnIndex lookups
				// such as deleted, originalInstanceTime and rrule depend on.
				rows = resolver.query(Uri.parse("content://com.android.calendar/events"), null,
						"calendar_id=?", new String[] { String.valueOf(target.getCalendarId()) }, null);
				if (rows != null) {
					CalendarLog.debug(logTag,
							target.getDisplayName() + "Normal 캘린더에 존재하는 일정 수 = " + rows.getCount());
					importSystemEvents(false, target, rows);
				}

			}
			else {
				// NORMAL 이 아닌 경우
				if (!importExternalCalendar(false, target))
					return false;
			}
		}

		return true;
	}

	public void setCloseListener(SearchView.OnCloseListener closeListener) {
		this.closeListener = closeListener;
	}

	/**
	 * Sync restarts whether or not the import succeeded. The source account is removed only on
	 * success.
	 */
	protected void finishImport(Boolean result) {
		// externalCalendarId stays -1 unless a non-NORMAL calendar was processed. The same test
		// also picks the external or the plain toast text below.
		if (result && externalCalendarId > 0)
			new AccountRemoveTask().executeParallel(externalCalendarId);

		SyncManager.getInstance().clearAndStart();

		CalendarLog.debug(logTag, "=importtask onPostExecute===========================================================" + result);

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		// The refresh broadcast makes open screens reload. closeListener is called without a null
		// check, so setCloseListener must be called before a successful run finishes.
		if (result != null && result) {
			/* 가져오기가 모두 끝난 후에 화면을 refresh 시키면서 detail 창 해제하기 위해서 */
			LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(SyncActions.ACTION_REFRESH));
			closeListener.onClose();
			ToastUtil.showToast(context, externalCalendarId > 0 ? R.string.import_external_calendar_complete_msg : R.string.import_complete_msg, Toast.LENGTH_LONG);

		} else {
			ToastUtil.showToast(context, externalCalendarId > 0 ? R.string.import_external_calendar_fail_msg : R.string.import_failed_msg, Toast.LENGTH_LONG);
		}
	}

	/** import 도중 취소되었는지 여부 */
	public boolean isImportCancelled() {
		// Set only by importSystemEvents, when it sees the task cancelled between rows.
		return cancelled;
	}

	/** 주어진 id 가 import 대상 캘린더의 id 인지 여부 */
	public boolean isTargetCalendar(long calendarId) {
		// Returns false whenever the target calendar was not found.
		return calendar != null && calendarId == calendar.rowId;
	}

	/**
	 * <pre>
	 * 1. Desc : EXTERNAL 캘린더의 일정들을 import 대상 캘린더로 이관
	 * 1. Param 1) boolean : afterLogin
	 * 2) CalendarInfo : 이관할 캘린더
	 * 1. Return : 오류가 나면 false, 그 외에는 true (일정이 없는 캘린더도 true)
	 * </pre>
	 */
	private boolean importExternalCalendar(boolean afterLogin, CalendarInfo calendar) {
		try {
			// Records the source calendar's account id so that finishImport can remove that
			// account after a successful import. If several external calendars are imported, the
			// last one wins.
			CalendarEntity existed = findCalendar(calendar.getCalendarId());
			externalCalendarId = existed.accountIdValue;

			// 사이트 (External) 캘린더에 등록된 모든 schedules 를 가져옵니다.
			List<ScheduleDetail> calendars = eventStore.getSchedulesForCalendar(calendar.getCalendarId());

			// A calendar with no schedules counts as success.
			if (ListUtils.isNullOrEmpty(calendars))
				return true;

			CalendarLog.debug(logTag, "External 캘린더에 존재하는 일정 수 = " + calendars.size());

			for (ScheduleDetail each : calendars) {
				EventBundle event = each.getEventBundle();
				ScheduleEntity target = event.getSchedule();
				// Local id, server id, path and eTag are reset, and a fresh uid is issued. The
				// copy then carries none of the source schedule's identity or server state, only
				// its content and times.
				target.localId = -1;
				target.calendarId = this.calendar.rowId; // id 를 import 대상 캘린더로
															// 바꿔줍니다.
				target.uid = DesTokenCipher.buildAuthToken(); // uid 도 새로 발급
				target.scheduleId = "";
				target.schedulePath = "";
				target.eTag = "";
				target.appointmentType = MeetingRole.GENERAL; // 약속의 형태는 무조건 개별약속
				event.setSchedule(target);
				
				// Attendees are dropped because the copy is always a plain GENERAL appointment.
				if (!ListUtils.isNullOrEmpty(event.getAttendees())) {
					event.getAttendees().clear(); // 기존에 초대자를 두었었다는 이야기 이므로 초대자초기화함.
				}

				eventStore.saveSchedule(event, SyncScope.IMPORT); // Real Save

				// The target calendar is made visible once at least one schedule has been saved
				// into it.
				if (!this.calendar.visible) {
					CalendarLog.debug(logTag, "=a_event_import_setOnCalendarVisible===========================================================" + afterLogin);
					
					/** 캘린더를 보이게 합니다. */
					calendarStore.updateEventVisibility(this.calendar.rowId, true);
				}
			}

		} catch (Exception e) {
			// Any exception abandons the rest of this calendar and makes importAll return false.
			// Schedules already saved before the failure stay saved.
			CalendarLog.errorWithException(logTag, "Error occured with External Calendar " , e);
			return false;
		}

		return true;
	}
	
	/**
	 * <pre>
	 * 1. Desc : NORMAL 캘린더의 일정들을 import 대상 캘린더로 이관
	 * 1. Param 1) boolean : afterLogin
	 * 2) CalendarInfo : NORMAL 캘린더
	 * 3) Cursor : select 문을 실행한 cusor 객체
	 * 1. Return : 취소되면 true, 그 외에는 false
	 * </pre>
	 */
	private boolean importSystemEvents(boolean afterLogin, CalendarInfo calendarInfo, Cursor cursor) {
		// Processes each row inside its own try block, so a failing row is logged and skipped
		// while the loop continues. Returns true only when cancelled; a finished walk returns
		// false.
		if (cursor.moveToFirst()) {
			do {
				try {
					CalendarLog.debug(logTag, "=a_event_import_start===========================================================");
					// Cancellation is checked once per row. Rows saved before it stay saved.
					if (isCancelled()) {
						CalendarLog.debug(logTag, "import task cancelled");
						cancelled = true;
						return true;
					}

					// 삭제된 일정들에 대해서는 가져오지 않는다.
					if (1 == getIntColumn(cursor, "deleted")) {
						continue;
					}

					// originalEvent 가 있는 이벤트는 반복 일정의 예외 일정이다.
					// 원 이벤트를 찾아 local id 를 저장해 두었다가, import 후에
					// exceptionStore 에 넣어서 exception 처리를 수행한다.
					String originalSyncId = "";
					CalendarDate exceptionDateTime = null;
					long parentEventId = 0;

					// Which column names the parent event depends on SyncUtils.useOriginalSyncId.
					String originalEvent = SyncUtils.useOriginalSyncId() ? getStringColumn(cursor, "original_sync_id") : getStringColumn(cursor, "originalEvent");
					StringBuilder uid = new StringBuilder();
					if(!TextUtils.isEmpty(originalEvent)) {
						CalendarLog.debug(logTag, "originalEvent = " + originalEvent);
						long odatetime = getLongColumn(cursor, "originalInstanceTime");
						// A zero instance time gives no exception date. The row is then imported
						// like an ordinary event, with no parent link.
						if (0 != odatetime) {
							exceptionDateTime = new CalendarDate(new Timestamp(odatetime));
							CalendarLog.debug(logTag, "exceptionDatetime = " + exceptionDateTime.toIsoDate());

							// This uid matches the one isAlreadyImported built for a parent whose
							// _sync_id equals this originalEvent value. That match lets the parent
							// be found below.
							originalSyncId = buildSyncId(originalEvent);
							if (!TextUtils.isEmpty(originalSyncId) && exceptionDateTime != null 
									&& eventStore.findScheduleByKey(originalSyncId, buildImportKey(originalEvent), exceptionDateTime.toIsoDate()) != null) {
								CalendarLog.debug(logTag, getStringColumn(cursor,
										"title") + " 이미 추가되었으므로 PASS - 예외");
								continue;
							}
							
							EventBundle event = eventStore.findScheduleByUid(originalSyncId);
							if (event != null) {
								parentEventId = event.getSchedule().localId;		// 예외처리를 위해서 원 이벤트 아이디를 저장해 놓는다.
								// The exception reuses the parent's uid. Because the builder is
								// then non-empty, isAlreadyImported skips its own duplicate check
								// for this row.
								uid.append(originalSyncId);							// exception 에 들어가는 sync id 는 바로 위에서 만들었던 sync id 를 사용한다.
							}
						}
					}
					
					// uid 가 아직 없으면 새로 만들고, 이미 import 된 일정이면 건너뛴다.
					if (isAlreadyImported(cursor, uid, calendarInfo.getAccountName())) {
						continue;
					}

					// isAlreadyImported always fills an empty builder, so uidValue is never null
					// at this point.
					String uidValue = uid.length() == 0 ? null : uid.toString();
					
					// The duplicate check runs before this test, but nothing is saved without a
					// target calendar.
					if (this.calendar == null) {
						// import 대상 캘린더가 없으면 건너뛴다.
						continue;
					}
					EventBundle event = buildSchedule(cursor, uidValue);
					long scheduleId = eventStore.saveSchedule(event, SyncScope.IMPORT);
					
					// Links only when the parent was found and the save returned a positive id.
					// For example, parent localId 7 and new id 12 with exception date D give
					// parentEventId 7, eventId 12 and exceptionDate D.
					if (parentEventId > 0 && scheduleId > 0) {
						RecurrenceException exceptionEvent = new RecurrenceException();
						exceptionEvent.parentEventId = parentEventId;
						exceptionEvent.exceptionDate = exceptionDateTime.toIsoDate();
						exceptionEvent.eventId = scheduleId; 
						exceptionStore.addException(exceptionEvent);
					}

					if (!calendar.visible) {
						CalendarLog.debug(logTag, "=a_event_import_setOnCalendarVisible===========================================================" + afterLogin);
						/** 캘린더를 보이게 합니다. */
						calendarStore.updateEventVisibility(this.calendar.rowId, true);
					}
				} catch (Exception e) {
					// The failing row is skipped and the loop moves on; finally still logs the end
					// marker for skipped rows.
					CalendarLog.errorWithException(logTag, "Error occured with System Calendar " + cursor.toString(), e);
				} finally {
					CalendarLog.debug(logTag, "=a_event_import_end===========================================================");
				}

			} while (cursor.moveToNext());

		}
		return false;
	}

	/**
	 * <pre>
	 * 1. Desc : sync id 를 생성하는 메소드
	 * 			md5(content + email) + "_android_import"
	 * </pre>
	 */
	private String buildSyncId(String content) {
		// For input "42" this gives md5Hex("42" + email) + "_android_import". The same row under
		// the same email therefore always yields the same uid across runs.
		return HashUtils.md5Hex(content + PreferenceStore.getEmail()) + androidImportSuffix;
	}

	/**
	 * <pre>
	 * 1. Desc : 이미 import 된 일정인지 확인하는 메소드
	 * 			uid 가 비어 있으면 _sync_id 또는 _id 로부터 uid 를 만들어 채운다.
	 * 1. Param 
	 * 1) Cursor : cursor
	 * 2) StringBuilder : uid
	 * 3) String : accountName
	 * 1. Return : 이미 import 되었으면 true
	 * </pre>
	 */
	private boolean isAlreadyImported(Cursor cursor, StringBuilder uid, String accountName) {
		String id = getStringColumn(cursor, "_id");
		String syncId = getStringColumn(cursor, "_sync_id");
		StringBuilder importKey = new StringBuilder();

		// Only rows without a uid are checked; exception rows that inherited the parent's uid
		// always return false here.
		if (uid.length() == 0) {
			// accountName 과 _sync_id 가 모두 있으면 _sync_id 로, 아니면 로컬 이벤트 id 로 uid 를 만든다.
			if (!TextUtils.isEmpty(accountName) && !TextUtils.isEmpty(syncId)) {
				uid.append(buildSyncId(syncId));		// sync_id 값으로부터 uid 를 만들고
				importKey.append(buildImportKey(syncId));	// sync_id 값으로부터 import key 를 만든다
				
				CalendarLog.debug(logTag, "syncId = " + uid.toString());
			} else {
				uid.append(buildSyncId(id));
				importKey.append(buildImportKey(id));
				
				CalendarLog.debug(logTag, "localEventId = " + uid.toString());
			}
		
			// A match on the uid and import key means an earlier run saved this row.
			if(true == eventStore.existsSchedule(uid.toString(), importKey.toString())) {
				CalendarLog.debug(logTag, getStringColumn(cursor, "title") + " 이미 추가되었으므로 PASS");
				return true;
			}
		}

		return false;
	}

	/**
	 * <pre>
	 * 1. Desc : import 할 Calendar 를 조회하는 메소드
	 * 1. Param Calendar id
	 * 1. Return Calendar entity model object
	 * </pre>
	 */
	private CalendarEntity findCalendar(long accountId) {
		return calendarStore.findEventById(accountId);
	}

	/**
	 * <pre>
	 * 1. Desc : import 를 위한 key 값을 만드는 함수
	 * </pre>
	 */
	private String buildImportKey(String key) {
		// Hashes the same input as buildSyncId but ends in "_import", so a row's uid and its
		// import key always differ.
		return HashUtils.md5Hex(key + PreferenceStore.getEmail()) + "_import";
	}

	/**
	 * <pre>
	 * 1. Desc : 컬럼 정보에 해당하는 int 을 반환하는 메소드
	 * 1. Param 
	 * 1) Cursor : cursor
	 * 2) String : column name
	 * 1. Return : int
	 * </pre>
	 */
	private int getIntColumn(Cursor cursor, String column) {
		// The column index is looked up by name on every call; the three getters differ only in
		// the Cursor accessor they use.
		return cursor.getInt(cursor.getColumnIndex(column));
	}

	/**
	 * <pre>
	 * 1. Desc : 컬럼 정보에 해당하는 long 을 반환하는 메소드
	 * 1. Param 
	 * 1) Cursor : cursor
	 * 2) String : column name
	 * 1. Return : long
	 * </pre>
	 */
	private long getLongColumn(Cursor cursor, String column) {
		return cursor.getLong(cursor.getColumnIndex(column));
	}

	/**
	 * <pre>
	 * 1. Desc : 컬럼 정보에 해당하는 String 을 반환하는 메소드
	 * 1. Param 
	 * 1) Cursor : cursor
	 * 2) String : column name
	 * 1. Return : String
	 * </pre>
	 */
	private String getStringColumn(Cursor cursor, String column) {
		return cursor.getString(cursor.getColumnIndex(column));
	}

	/**
	 * Builds a new schedule in the target calendar from one cursor row. ParseException from
	 * readEventValues, or NumberFormatException from the repeat fields, propagates to
	 * importSystemEvents, which skips the row.
	 */
	private EventBundle buildSchedule(Cursor cursor, String uid) throws ParseException {
		Map<String, Object> values = readEventValues(cursor);
		EventBundle data = new EventBundle();

		ScheduleEntity schedule = new ScheduleEntity();
		// scheduleId and uid carry the same value. The path below is the target calendar path +
		// uid + ".ics".
		schedule.scheduleId = uid;
		schedule.uid = uid;
		schedule.calendarId = calendar.rowId;
		CalendarEntity cal = calendarStore.findEventById(this.calendar.rowId);
		if (cal != null) {
			schedule.schedulePath = cal.path + uid + ".ics";
		}
		schedule.startTimezone = getStringColumn(cursor, "eventTimezone");
		schedule.endTimezone = schedule.startTimezone;

		boolean isAnniversary = false;
		// readEventValues always stores allDay, so this unboxing has a value.
		boolean allDay = (Boolean) values.get("allDay");
		CalendarDate start = (CalendarDate) values.get("dtstart");
		CalendarDate end = (CalendarDate) values.get("dtend");

		// 종일 여부 처리를 위함
		if (allDay) {
			// An all-day event from day D 00:00 to day D+1 00:00 has a midnight end after its
			// start. The end moves back to D, and setEndOfDay below makes it end of day D, a
			// one-day event.
			if (end.isMidnight() || start.isExactDaysAfter(end)) {
				// 종료시간이 다음날 0시 0분이면 실제 종료일은 하루 전이다.
				if (start.isBefore(end, true))
					end.addDays(-1);
			}

			// 시작은 그날 00:00, 종료는 그날의 끝으로 맞춘다.
			start.truncateToDay();
			end.setEndOfDay();

			// 시작일이 범위를 벗어나면 기념일로 처리한다.
			if (start.isBefore(DateRange.START_1971) || start.isAfter(DateRange.END_2037)) {
				isAnniversary = true;
			}

			if (isAnniversary) { // 종료시간을 하루로 변경함.
				end = start.copy().setEndOfDay();
				schedule.scheduleType = EventType.ANNIVERSARY;
			} else {
				schedule.scheduleType = EventType.ALLDAY;
			}

			// For all-day events the time zone comes from the CalendarDate objects and replaces
			// the eventTimezone column set above.
			schedule.startTimezone = start.getCalendar().getTimeZone().getID();
			schedule.endTimezone = end.getCalendar().getTimeZone().getID();

		} else {
			// Without an end, a timed event lasts one hour from its start.
			if (end == null) // 종료 시간을 지정해주지 않은 경우
				end = start.plusHours(1);

			schedule.scheduleType = EventType.GENERAL;
		}

		schedule.setStartDate(start.copy());
		schedule.setEndDate(end.copy());
		data.setSchedule(schedule);
		// 시작, 종료 날짜 범위
		schedule.timeZone = new DateRange (start, end); 

		// content
		EventMaster master = new EventMaster();
		String content = (String) values.get("title");
		// An empty title is replaced by the R.string.content_empty text.
		schedule.content = TextUtils.isEmpty(content) ? ResourceUtils.getString(R.string.content_empty) : content;
		schedule.place = (String) values.get("eventLocation");
		master.memoContent = (String) values.get("description");
		data.setMaster(master);

		List<EventAlarm> scheduleAlarms = new ArrayList<EventAlarm>();
		/**
		 * 알람정보 처리
		 * 종일 일정이면 기념일 알람 시간, 아니면 일정 알람 시간을 사용한다.
		 * */
		if ((Boolean) values.get("hasAlarm") && calendar.hasAlarm()
				&& (!TextUtils.isEmpty(calendar.anniversaryNotiTime) || !TextUtils.isEmpty(calendar.scheduleNotiTime))) {
			// An alarm is added only when the row has one and the target calendar has alarms with
			// at least one notification time. All-day events take anniversaryNotiTime; timed
			// events take scheduleNotiTime.
			schedule.notification = true;
			EventAlarm alarm = new EventAlarm();
			if (allDay) {
				alarm.scheduleTime = calendar.anniversaryNotiTime;
			} else {
				alarm.scheduleTime = calendar.scheduleNotiTime;
			}
			scheduleAlarms.add(alarm);
		}

		RepeatRule repeat = new RepeatRule();

		// Repeat
		String rrule = (String) values.get("rrule");
		if (rrule != null) {
			// The rule is parsed against the event start. Its unit decides which repeat fields are
			// filled.
			RecurrenceRule recurRule = RecurrenceRuleParser.parseRRule(start, rrule);
			schedule.repeatCompositionType = RepeatType.REPEAT;

			repeat.repeatCycle = recurRule.getInterval();
			if (recurRule.getUnit() == RecurrenceType.DAY) {
				repeat.repeatType = RepeatFrequency.DAILY;
				// Daily repeats use -1 for repeatDay, meaning no weekday.
				repeat.repeatDay = -1;
			} else if (recurRule.getUnit() == RecurrenceType.WEEK) {
				repeat.repeatType = RepeatFrequency.WEEKLY;
				// A null or non-numeric byDay throws here, and the row is skipped.
				repeat.repeatDay = Integer.parseInt(recurRule.getByDay());
			} else if (recurRule.getUnit() == RecurrenceType.MONTH) {
				repeat.repeatType = RepeatFrequency.MONTHLY;
				repeat.repeatDay = Integer.parseInt(recurRule.getByDay());
				repeat.repeatWeek = HourTextFormatter.toInt(recurRule.getByMonth(), -1);
			} else if (recurRule.getUnit() == RecurrenceType.YEAR) {
				repeat.repeatType = RepeatFrequency.YEARLY;
				repeat.repeatDay = Integer.parseInt(recurRule.getByDay());
				repeat.repeatWeek = HourTextFormatter.toInt(recurRule.getByMonth(), -1);
				repeat.repeatMonth = Integer.parseInt(recurRule.getByMonthDay());
			}

			// A period that clampEnd reports as open-ended repeats without limit. Otherwise the
			// period end, read in GMT, becomes repeatEnd.
			if (recurRule.getPeriod().clampEnd()) {
				repeat.unlimitRepeat = true;
			} else {
				schedule.repeatEnd = new CalendarDate(recurRule.getPeriod().getEnd().toString(), TimeZoneManager.GMT_ZONE);
			}
		}

		// 원 이벤트가 있는 경우 예외 일정으로 표시한다. (Except)
		String originalEvent = SyncUtils.useOriginalSyncId() ? getStringColumn(cursor, "original_sync_id") : getStringColumn(cursor,"originalEvent");
		// Rows with a parent event are marked EXCEPT, even if they also carry an rrule.
		if (!TextUtils.isEmpty(originalEvent)) {	
			schedule.repeatCompositionType = RepeatType.EXCEPT;
		}

		data.setRepeat(repeat);

		// EventRef
		EventRef ref = new EventRef();
		// The saved event gets an empty EventRef and no attendees; only the alarms built above are
		// attached.
		data.setEventRef(ref);

		// Invitee
		ArrayList<Invitee> attendees = new ArrayList<Invitee>();
		data.setAttendees(attendees);

		// Alarm
		data.setAlarms(new ArrayList<EventAlarm>(scheduleAlarms));

		return data;
	}

	/**
	 * <pre>
	 * 1. Desc : Cursor 에 입력된 정보들을 import 할 데이터로 변환하는 메소드
	 * 1. Param cursor(import 대상)
	 * 1. Return Map<String, Object> values(import 하려는 데이터)
	 * </pre>
	 */
	private Map<String, Object> readEventValues(Cursor cursor) throws ParseException {
		// Collects the row into a map keyed by column name. title, description, eventLocation,
		// rrule and dtstart appear only when present. allDay, hasAlarm and dtend are always
		// stored.
		Map<String, Object> values = new HashMap<String, Object>();
		String content = null;
		CalendarDate start = null;
		CalendarDate end = null;

		// 1. Content
		if ((content = getStringColumn(cursor, "title")) != null) {
			values.put("title", content);
			CalendarLog.debug(logTag, "title = " + content);
		}

		// 2. 종일 여부 0:시간일정, 1:종일일정
		int isAllDay = getIntColumn(cursor, "allDay");
		values.put("allDay", (1 == isAllDay ? true : false));
		CalendarLog.debug(logTag, (1 == isAllDay ? "종일일정" : "시간일정"));

		// 3. Description
		if((content = getStringColumn(cursor, "description")) != null) {
			values.put("description", content);
		}
        
		// 4. Time
		int timeOffset = TimeZoneUtils.getOffset(getStringColumn(cursor, "eventTimezone"));
         
		// 시작시간
		long dtstart = getLongColumn(cursor, "dtstart");
		// Today is only a base for end when dtstart is zero; in that case no dtstart entry is
		// stored.
		start = TimeZoneManager.getInstance().getTodayDate();
		if (0L != dtstart) {
			start = new CalendarDate(new Timestamp(dtstart + timeOffset));
			values.put("dtstart", start);
			CalendarLog.debug(logTag, "dtStart = " + start);
		}

		// 종료 날짜를 시작 날짜로 초기화함
		end = start.copy();
		
		// 종료시간
		long dtend = getLongColumn(cursor, "dtend");
		// dtend wins when non-zero. Otherwise the duration column is applied to a copy of the
		// start, and with neither the end equals the start.
		if(0L != dtend) {
			end = new CalendarDate(new Timestamp(dtend + timeOffset));
		} else {
			String durationStr = getStringColumn(cursor, "duration");
			if (durationStr != null) {
				CalendarLog.debug(logTag, "durationStr = " + durationStr);
				
			    Duration duration = new Duration();
			    duration.parse(durationStr);
			    duration.applyTo(end.getCalendar());
			}
		}
		values.put("dtend", end);

		CalendarLog.debug(logTag, "dtEnd = " + end);

        // 5. Location
		if ((content = getStringColumn(cursor, "eventLocation")) != null) {
			values.put("eventLocation", content);
		}

		// 6. hasAlarm
		values.put("hasAlarm", ((1 == getIntColumn(cursor, "hasAlarm")) ? true : false));

		// 7. Recurrence rule
		if ((content = getStringColumn(cursor, "rrule")) != null) {
			values.put("rrule", content);
			CalendarLog.debug(logTag, "rrule = " + content);
 		}

		return values;
	}

}

package com.nhn.android.calendar.ac.changelog;

import android.text.TextUtils;

import com.nhn.android.calendar.CalendarApplication;
import com.nhn.android.calendar.dao.CalendarChangeDao;
import com.nhn.android.calendar.dao.EventChangeDao;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.calendar.model.CalendarSync;
import com.nhn.android.calendar.event.SyncAction;
import com.nhn.android.calendar.util.NetworkUtils;

/**
 * ChangeLogger 캘린더 업데이트 시 변경사항을 기록합니다.
 */
public class CalendarChangeLogger implements ChangeLogger {

	/**
	 * 캘린더 변경사항 DB 보유.
	 */
	CalendarChangeDao calendarStore = new CalendarChangeDao();

	/**
	 * 변경사항 DB 보유.
	 */
	EventChangeDao eventChangeStore = new EventChangeDao();

	/**
	 * 생성자.
	 */
	public CalendarChangeLogger() {
	}

	/**
	 * 변경사항을 저장합니다.
	 * 
	 * @param targetCalendar
	 *            calendar entity
	 * @param status
	 *            action
	 * @return 성공 실패 여부
	 */
	private synchronized boolean saveChange(CalendarEntity targetCalendar, SyncAction status) {

		boolean result = true;

		// Each calendar keeps at most one change record; a later change overwrites the status of
		// the earlier one.
		CalendarSync record = calendarStore.getCalendarChangeById(targetCalendar.rowId);

		if (record == null) {

			record = new CalendarSync();

			record.localCalendarId = targetCalendar.rowId;

			record.serverCalendarId = targetCalendar.path;
			record.changeStatus = status;

			// The register and modify times start equal, so deleteChangeIfUnchanged can match a
			// record that was created but never changed again.
			record.registerDatetime = new CalendarDate().getTime();
			record.modifyDatetime = record.registerDatetime;

			// 스토어에 넣기.
			calendarStore.insert(record);

		} else {

			// 변경 사항 업데이트.
			record.changeStatus = status;
			// Refreshing modifyDatetime is what tells deleteChangeIfUnchanged that the calendar
			// changed after the given time.
			record.modifyDatetime = new CalendarDate().getTime();

			calendarStore.updateCalendarChange(record);
		}

		return result;
	}

	@Override
	public boolean deleteChange(long calendarId, boolean isNhnEvent) {

		// 스토어에서 변경사항 삭제
		calendarStore.deleteByCalendarId(calendarId);

		// nhn 캘린더 인경우 이벤트 동기화 정보도 삭제
		if (isNhnEvent) {
			// Event change rows are removed using the calendar id passed to deleteByScheduleId.
			eventChangeStore.deleteByScheduleId(calendarId);
		}

		return true;
	}

	@Override
	public synchronized boolean deleteChangeIfUnchanged(long calendarId, boolean isNhnEvent, CalendarDate changeDatetime) {

		CalendarSync record = calendarStore.getCalendarChangeById(calendarId);
		if (record != null) {

			// 변경사항이 없으면 삭제.
			if (record.modifyDatetime == changeDatetime.getTime()) {
				// Only a record whose modify time matches exactly is deleted; a newer change
				// written during sync is kept.
				deleteChange(calendarId, isNhnEvent);
			}
		}

		return true;
	}

	@Override
	public boolean addChange(Object target) {

		CalendarEntity targetCalendar = (CalendarEntity) target;

		boolean result = saveChange(targetCalendar, SyncAction.CREATE);

		// With no network the change is still recorded, but false is returned.
		if (!NetworkUtils.isNetworkAvailable(CalendarApplication.getInstance())) {
			return false;
		}

		return result;
	}

	@Override
	public boolean updateChange(Object before, Object after) {

		boolean result = true;

		CalendarEntity entity = (CalendarEntity) after;

		// A calendar without a server path is not logged as modified and false is returned.
		if (TextUtils.isEmpty(entity.path)) {
			result = false;
		} else {
			result = saveChange(entity, SyncAction.MOIDFY);
		}

		return result;
	}

	@Override
	public boolean removeChange(Object target) {

		boolean result = true;

		CalendarEntity targetCalendar = (CalendarEntity) target;

		// 서버 경로가 없는 경우.
		if (true == TextUtils.isEmpty(targetCalendar.path)) {

			// 변경사항만 삭제합니다.
			result = deleteChange(targetCalendar.rowId, true);

		} else {

			// 삭제 상태로 갱신
			result = saveChange(targetCalendar, SyncAction.REMOVE);
		}

		return result;
	}
}

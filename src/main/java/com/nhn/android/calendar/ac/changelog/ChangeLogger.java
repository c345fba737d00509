package com.nhn.android.calendar.ac.changelog;

import com.nhn.android.calendar.date.CalendarDate;

/**
 * Action Logger 인터페이스.
 */
public interface ChangeLogger {
	
	/**
	 * 변경사항을 삭제합니다.
	 * 
	 * @param calendarId
	 *            calendar id
	 * @param isNhnEvent
	 *            이벤트 변경사항도 삭제할지 여부
	 * @return 성공 실패 여부
	 */
	boolean deleteChange(long calendarId, boolean isNhnEvent);
	
	/**
	 * 변경사항 삭제, 대상이 변경되지 않은 경우에.
	 *
	 * @param calendarId
	 *            calendar id
	 * @param isNhnEvent
	 *            이벤트 변경사항도 삭제할지 여부
	 * @param changeDatetime
	 *            변경시각
	 * @return 성공 실패 여부
	 */
	boolean deleteChangeIfUnchanged(long calendarId, boolean isNhnEvent, CalendarDate changeDatetime);

	/**
	 * 추가 동작을 로깅합니다.
	 * 
	 * @param target
	 *            object
	 * @return 성공 실패 여부
	 */
	boolean addChange(Object target);

	/**
	 * 수정 동작을 로깅합니다.
	 * 
	 * @param before
	 *            before object
	 * @param after
	 *            after object
	 * @return 성공 실패 여부
	 */
	boolean updateChange(Object before, Object after);

	/**
	 * 삭제 동작을 로깅합니다.
	 * 
	 * @param target
	 *            target object
	 * @return 성공 실패 여부
	 */
	boolean removeChange(Object target);
}

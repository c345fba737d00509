package com.nhn.android.calendar.ac.changelog;

import com.nhn.android.calendar.event.SyncAction;

import java.util.ArrayList;
import java.util.List;

/**
 * 변경된 이벤트에 대해 통합적으로 묶어 관리하는 단위.
 */
public class MergedChange {

	/**
	 * Merged File 이름.
	 */
	public String fileName;

	/**
	 * 일정 체크 정보.
	 */
	public long calendarId = -1;

	/**
	 * 일정 체크 정보.
	 */
	public long localEventId = -1;

	/**
	 * 변경 대상 Event ID. 설정되지 않은 상태는 -1
	 */
	public long targetId = -1;

	/**
	 * 변경된 이벤트 아이디 목록.
	 */
	public List<Long> eventIds = new ArrayList<Long>();

	/**
	 * UID 목록.
	 */
	public List<String> uids = new ArrayList<String>();

	/**
	 * 변경 타입.
	 */
	public SyncAction changeType = SyncAction.NOTSET;

	/**
	 * add event id to event ids.
	 * 
	 * @param eventId
	 *            event id
	 */
	public void addEventId(Long eventId) {
		// Duplicates are allowed here, unlike addUid.
		eventIds.add(eventId);
	}

	/**
	 * add uid to uids.
	 * 
	 * @param uid
	 *            the uid to set
	 */
	public void addUid(String uid) {

		// Uids are kept unique, in the order they were added.
		if (uids.contains(uid) == false) {
			uids.add(uid);
		}
	}
}

package com.nhn.android.calendar.ac.changelog;

import android.text.TextUtils;

import com.nhn.android.calendar.dao.CalendarDao;
import com.nhn.android.calendar.dao.EventChangeDao;
import com.nhn.android.calendar.dao.EventDao;
import com.nhn.android.calendar.dao.RepeatExceptionDao;
import com.nhn.android.calendar.data.EventSync;
import com.nhn.android.calendar.model.CalendarEntity;
import com.nhn.android.calendar.model.RecurrenceException;
import com.nhn.android.calendar.model.ScheduleEntity;
import com.nhn.android.calendar.model.ScheduleException;
import com.nhn.android.calendar.event.SyncAction;
import com.nhn.android.calendar.security.DesTokenCipher;
import com.nhn.android.calendar.sync2.caldav.CalendarSettings;
import com.nhn.android.calendar.util.CalendarLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 변경 내용이 기록된 것을 이벤트 별로 통합하여 동글 파일 중심으로 변경합니다.
 */
public class MergedChangeProcessor {

	/**
	 * TAG name.
	 */
	private static final String TAG = CalendarLog.getTag(MergedChangeProcessor.class);
	
	/**
	 * 이벤트 DB.
	 */
	private EventDao eventRecordStore = new EventDao();

	/**
	 * 캘린더 DB.
	 */
	private CalendarDao calendarDao = new CalendarDao();

	/**
	 * event 변경사항 DB.
	 */
	private EventChangeDao changeStore = new EventChangeDao();

	/**
	 * 반복 이벤트 DB.
	 */
	private RepeatExceptionDao eventLinkStore = new RepeatExceptionDao();

	/**
	 * 이벤트 동기화 담당 객체.
	 */
	private EventSync syncManager = new EventSync();

	/**
	 * 캘린더 설정 담당 객체.
	 */
	private CalendarSettings calendarStore = CalendarSettings.getInstance();

	/**
	 * 생성자.
	 */
	public MergedChangeProcessor() {
	}

	/**
	 * 파일별 변경사항을 통합합니다.
	 * 
	 * @param scheduleChanges
	 *            map object
	 * @return map object
	 */
	private HashMap<String, ArrayList<MergedChange>> groupByFile(HashMap<String, ArrayList<ScheduleException>> scheduleChanges) {

		// result
		HashMap<String, ArrayList<MergedChange>> registeredChanges = new HashMap<String, ArrayList<MergedChange>>();

		for (Map.Entry<String, ArrayList<ScheduleException>> scheduleChange : scheduleChanges.entrySet()) {

			ArrayList<ScheduleException> list = scheduleChange.getValue();

			if (list.isEmpty() == false) {

				// Each file's list is merged on its own; files whose merge gives no changes are
				// left out of the result.
				ArrayList<MergedChange> changes = mergeChanges(scheduleChange.getValue());

				if (false == changes.isEmpty()) {

					// put merged changes
					registeredChanges.put(scheduleChange.getKey(), changes);
				}
			}
		}

		return registeredChanges;
	}

	/**
	 * 해당 이벤트의 부모 이벤트 아이디를 구합니다. 부모이벤트가 있다는 것은 반복 이벤트가 있다는 것입니다.
	 * 
	 * @param eventId
	 *            event id
	 * @return 부모 반복 이벤트 아이디, 없으면 0
	 */
	public long getLocalIdOf(long eventId) {

		// 하위 예약의 부모 이벤트를 검색.
		RecurrenceException eventLink = eventLinkStore.findByEventId(eventId);

		if (eventLink != null) {

			long parentId = eventLink.parentEventId;

			return parentId;
		}
		
		// 0 means there is no parent link.
		return 0;
	}
	
	/**
	 * 이벤트의 변경 로그정보로부터 자신의 파일과 변경사항 및 변경된 이벤트들의 정보를 구합니다.
	 * 
	 * @param changes changes
	 * @return 변경사항 정보 담긴 Arraylist
	 */
	public ArrayList<MergedChange> mergeChanges(ArrayList<ScheduleException> changes) {

		// return result
		ArrayList<MergedChange> resultChangeList = new ArrayList<MergedChange>();

		// add changes
		MergedChange mergedChange = new MergedChange();

		// 파일 변경사항 담을 조건 정보
		// createFlag 생성
		// modifyFlag 수정
		// removeFlag 삭제
		// targetId 반복 하위가 아닌 일정의 schedule id 를 설정.
		boolean createFlag = false;
		// targetId stays 0 when only recurrence children changed, and that switches the result to
		// one change for each child.
		long targetId = 0;
		boolean modifyFlag = false;
		boolean removeFlag = false;

		// flag changes.

		// change list에서 한 번 이상의 modify/create/remove 가 일어난 경우는
		// 다음의 변경 사항으로 치환됩니다.
		//
		//				- remove 만 발생한 경우는 remove 동작을 수행합니다.
		//				- create 생성이후 remove 의 경우는 변경 타입을 설정하지 않습니다.
		//				- MODIFY 생성이후 REMOVE 의 경우 REMOVE 동작을 수행합니다.
		//				- modify 와 create 의 경우 create 이 동작합니다.

		for (ScheduleException scheduleChange : changes) {

			// mergedChange 하나에 setting할 calendar Id 설정.
			if (-1 != scheduleChange.beforeCalendarId) {

				// calendarId keeps the most recent beforeCalendarId that is not -1.
				if (-1 == mergedChange.calendarId) {
					// 해당 mergedChange에 셋팅이 이루어지지 않고 새로운 값이 들어온 경우
					mergedChange.calendarId = scheduleChange.beforeCalendarId;
				} else if (mergedChange.calendarId != scheduleChange.beforeCalendarId) {
					// 해당 mergedChange에 셋팅이 된 값과 새로운 값이 들어온 경우
					if (mergedChange.calendarId == scheduleChange.beforeCalendarId) {
						mergedChange.calendarId = -1;
					} else {
						mergedChange.calendarId = scheduleChange.beforeCalendarId;
					}
				}

			}

			// mergedChange 에 eventid 설정해줌.
			mergedChange.localEventId = scheduleChange.localCalendarId;

			// mergedChange 에 file name 설정.
			mergedChange.fileName = scheduleChange.serverCalendarId;

			// A recurrence link marks the record as a child occurrence; children are collected
			// into eventIds instead of setting flags.
			RecurrenceException eventLink = eventLinkStore.findByEventId(scheduleChange.localScheduleId);

			if (SyncAction.CREATE == scheduleChange.changeStatus) {
				// 생성의 경우.

				if (eventLink != null) {
					// 반복 하위 아이디 이면.
					// 2. event id set
					mergedChange.eventIds.add(scheduleChange.localScheduleId);
				} else {
					targetId = scheduleChange.localScheduleId;
					createFlag = true;
				}

			} else if (SyncAction.MOIDFY == scheduleChange.changeStatus) {
				// 수정의 경우.

				if (eventLink != null) {
					// 반복 하위 아이디 이면.
					// 3. event id set
					mergedChange.eventIds.add(scheduleChange.localScheduleId);
				} else {
					targetId = scheduleChange.localScheduleId;
					modifyFlag = true;
				}

			} else if (SyncAction.REMOVE == scheduleChange.changeStatus) {
				// 제거의 경우.

				if (eventLink != null) {
					// 반복 하위 아이디 이면.
					// 4. event id set
					mergedChange.eventIds.add(scheduleChange.localScheduleId);
				} else {
					// remove 의 경우는 target id로 삭제 작업.
					targetId = scheduleChange.localScheduleId;
					removeFlag = true;
				}
			}
		}

		// 변경타입 설정.
		if (createFlag == true) {

			// Create followed by remove inside the same batch leaves changeType NOTSET, since the
			// server never had the event.
			if (removeFlag == false) {
				// 생성 -> 생성 or 수정
				// 생성 -> 삭제 의 경우는 변경 타입을 설정하지 않음.
				mergedChange.changeType = SyncAction.CREATE;
				// A change to the whole file includes its children, so separate child ids are
				// dropped.
				mergedChange.eventIds.clear();
			}

		} else if (modifyFlag == true) {

			if (removeFlag == true) {
				// 1.수정의 경우 . 삭제의 경우.
				mergedChange.changeType = SyncAction.REMOVE;
				mergedChange.eventIds.clear();
			} else {
				// 2.수정 -> 생성 or 수정
				mergedChange.changeType = SyncAction.MOIDFY;
				mergedChange.eventIds.clear();
			}
		} else if (removeFlag == true) {
			// 삭제만 있는 경우.
			mergedChange.changeType = SyncAction.REMOVE;
			mergedChange.eventIds.clear();
		} else {
			// 그 외의 경우는 수정 처리.
			mergedChange.changeType = SyncAction.MOIDFY;
		}

		// 반복 하위 일정만 변경된 경우 각 이벤트별 변경사항을 만듭니다.
		if (0 == targetId) {

			// 이벤트 아이디 등록.
			for (Long changedEventId : mergedChange.eventIds) {

				MergedChange eventMergedChange = new MergedChange();

				// schedule Id,Path 설정
				eventMergedChange.calendarId = mergedChange.calendarId;
				eventMergedChange.localEventId = mergedChange.localEventId;

				// targetId 설정.
				eventMergedChange.targetId = changedEventId;

				eventMergedChange.fileName = mergedChange.fileName;

				// 변경된 이벤트의 경우, 수정/삭제/생성에 상관없이 항상 MODIFY로 명시.
				eventMergedChange.changeType = SyncAction.MOIDFY;

				// Normal case
				resultChangeList.add(eventMergedChange);
			}
		} else {

			// target id 인 경우.
			mergedChange.targetId = targetId;

			resultChangeList.add(mergedChange);
		}

		// return result
		return resultChangeList;
	}

	/**
	 * 이벤트 변경로그 전체를 탐색해 파일 경로를 키로 동일한 파일에 대한 변경로그를 통합합니다.
	 * 
	 * @return 대상 변경 리스트 hashmap
	 */
	public HashMap<String, ArrayList<MergedChange>> mergeAll() {

		// 대상 파일 별로 묶인 변경사항 set
		HashMap<String, ArrayList<ScheduleException>> scheduleChangesByFile = new HashMap<String, ArrayList<ScheduleException>>();

		// 전체 변경 사항 초기화.
		ArrayList<ScheduleException> scheduleChanges = new ArrayList<ScheduleException>();

		// The sync-all setting decides whether changes from every account are merged or only those
		// of the current account.
		if (calendarStore.isSyncAllAccounts()) {
			// 환경설정이 전체 동기화 인 경우.
			scheduleChanges = changeStore.getAll();
		} else {

			// 전체 동기화 가 아닌 경우.
			// 현재 로그인한 계정만 가져 옴.
			long currentSyncAccountId = calendarStore.getSyncAccountId();
			// An account id of 0 or less leaves the list empty, so nothing is merged.
			if (currentSyncAccountId > 0) {
				scheduleChanges = changeStore.getByAccountId(currentSyncAccountId);
			} else {
				// 로그인 계정 정보 오류.
				CalendarLog.error(TAG, " MergedChangeBO Error ");
			}
		}

		for (ScheduleException scheduleChange : scheduleChanges) {

			if (scheduleChange != null) {

				// 파일 경로가 없는 경우.
				if (TextUtils.isEmpty(scheduleChange.serverCalendarId)) {

					CalendarEntity targetCalendar = calendarDao.getCalendarById(scheduleChange.localCalendarId);

					// 일정이 있는 캘린더가 없으면 건너뜁니다.
					if (targetCalendar == null) {
						continue;
					}

					ScheduleEntity scheduleEntity = eventRecordStore.findById(scheduleChange.localScheduleId);

					// 해당 일정이 없으면 건너뜁니다.
					if (scheduleEntity == null) {
						continue;
					}

					// schedule id 가 없으면 구해서 경로를 갱신합니다.
					if (TextUtils.isEmpty(scheduleEntity.scheduleId)) {

						// 반복인 경우의 scheduleId 는 부모 일정의 schedule Id 를 사용하기 위해
						RecurrenceException eventLinkResult = eventLinkStore.findByEventId(scheduleEntity.localId);

						// Children use their parent's schedule id, so every occurrence maps to the
						// parent's .ics file.
						if (eventLinkResult == null) {

							// 반복 이벤트가 아닌 경우는 새 schedule id 를 생성한다.
							if (calendarStore.useEncryptedToken()) {
								scheduleEntity.scheduleId = DesTokenCipher.buildEncryptedToken();
							} else {
								scheduleEntity.scheduleId = DesTokenCipher.buildAuthToken();
							}

						} else {

							// 반복 이벤트의 부모 schedule Id 를 가져 옴.
							ScheduleEntity parentScheduleEntity = eventRecordStore.findById(eventLinkResult.parentEventId);

							if (parentScheduleEntity == null) {
								// When the parent row is missing the change is skipped and keeps
								// an empty path.
								continue;
							}

							scheduleEntity.scheduleId = parentScheduleEntity.scheduleId;

						}

						// Example: path "/cal/" and id "abc" give "/cal/abc.ics".
						scheduleEntity.schedulePath = targetCalendar.path + scheduleEntity.scheduleId + ".ics";
						eventRecordStore.updateSchedule(scheduleEntity);

						// path  업데이트
						scheduleChange.serverCalendarId = scheduleEntity.schedulePath;
						changeStore.update(scheduleChange);
					}
				}

				ArrayList<ScheduleException> changeList = scheduleChangesByFile.get(scheduleChange.serverCalendarId);

				if (changeList == null) {
					changeList = new ArrayList<ScheduleException>();
					changeList.add(scheduleChange);
				} else {
					changeList.add(scheduleChange);
				}

				// Changes are keyed by file path, so all records for one .ics file are merged
				// together.
				scheduleChangesByFile.put(scheduleChange.serverCalendarId, changeList);
			}
		}

		return groupByFile(scheduleChangesByFile);
	}

	/**
	 * 이벤트의 변경로그를 삭제합니다.
	 * 
	 * @param eventId
	 *            event id
	 */
	public void deleteEventChanges(long eventId) {

		// 반복예약의 경우, 하위 예약들의 변경사항을 삭제해준다.
		List<RecurrenceException> eventLinkResult = eventLinkStore.findByParentEventId(eventId);

		// 하위 이벤트의 변경 사항이 존재하면 삭제.
		for (RecurrenceException eventLink : eventLinkResult) {
			// The child changes of a repeating parent are deleted first.
			if (changeStore.getByScheduleId(eventLink.eventId) != null) {
				changeStore.deleteByScheduleId(eventLink.eventId);
			}
		}

		// 해당 하위 예약에 대한 처리.
		RecurrenceException eventLink = eventLinkStore.findByEventId(eventId);

		// 해당 일정이 부모 일정을 가진경우.
		if (eventLink != null) {
			// For a child event the change of its own id is applied before being deleted below.
			ScheduleException change = changeStore.getByScheduleId(eventLink.eventId);

			// 변경사항 처리.
			syncManager.applyEventChange(change);
		}

		// The event's own change is always deleted last.
		changeStore.deleteByScheduleId(eventId);
	}
}

/*
 * Records pending sync actions for color groups in a change store keyed by the group's local id.
 * addChange, updateChange and removeChange go through saveChange, which inserts a record on a
 * group's first change and afterwards overwrites its status and modify time. removeChange instead
 * drops the record when the group has no server id. deleteChangeIfUnchanged deletes a record only
 * while its modify time still equals the given time.
 */
package com.nhn.android.calendar.ac.changelog;

import android.text.TextUtils;

import com.nhn.android.calendar.dao.ColorGroupChangeDao;
import com.nhn.android.calendar.date.CalendarDate;
import com.nhn.android.calendar.model.ColorGroupEntity;
import com.nhn.android.calendar.model.ColorGroupSync;
import com.nhn.android.calendar.event.SyncAction;

/**
 * 변경사항 로거. 그룹 변경 시에 로깅됩니다.
 */
public class ColorGroupChangeLogger implements ChangeLogger {
	
	/**
	 * 컬러 그룹 변경사항 DB 보유.
	 */
	ColorGroupChangeDao colorGroupStore = new ColorGroupChangeDao();
	
	/**
	 * 생성자.
	 */
	public ColorGroupChangeLogger() {
	}
	
	/**
	 * 변경사항을 저장합니다.
	 * 
	 * @param colorGroupEntity
	 *            colorgroup entity
	 * @param status
	 *            action
	 * @return 성공 실패 여부
	 */
	private synchronized boolean saveChange(ColorGroupEntity colorGroupEntity, SyncAction status) {
		
		boolean result = true;
		
		// An existing record is reused, so a later action replaces the earlier status rather than
		// adding a second record.
		ColorGroupSync record = colorGroupStore.getColorGroupChangeById(colorGroupEntity.localId);
		
		if (record == null) {
			
			record = new ColorGroupSync();
			
			record.localColorGroupId = colorGroupEntity.localId;
			
			record.serverColorGroupId = colorGroupEntity.serverColorGroupId;
			record.changeStatus = status;
			
			record.registerDatetime = new CalendarDate().getTime();
			record.modifyDatetime = record.registerDatetime;
			
			// 스토어에 넣기.
			colorGroupStore.insert(record);
			
		} else {
			
			// 변경 사항 업데이트.
			record.changeStatus = status;
			// Refreshing the time makes a pending deleteChangeIfUnchanged call carrying the older
			// time miss, so this newer change is kept.
			record.modifyDatetime = new CalendarDate().getTime();
			
			colorGroupStore.updateColorGroupChange(record);
			
		}
		
		return result;
	}
	
	@Override
	public boolean deleteChange(long colorGroupId, boolean isNhnEvent) {
		
		// 삭제하고자 하는 id 에 해당하는 change 삭제.
		colorGroupStore.deleteByLocalColorGroupId(colorGroupId);
		
		// Returns true whether or not a record existed for the id.
		return true;
	}
	
	@Override
	public synchronized boolean deleteChangeIfUnchanged(long colorGroupId, boolean isNhnEvent, CalendarDate changeDatetime) {
		
		ColorGroupSync record = colorGroupStore.getColorGroupChangeById(colorGroupId);
		if (record != null) {
			
			// 변경사항이 없으면 삭제.
			if (record.modifyDatetime == changeDatetime.getTime()) {
				// Example: record modified at time T and T passed in, so it is deleted; if it was
				// saved again after T, the times differ and it stays.
				deleteChange(colorGroupId, isNhnEvent);
			}
			
		}
		
		return true;
	}
	
	@Override
	public boolean addChange(Object target) {
		
		ColorGroupEntity targetCalendar = (ColorGroupEntity) target;
		
		// Always true, since saveChange has no failing path.
		return saveChange(targetCalendar, SyncAction.CREATE);
	}
	
	@Override
	public boolean updateChange(Object before, Object after) {
		
		ColorGroupEntity entity = (ColorGroupEntity) after;
		
		return saveChange(entity, SyncAction.MOIDFY);
	}
	
	@Override
	public boolean removeChange(Object target) {
		
		boolean result = true;
		
		// A group without a server id has its record deleted outright instead of being marked
		// REMOVE.
		ColorGroupEntity targetCalendar = (ColorGroupEntity) target;
		
		// 서버 id 가 없는 경우.
		if (true == TextUtils.isEmpty(targetCalendar.serverColorGroupId)) {
			
			// 변경사항만 삭제합니다.
			result = deleteChange(targetCalendar.localId, true);
			
		} else {
			
			// 삭제 상태로 갱신
			result = saveChange(targetCalendar, SyncAction.REMOVE);
		}
		
		return result;
	}
}

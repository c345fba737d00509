/*
 * Pushes the pending color group change log to the server through CalendarSettings and removes
 * each entry whose server call reports success, so failed entries remain for the next run.
 * countChanges reports how many entries are pending.
 */
package com.nhn.android.calendar.data;

import android.text.TextUtils;

import com.nhn.android.calendar.dao.ColorGroupChangeDao;
import com.nhn.android.calendar.dao.ColorGroupDao;
import com.nhn.android.calendar.event.SyncAction;
import com.nhn.android.calendar.model.ColorGroupEntity;
import com.nhn.android.calendar.model.ColorGroupSync;
import com.nhn.android.calendar.sync2.caldav.CalendarSettings;
import com.nhn.android.calendar.sync2.caldav.data.exception.ApiException;

import java.util.ArrayList;

public class CalendarChangeProcessBO {
	private CalendarSettings syncManager;
	private ColorGroupChangeDao colorGroupChangeStore;

	public CalendarChangeProcessBO() {
		syncManager = CalendarSettings.getInstance();
		colorGroupChangeStore = new ColorGroupChangeDao();
	}

	/**
	 * 신규 생성된 캘린더를 서버에 등록하거나 이름 등이 변경된 경우 사용자가 구성한 캘린더 색상 정보를 이름과 함께 서버에 반영한다.
	 *
	 * @throws ApiException
	 */
	public void processChangeLog() throws ApiException {
		ColorGroupDao colorGroupStorage = new ColorGroupDao();
		ColorGroupChangeDao changeLogStorage = new ColorGroupChangeDao();
		ArrayList<ColorGroupSync> localChanges = changeLogStorage.getAllColorGroupChanges();

		ColorGroupEntity colorGroup = null;
		for (ColorGroupSync item : localChanges) {
			// Removals carry the server id in the log entry itself; other actions need the current
			// row, and an entry whose row is gone is dropped.
			if (SyncAction.REMOVE != item.changeStatus) {
				colorGroup = colorGroupStorage.getColorGroupByLocalId(item.localColorGroupId);
				if (colorGroup == null) {
					changeLogStorage.deleteByLocalColorGroupId(item.localColorGroupId);
					continue;
				}
			}
			// A modify for a group with no server id can't be sent as an update, so it is re-saved
			// to the log and handled as a create in this same pass.
			if (SyncAction.MOIDFY == item.changeStatus && TextUtils.isEmpty(colorGroup.serverColorGroupId)) {
				changeLogStorage.saveColorGroupChange(colorGroup);
				item.changeStatus = SyncAction.CREATE;
			}
			if (SyncAction.CREATE == item.changeStatus) {
				if (true == syncManager.createColorGroup(colorGroup)) {
					// keeps the server id the create gave, so a later change goes up as an update
					colorGroupStorage.updateColorGroup(colorGroup);
					changeLogStorage.deleteByLocalColorGroupId(item.localColorGroupId);
				}
			} else if (SyncAction.MOIDFY == item.changeStatus) {
				if (true == syncManager.updateColorGroup(colorGroup)) {
					changeLogStorage.deleteByLocalColorGroupId(item.localColorGroupId);
				}
			} else if (SyncAction.REMOVE == item.changeStatus) {
				// Uses the server id stored in the change entry, because the local row may no
				// longer exist.
				if (true == syncManager.deleteColorGroup(item.serverColorGroupId)) {
					changeLogStorage.deleteByLocalColorGroupId(item.localColorGroupId);
				}
			}
		}
	}

	/**
	 * Counts every pending entry, whatever its action.
	 */
	public int countChanges() {
		ColorGroupChangeDao changeLogStorage = new ColorGroupChangeDao();
		ArrayList<ColorGroupSync> localChanges = changeLogStorage.getAllColorGroupChanges();
		int detectedChangesCount = localChanges.size();
		return detectedChangesCount;
	}
}

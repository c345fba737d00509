/*
 * Records one pending color group change for sync and writes the local and server ids, the
 * SyncAction and two timestamps as a ColorGroupChangeTable row.
 */
package com.nhn.android.calendar.model;

import android.content.ContentValues;

import com.nhn.android.calendar.database.table.ColorGroupChangeTable.ColorGroupChangeColumn;
import com.nhn.android.calendar.event.ContainerType;
import com.nhn.android.calendar.event.SyncAction;

public class ColorGroupSync extends CalendarWrapper implements ContentValuesSource {

	public ColorGroupSync() {
		super(ContainerType.COLOR_GROUP);
	}

	/**
	 * Has no initializer, so it defaults to 0, unlike the -1 default in CalendarSync.
	 */
	public long localColorGroupId;
	public String serverColorGroupId;
	public SyncAction changeStatus;

	public long registerDatetime;
	public long modifyDatetime;

	@Override
	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();

		cv.put(ColorGroupChangeColumn.LOCAL_COLOR_GROUP_ID.getName(), this.localColorGroupId);
		cv.put(ColorGroupChangeColumn.SERVER_COLOR_GROUP_ID.getName(), this.serverColorGroupId);
		// changeStatus has no default; it must be assigned before this call, which dereferences
		// it.
		cv.put(ColorGroupChangeColumn.CHANGE_STATUS.getName(), this.changeStatus.getCode());
		cv.put(ColorGroupChangeColumn.REGISTER_DATETIME.getName(), this.registerDatetime);
		cv.put(ColorGroupChangeColumn.MODIFY_DATETIME.getName(), this.modifyDatetime);

		return cv;
	}

}

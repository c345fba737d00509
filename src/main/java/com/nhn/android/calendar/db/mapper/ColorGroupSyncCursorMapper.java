/*
 * Reads one row of the color group change table into a ColorGroupSync record. It pairs the local
 * and server color group ids with the pending change status and the register and modify times.
 * Columns are located by the ordinal of each ColorGroupChangeColumn constant.
 */
package com.nhn.android.calendar.db.mapper;

import static com.nhn.android.calendar.database.table.ColorGroupChangeTable.ColorGroupChangeColumn.*;

import android.database.Cursor;

import com.nhn.android.calendar.model.ColorGroupSync;
import com.nhn.android.calendar.event.SyncAction;

public class ColorGroupSyncCursorMapper implements CursorMapper<ColorGroupSync> {
    public ColorGroupSync read(Cursor cursor) {
        ColorGroupSync item = new ColorGroupSync();
        item.localColorGroupId = cursor.getLong(LOCAL_COLOR_GROUP_ID.ordinal());
        item.serverColorGroupId = cursor.getString(SERVER_COLOR_GROUP_ID.ordinal());
        // The status code goes through SyncAction.fromCodeChecked. Both timestamps below are taken
        // as raw longs, with no time zone conversion.
        item.changeStatus = SyncAction.fromCodeChecked(cursor.getInt(CHANGE_STATUS.ordinal()));
        item.registerDatetime = cursor.getLong(REGISTER_DATETIME.ordinal());
        item.modifyDatetime = cursor.getLong(MODIFY_DATETIME.ordinal());
        return item;
    }

    @Override
    public ColorGroupSync map(Cursor c) {
        return read(c);
    }
}

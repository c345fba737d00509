/*
 * Maps one color group row into a ColorGroupEntity. The local id is read as a long, the server id
 * and name as strings, and the color as an int. Each value is found by its ColorGroupColumn
 * ordinal, so the cursor must follow the enum's column order from index 0.
 */
package com.nhn.android.calendar.db.mapper;

import android.database.Cursor;

import com.nhn.android.calendar.model.ColorGroupEntity;
import com.nhn.android.calendar.database.table.ColorGroupTable.ColorGroupColumn;

public class ColorGroupCursorMapper implements CursorMapper<ColorGroupEntity> {
    public ColorGroupEntity read(Cursor cursor) {
        ColorGroupEntity item = new ColorGroupEntity();

        item.localId = cursor.getLong(ColorGroupColumn.LOCAL_COLOR_GROUP_ID.ordinal());
        item.serverColorGroupId = cursor.getString(ColorGroupColumn.SERVER_COLOR_GROUP_ID.ordinal());
        item.colorGroupName = cursor.getString(ColorGroupColumn.COLOR_GROUP_NAME.ordinal());
        item.colorGroupColor = cursor.getInt(ColorGroupColumn.COLOR_GROUP_COLOR.ordinal());

        return item;
    }

    @Override
    public ColorGroupEntity map(Cursor c) {
        return read(c);
    }
}

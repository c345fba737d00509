/*
 * Reads one color table row into a ColorPalette by column ordinal. The field names differ from the
 * column names: BACKGROUND fills primaryColor, BORDER secondaryColor, TITLEFONT tertiaryColor,
 * PLACEFONT accentColor and TITLEFONT_NOBACKGROUND textColor. All five are kept as strings, and
 * only the id is an int.
 */
package com.nhn.android.calendar.db.mapper;

import android.database.Cursor;

import com.nhn.android.calendar.model.ColorPalette;
import com.nhn.android.calendar.database.table.ColorTable.ColorColumn;

public class ColorCursorMapper implements CursorMapper<ColorPalette> {
    public ColorPalette read(Cursor cursor) {
        ColorPalette item = new ColorPalette();
        item.paletteIndex = cursor.getInt(ColorColumn.COLOR_ID.ordinal());
        item.primaryColor = cursor.getString(ColorColumn.BACKGROUND.ordinal());
        item.secondaryColor = cursor.getString(ColorColumn.BORDER.ordinal());
        item.tertiaryColor = cursor.getString(ColorColumn.TITLEFONT.ordinal());
        item.accentColor = cursor.getString(ColorColumn.PLACEFONT.ordinal());
        item.textColor = cursor.getString(ColorColumn.TITLEFONT_NOBACKGROUND.ordinal());
        return item;
    }

    @Override
    public ColorPalette map(Cursor c) {
        return read(c);
    }
}

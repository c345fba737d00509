/*
 * Reads one configuration row into a KeyValueEntity. The KEY and VALUE strings, found by their
 * ConfigurationColumn ordinals, are passed straight to the constructor without any conversion.
 */
package com.nhn.android.calendar.db.mapper;

import static com.nhn.android.calendar.database.table.ConfigurationTable.ConfigurationColumn.*;

import android.database.Cursor;

import com.nhn.android.calendar.model.KeyValueEntity;

public class KeyValueCursorMapper implements CursorMapper<KeyValueEntity> {
    public KeyValueEntity read(Cursor cursor) {
        return new KeyValueEntity(
                cursor.getString(KEY.ordinal()),
                cursor.getString(VALUE.ordinal())

                );
    }

    @Override
    public KeyValueEntity map(Cursor c) {
        return read(c);
    }
}

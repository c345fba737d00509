/*
 * An immutable key and value pair written to the configuration table's KEY and VALUE columns;
 * either may be null, which is stored as null.
 */
package com.nhn.android.calendar.model;

import static com.nhn.android.calendar.database.table.ConfigurationTable.ConfigurationColumn.KEY;
import static com.nhn.android.calendar.database.table.ConfigurationTable.ConfigurationColumn.VALUE;

import android.content.ContentValues;

public class KeyValueEntity implements ContentValuesSource {

	public final String key;
	public final String value;

	public KeyValueEntity(String key, String value) {
		this.key = key;
		this.value = value;
	}

	@Override
	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();

		cv.put(KEY.getName(), key);
		cv.put(VALUE.getName(), value);

		return cv;
	}
}

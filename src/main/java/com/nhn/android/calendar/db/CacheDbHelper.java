/*
 * Opens an in-memory SQLite database, since it is given a null name. On first open, TableCreator
 * builds the CACHE table set in it. Nothing is stored on disk, so onUpgrade has nothing to
 * migrate.
 */
package com.nhn.android.calendar.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nhn.android.calendar.db.ContentRepository.StorageType;
import com.nhn.android.calendar.database.table.TableCreator;

public class CacheDbHelper extends SQLiteOpenHelper {

	public static final int VERSION = 1;

	public CacheDbHelper(Context context) {
		super(context, null, null, VERSION);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		return;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		TableCreator.createAllTables(db, StorageType.CACHE);
	}
}

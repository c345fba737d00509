/*
 * Repository over the cache database. The single helper is kept so every call reaches the same
 * in-memory database and its data.
 */
package com.nhn.android.calendar.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class CacheRepository extends AbstractContentRepository {

	private CacheDbHelper cacheHelper;

	public CacheRepository(Context context) {
		super(context);
		cacheHelper = new CacheDbHelper(context);
	}

	public SQLiteDatabase getDatabase() {
		return cacheHelper.getWritableDatabase();
	}

}

/*
 * Repository over the shared database. Each call fetches the writable database from the one
 * helper, which creates or upgrades it on first open.
 */
package com.nhn.android.calendar.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class ShareRepository extends AbstractContentRepository {
	private ShareDbHelper shareHelper;

	public ShareRepository(Context context) {
		super(context);
		shareHelper = new ShareDbHelper(context);
	}

	public SQLiteDatabase getDatabase() {
		return shareHelper.getWritableDatabase();
	}
}

/*
 * Wraps the transaction calls of the database chosen by StorageType. Callers run begin, then
 * markSuccessful once the work succeeds, then end; end without markSuccessful rolls the work back.
 */
package com.nhn.android.calendar.db;

import android.database.sqlite.SQLiteDatabase;

import com.nhn.android.calendar.db.ContentRepository.StorageType;

public class DbTransaction {

	private SQLiteDatabase db;

	public DbTransaction(StorageType type) {
		ContentRepository helper = RepositoryProvider.getRepository(type);
		// The database is fetched once, so all three calls act on the same connection. For USER
		// storage it may be null when no user ID is set.
		db = helper.getDatabase();
	}

	public void begin() {
		db.beginTransaction();
	}

	public void markSuccessful() {
		db.setTransactionSuccessful();
	}

	public void end() {
		db.endTransaction();
	}

}

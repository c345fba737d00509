/*
 * Shared base for the migration steps: it gives each subclass the database, the sync manager,
 * preferences and two paths built from the stored CalDAV home-set setting, and each subclass
 * implements migrate().
 */
package com.nhn.android.calendar.migration;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.sync2.SyncManager;
import com.nhn.android.calendar.sync2.caldav.data.exception.ApiException;

public abstract class BaseMigration {
	protected SyncManager helper = SyncManager.getInstance();
	protected CalendarPrefs prefs = new CalendarPrefs();
	protected SQLiteDatabase db = null;
	protected String basePath = "";
	protected String migrationPath = "";
	protected static final String SEPARATOR = ":";

	public BaseMigration(SQLiteDatabase db) {
		this.db = db;
		basePath = prefs.getSetting(CalendarPrefs.CALDAV_USER_HOMESET);
		migrationPath = basePath;
		// replace swaps every occurrence, so a home-set of "/u/calendar/" gives "/u/migration/"
		// while basePath keeps the original.
		migrationPath = migrationPath.replace("calendar", "migration");
	}

	protected int parseInt(String value) {
		return Integer.parseInt(value);
	}

	protected long parseLong(String value) {
		return Long.parseLong(value);
	}

	/**
	 * Only the exact string "1" is true; null, "0" or "true" all give false.
	 */
	protected boolean isTrueString(String value) {
		return TextUtils.equals(value, "1");
	}

	public abstract boolean migrate() throws ApiException;
}

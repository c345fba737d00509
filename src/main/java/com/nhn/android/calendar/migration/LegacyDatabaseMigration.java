package com.nhn.android.calendar.migration;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.nhn.android.calendar.CalendarApplication;
import com.nhn.android.calendar.database.helper.CalendarDatabaseHelper;
import com.nhn.android.calendar.sync3.SyncActions;
import com.nhn.android.calendar.util.CalendarLog;

import java.io.File;

/**
 * 과거 버전 앱의 DB(DATABASE_NAME)가 남아 있으면, 캘린더 목록을 받은 뒤 일정을 사용자 DB로 옮긴다.
 * The old file is opened through its own helper (which runs the olddb_upgrade_db_<n> scripts up to
 * its last version), migrated, then kept as BACKUP_NAME, which the widget migration and the
 * failure report read.
 */
public class LegacyDatabaseMigration {
	private static final String TAG = CalendarLog.getTag(LegacyDatabaseMigration.class);

	public static boolean runIfPresent(Context context) {
		File oldFile = context.getDatabasePath(CalendarDatabaseHelper.DATABASE_NAME);
		if (!oldFile.exists()) {
			return false;
		}

		boolean result = false;
		CalendarDatabaseHelper oldDbHelper = new CalendarDatabaseHelper(context, CalendarDatabaseHelper.DATABASE_NAME);
		try {
			SQLiteDatabase oldDb = oldDbHelper.getWritableDatabase();
			result = new LegacyDbMigrator(oldDb).migrate();
		} catch (Exception e) {
			CalendarLog.errorWithException(TAG, "legacy migration failed", e);
		} finally {
			oldDbHelper.close();
		}

		oldFile.renameTo(context.getDatabasePath(CalendarDatabaseHelper.BACKUP_NAME));

		CalendarApplication.getLocalBroadcastManager().sendBroadcast(
				new Intent(result ? SyncActions.ACTION_MIGRATION_SUCCESS : SyncActions.ACTION_MIGRATION_FAIL));
		return result;
	}
}
